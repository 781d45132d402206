/*
 * Runs the host side of a networked table game drawn on an Android canvas. A phase number,
 * advanced by step(), drives the rounds: onTouch turns taps into pressed buttons, and step()
 * consumes their clicked flags. onPacket seats joining sessions and records what they send.
 * Per-item state lives in boardLogic, whose requests, verb and headers share indices with the
 * shuffled roles vector, and tiles holds one view per item under the same index. After each
 * change, broadcastState sends every session its own LevelData, while sendItem answers a single
 * session.
 */
package app.game;

import android.graphics.Canvas;
import android.view.MotionEvent;

import app.net.ClientSession;
import app.net.MessageListener;
import app.net.Packet;
import app.net.SocketManager;
import app.ui.BaseScene;

import com.game.core.GameBean;

import game.view.AnimTimer;
import game.view.Background;
import game.view.ButtonSprite;
import game.view.ControlPanel;
import game.view.ImageSprite;
import game.view.LabelView;
import game.view.PlayerBadge;
import game.view.ResultPanel;
import game.view.ScrollBar;
import game.view.Sprite;

import app.msg.MessagePool;
import config.Constants;
import net.rentarex.RequestStore;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentSkipListMap;

public final class GameScreen2 extends BaseScene implements MessageListener
{
    /**
     * In phases 5 and 9 a click fills every header that is still missing; the code entering those
     * phases sets its state to 28.
     */
    public ButtonSprite          resetButton;
    public ImageSprite           progressBar;
    /**
     * Its state acts as a click gate shared by onTouch and step(), and phases 15 and 16 also use
     * it to time leaving the game.
     */
    public AnimTimer             animator;
    public ResultPanel           infoPanel;
    public ButtonSprite          undoButton;
    /**
     * Largest allowed scrollOffset, recomputed by rebuildTiles from the item count and clamped so
     * it is never negative.
     */
    public int                   maxScroll;
    /**
     * Screen x of the last drag point; 0 or less means no drag is running, and a touch-up or a
     * scrollbar move resets it to 0.
     */
    public int                   dragStartX;
    /**
     * Horizontal scroll of the tile strip, kept within 0..maxScroll; animate copies it into every
     * tile's anchorX and the scrollbar each frame.
     */
    public int                   scrollOffset;
    /**
     * When true, every tile gets hasState true; toggleButton flips it, and rebuildTiles reapplies
     * it to newly built views.
     */
    public boolean               highlightMode;
    public Random                random;
    /**
     * Set once in init from the role list and read only by chooseKind as random weights.
     */
    public int                   countTwo;
    public int                   countOne;
    /**
     * Round number, set to 1 in phase 0 and raised only when phase 11 ends; it goes into the info
     * panel, the results and every LevelData.
     */
    public int                   round;
    /**
     * Tallies raised by choiceAButton and choiceBButton in phase 10 and edited through the count
     * editor in phase 11; each change passes through updateCounts.
     */
    public int                   leftCount;
    public int                   rightCount;
    /**
     * Counts of header 2 and header 3, recomputed from zero in phase 5 once no header is 0.
     */
    public int                   approveCount;
    public int                   rejectCount;
    /**
     * Counts of quest card 1 and quest card 2 across all items, recomputed from zero by
     * finishRound.
     */
    public int                   successCount;
    public int                   failCount;
    /**
     * Socket layer taken from the bean in init; its sessions map is also held as remoteItems, and
     * every outgoing packet goes through its queuePacket.
     */
    public SocketManager         gameModel;
    public ConcurrentSkipListMap remoteItems;
    /**
     * Counts step() calls spent in phase 15; once it reaches 5, the next call starts the exit
     * animation.
     */
    public int                   waitTicks;
    public RequestStore          boardLogic;
    /**
     * Tile type ids, shuffled in place in phase 0 and then shared as boardLogic.uri.
     */
    public Vector                roles;
    /**
     * Two text counters under keys 0 and 1, used for the approve and reject totals in phase 5 and
     * for the tallies in showResults.
     */
    public ConcurrentSkipListMap counterViews;
    /**
     * Two icons under keys 0 and 1, given their state in phase 5 and returned to state 0 by
     * nextLevel and phase 6.
     */
    public ConcurrentSkipListMap pieceViews;
    /**
     * Item views keyed 0..n-1 in request order; rebuildTiles replaces the whole map rather than
     * editing it.
     */
    public ConcurrentSkipListMap tiles;
    /**
     * Two choice buttons under keys 0 and 1; phase 7 sets their states to 29 or 30, and phase 8
     * turns the clicked one's state into item 0's quest card.
     */
    public ConcurrentSkipListMap optionButtons;
    public Background            background;
    /**
     * Only pressable in states 19 and 20, which updateToggle sets from highlightMode; state 0
     * takes it out of onTouch.
     */
    public ButtonSprite          toggleButton;
    public ButtonSprite          menuButton;
    public ButtonSprite          actionButton;
    public ButtonSprite          choiceAButton;
    public ButtonSprite          choiceBButton;
    public ControlPanel          controlPanel;
    public ButtonSprite          optionLeft;
    public ButtonSprite          optionRight;
    public ScrollBar             scrollBar;
    public ButtonSprite          nextButton;
    public Sprite                roundLabel;
    public LabelView             scoreLabel;
    public ButtonSprite          exitButton;
    public ButtonSprite          adjustButton;
    public Sprite                hintLabel;
    public Sprite                bonusLabel;
    public ButtonSprite          restartButton;

    /**
     * Only passes the bean to the base scene; the views, the board and the socket listener are
     * created later in init.
     */
    public GameScreen2( GameBean bean )
    {
        super( bean );
    }

    /**
     * Dispatches on opCode: 1 joins or asks for the current view, 2 leaves, 5 writes the session's
     * header from its vote, and 6 stores its quest card. Packets from a session that is not
     * registered are dropped unless they are joins. A join outside phase 0, or opCode 1 from a
     * known session, ends in sendItem so that session gets its own view at once.
     */
    @Override
    public final void onPacket(Packet packet, int sessionId)
    {
        int type = packet.opCode;
        Object known = gameModel.sessions.get(sessionId);

        // A session that is not registered yet can only send opCode 1; anything else from it is
        // ignored.
        if ( known == null ) {
            if ( type != 1 ) {
                return;
            }

            // new client joins
            SocketManager manager = gameModel;
            String label = packet.label;
            int value = packet.value;
            // The new session takes the packet's label as its name and its value as its colour,
            // and it is stored under its session id.
            ClientSession session = new ClientSession();
            session.id = sessionId;
            session.name = label;
            session.playerColor = value;
            manager.sessions.put(sessionId, session);

            RequestStore store = boardLogic;
            // remoteItems is the same map as gameModel.sessions (init sets both), so the
            // session put just above is the one read back here.
            ClientSession joined = (ClientSession) remoteItems.get(sessionId);

            // take the first free slot
            for (int i = 0; i < ((Vector) store.requests).size(); i++) {
                IconState item = (IconState) ((Vector) store.requests).get(i);

                // Only items with id -1 are free. The first free one takes the joining session's
                // id, label and value. If none is free, the session stays registered but owns no
                // item.
                if ( item.id != -1 ) {
                    continue;
                }

                item.id = joined.id;
                item.label = joined.name;
                item.setColor(joined.playerColor);

                // Session id 1 gets kind 1 and every other id gets kind 2. The phase 0 fill
                // applies the same rule.
                if ( item.id == 1 ) {
                    item.kind = 1;
                } else {
                    item.kind = 2;
                }
                // tileId and index are reset along with the owner fields, matching what phase 0
                // sets for a seated session.
                item.tileId = 0;
                item.index = i;
                break;
            }

            // Rebuilds the views so the newly named item shows; if requests has no items yet, this
            // builds no tiles and sets maxScroll to 0.
            rebuildTiles();

            // In phase 0 the board is not built yet, and step() seats every registered session,
            // so nothing is sent now. In later phases the new session falls through to sendItem.
            if ( phase == 0 ) {
                return;
            }
        } else if ( type != 1 ) {
            // The vote goes straight into the header slot of the session's item; code 4 then tells
            // each session whether its own header is still 0.
            if ( type == 5 ) {
                int index = boardLogic.indexOfRequest(sessionId);
                RequestStore store = boardLogic;

                ((int[]) store.headers)[index] = packet.vote;
                store.markFlagged();

                broadcastState(4);
            } else if ( type == 6 ) {
                int index = boardLogic.indexOfRequest(sessionId);
                RequestStore store = boardLogic;

                ((IconState) ((Vector) store.requests).get(index)).questCard = packet.questCard;

                broadcastState(8);
            } else if ( type == 2 ) {
                // client left
                SocketManager manager = gameModel;
                // Integer.valueOf selects the remove(Object) overload, so each call removes by key
                // or element and never by list position.
                manager.sessions.remove(Integer.valueOf(sessionId));
                manager.pending.remove(Integer.valueOf(sessionId));
                manager.clients.remove(Integer.valueOf(sessionId));

                RequestStore store = boardLogic;

                for (int i = 0; i < ((Vector) store.requests).size(); i++) {
                    IconState item = (IconState) ((Vector) store.requests).get(i);

                    if ( item.id == sessionId ) {
                        // Only the first item owned by the session is reset, which frees that slot
                        // for the join loop to reuse.
                        RequestStore.initRequest(item, i);
                        break;
                    }
                }

                // No broadcast is sent here; the remaining sessions see the change with the next
                // broadcastState call.
                rebuildTiles();
            }
            return;
        }

        // Reached by a new session outside phase 0 and by opCode 1 from a known session, whose
        // view is sent again.
        sendItem(sessionId);
    }

    @Override
    public final void onClose() {
    }

    /**
     * Paints back to front, so later calls cover earlier ones: the info panel, control panel,
     * progress bar and animator end up above the board and the buttons.
     */
    @Override
    public final void draw(Canvas out)
    {
        background.draw(out);

        // tiles
        for (PlayerBadge tileView : (Collection<PlayerBadge>) tiles.values()) {
            tileView.draw(out);
        }

        scrollBar.draw(out);
        toggleButton.drawButton(out);
        menuButton.drawButton(out);
        actionButton.drawButton(out);
        restartButton.drawButton(out);
        undoButton.drawButton(out);
        optionLeft.drawButton(out);
        optionRight.drawButton(out);

        for (Sprite piece : (Collection<Sprite>) pieceViews.values()) {
            piece.draw(out);
        }

        for (LabelView counter : (Collection<LabelView>) counterViews.values()) {
            counter.draw(out);
        }

        for (ButtonSprite button : (Collection<ButtonSprite>) optionButtons.values()) {
            button.drawButton(out);
        }

        choiceAButton.drawButton(out);
        choiceBButton.drawButton(out);
        nextButton.drawButton(out);

        // scores
        roundLabel.draw(out);
        scoreLabel.draw(out);

        exitButton.drawButton(out);
        adjustButton.drawButton(out);
        hintLabel.draw(out);
        bonusLabel.draw(out);
        resetButton.drawButton(out);
        // message bar
        infoPanel.draw(out);
        // popup menu
        controlPanel.draw(out);
        progressBar.draw(out);
        // animation timer
        animator.draw(out);
    }

    /**
     * Wires the scene to the bean's socket layer, builds every view and counts tile types for
     * chooseKind. It must run before step, draw, animate or onPacket, since all of them
     * dereference fields created here.
     */
    @Override
    public final void init()
    {
        SocketManager manager = bean.socketManager;

        gameModel = manager;
        remoteItems = manager.sessions;
        // From here on, packets from the sessions arrive in onPacket.
        manager.listener = this;

        background = new Background( bean );
        background.setState( 0 );

        // roles is the bean's vector itself; phase 0 reorders it in place.
        roles = bean.selectedIds;

        // A new board whose uri, verb and headers are only created in phase 0, after roles has
        // been shuffled.
        boardLogic = new RequestStore();
        tiles = new ConcurrentSkipListMap<>();

        toggleButton = new ButtonSprite( bean );
        toggleButton.setOffset( Constants.BUTTON_HIDE_BOARD );
        toggleButton.setHitBox( Constants.BUTTON_HIDE_BOARD_HI );
        // State 19 matches highlightMode false, the value updateToggle would also set.
        toggleButton.setState( 19 );

        menuButton = new ButtonSprite( bean );
        menuButton.setHitBox( Constants.BUTTON_ADJUST_HI );
        menuButton.setOffset( Constants.BUTTON_ADJUST );
        // State 21 is the only state in which onTouch accepts a press on menuButton, so later code
        // sets it back to 21 after resetButtons.
        menuButton.setState( 21 );

        restartButton = new ButtonSprite( bean );
        restartButton.setOffset( Constants.BUTTON_SWITCH );
        // Left in its default state; onTouch only accepts it in phase 2 once a tile tap has set
        // its state to 25.
        restartButton.setHitBox( Constants.BUTTON_SWITCH_HI );

        scrollBar = new ScrollBar( bean );
        int[] scrollRange = Constants.BUTTON_SCROLL_RANGE;
        scrollBar.setOffset( scrollRange );
        // The track size comes from the third and fourth entries of the same range array used as
        // the offset.
        scrollBar.trackWidth = scrollRange[2];
        scrollBar.trackHeight = scrollRange[3];
        scrollBar.setHitBox( Constants.BUTTON_SCROLL_TRACK );
        scrollBar.setState( 1 );

        actionButton = new ButtonSprite( bean );
        actionButton.setHitBox( Constants.BUTTON_EXCLAMATION_HI );

        controlPanel = new ControlPanel( bean );
        controlPanel.setItems( roles );

        Vector tileInfo = roles;

        // countOne and countTwo count the tile types whose TILE_TYPES entry is 1 or 2.
        // chooseKind uses them as random weights; types with any other entry count in neither.
        countOne = 0;
        countTwo = 0;

        for (int i=0;i<tileInfo.size();i++)
        {
            int kind = Constants.TILE_TYPES[((Integer)tileInfo.get(i)).intValue()];

            if ( kind == 1 )
            {
                countOne++;
            }
            else if ( kind == 2 )
            {
                countTwo++;
            }
        }

        optionLeft = new ButtonSprite(bean);
        optionRight = new ButtonSprite(bean);

        optionLeft.setOffset(Constants.BUTTON_UP_ORANGE);
        optionRight.setOffset(Constants.BUTTON_DOWN_ORANGE);

        int[] optionFrame = Constants.BUTTON_ADJUST_RANGE;
        optionLeft.setHitBox(optionFrame);
        optionRight.setHitBox(optionFrame);

        pieceViews = new ConcurrentSkipListMap<>();

        // Keys 0 and 1 select rows of BUTTON_ICON_ORANGE; phase 5 later uses entry 2 of the same
        // row as the icon's state.
        for (int i=0;i<2;i++) {
            Sprite newItem = new Sprite( bean );

            newItem.setOffset(Constants.BUTTON_ICON_ORANGE[i]);

            pieceViews.put(i, newItem);
        }

        counterViews = new ConcurrentSkipListMap<>();

        for (int i=0;i<2;i++) {
            LabelView counterView = new LabelView( bean );

            counterView.setOffset( Constants.BUTTON_CALC_ORANGE[i] );
            counterView.text = "0";

            counterViews.put(i, counterView);
        }

        optionButtons = new ConcurrentSkipListMap<>();

        // Keys 0 and 1 select the colour offsets; phase 7 sets these buttons' states and phase 8
        // reads them back.
        for (int i=0;i<2;i++)
        {
            ButtonSprite button = new ButtonSprite(bean);
            button.setHitBox( Constants.BUTTON_WIND_BORDER );
            button.setOffset( Constants.BUTTON_RHOMB_COLOR[i] );

            optionButtons.put(i, button);
        }

        choiceBButton = new ButtonSprite( bean );
        choiceBButton.setOffset( Constants.BUTTON_SMALL_CHECK_BLUE );
        choiceBButton.setHitBox( Constants.BUTTON_SMALL_CHECK_BLUE_HI );

        choiceAButton = new ButtonSprite( bean );
        choiceAButton.setOffset( Constants.BUTTON_SMALL_CHECK_RED );
        choiceAButton.setHitBox( Constants.BUTTON_SMALL_CHECK_RED_HI );

        nextButton = new ButtonSprite( bean );
        nextButton.setHitBox( Constants.BUTTON_RIGHT_ORANGE );

        roundLabel = new Sprite( bean );
        roundLabel.setOffset( Constants.BUTTON_FLAG_GREY );

        scoreLabel = new LabelView( bean );
        scoreLabel.setOffset( Constants.BUTTON_BODY_BORDER );

        exitButton = new ButtonSprite( bean );
        exitButton.setOffset( Constants.BUTTON_HAND );
        exitButton.setHitBox( Constants.BUTTON_HAND_HI );

        adjustButton = new ButtonSprite( bean );
        adjustButton.setOffset( Constants.BUTTON_GIFT );
        adjustButton.setHitBox( Constants.BUTTON_GIFT_HI );

        // Row 1 of COVER_SMALL becomes hintLabel and row 0 becomes bonusLabel; both keep their
        // default state until showResults changes it.
        int[][] covers = Constants.COVER_SMALL;

        hintLabel = new Sprite( bean );
        hintLabel.setOffset( covers[1] );

        bonusLabel = new Sprite( bean );
        bonusLabel.setOffset( covers[0] );

        resetButton = new ButtonSprite( bean );
        resetButton.setOffset( Constants.BUTTON_ROUND_PURE );
        resetButton.setHitBox( Constants.BUTTON_CHECK_ONE );

        progressBar = new ImageSprite( bean );
        progressBar.setOffset( Constants.BUTTON_RECTANGLE_BORDER );

        // Shared generator for chooseKind; the phase 0 shuffle uses its own separate Random.
        random = new Random();

        undoButton = new ButtonSprite( bean );
        undoButton.setHitBox( Constants.BUTTON_DOUBLE_UP_HI );

        infoPanel = new ResultPanel( bean );
        infoPanel.setOffset( Constants.BUTTON_CENTER );

        animator = new AnimTimer( bean );
        // Starts in state 3, the state step() sets after it has handled a gated click.
        animator.setState( 3 );
    }

    @Override
    public final void onBackPressed()
    {
        ControlPanel panel = controlPanel;
        int panelState = panel.state;

        // State 1 is the menu opened by menuButton and state 2 is the count editor opened by
        // adjustButton. Back presses the panel's confirm button, and step() then closes the
        // panel instead of leaving the game.
        if ( panelState == 1 || panelState == 2 ) {
            panel.confirmButton.setPressed(true);
        } else {
            // Outside the exit phases, message 7 goes to the bean's handler; 7 is the id onMessage
            // treats as leaving the game.
            int currentPhase = phase;

            // not while already leaving
            if ( currentPhase != 15 && currentPhase != 16 ) {
                bean.handler.sendEmptyMessage(7);
            }
        }
    }

    /**
     * Turns a touch into a button press or a scroll of the tile strip. Action codes follow
     * MotionEvent: 0 is down, 1 is up and 2 is move. Only a down can press a button, and step()
     * acts later on the button's clicked flag. Any touch not used as a press scrolls instead.
     */
    @Override
    public final void onTouch(float touchX, float touchY, MotionEvent event)
    {
        int mouseX = (int) touchX;
        int mouseY = (int) touchY;
        int action = event.getAction();
        boolean dragScene;

        if ( action == 0 ) {
            // nav buttons
            ControlPanel panel = controlPanel;

            // With the menu closed, menuButton and toggleButton are tested first, and neither is
            // gated by the animator.
            if ( panel.state != 1 ) {
                if ( menuButton.state == 21 && menuButton.hitTest(mouseX, mouseY) ) {
                    menuButton.setPressed(true);
                    dragScene = false;
                } else {
                    int toggleState = toggleButton.state;

                    // toggleButton takes the tap only in states 19 or 20; otherwise the touch goes
                    // on to the phase buttons and then to dragging.
                    if ( ( toggleState != 19 && toggleState != 20 ) || !toggleButton.hitTest(mouseX, mouseY) ) {
                        dragScene = true;
                    } else {
                        toggleButton.setPressed(true);
                        dragScene = false;
                    }
                }
            } else if ( panel.hitTest(mouseX, mouseY) ) {
                // With the menu open (panel state 1), a tap inside the panel belongs to the panel
                // and does not scroll; a tap outside it scrolls.
                dragScene = false;
            } else {
                dragScene = true;
            }

            // Buttons react only while animator state is 0. A press that sets startAnimation moves
            // the animator to 1. step() acts on the click only once the animator reaches 2, and
            // then sets it to 3.
            if ( animator.state == 0 ) {
                int panelState = controlPanel.state;

                if ( panelState != 1 ) {
                    ButtonSprite pressed = null;
                    boolean startAnimation = false;
                    boolean consumed = true;

                    // Each case accepts the same buttons the matching step() case reads, so a
                    // button that is added to one must be added to the other.
                    switch ( phase ) {
                    case 1:
                        if ( actionButton.hitTest(mouseX, mouseY) ) {
                            startAnimation = true;
                            pressed = actionButton;
                        } else if ( undoButton.hitTest(mouseX, mouseY) ) {
                            pressed = undoButton;
                        } else {
                            consumed = false;
                        }
                        break;

                    case 2:
                        // restartButton and actionButton respond here only after a tile tap has
                        // set states 25 and 11; resetButtons has set both to 0 on entry to phase
                        // 2.
                        if ( restartButton.hitTest(mouseX, mouseY) && restartButton.state == 25 ) {
                            pressed = restartButton;
                        } else if ( undoButton.hitTest(mouseX, mouseY) ) {
                            pressed = undoButton;
                        } else if ( actionButton.hitTest(mouseX, mouseY) && actionButton.state == 11 ) {
                            startAnimation = true;
                            pressed = actionButton;
                        } else if ( nextButton.hitTest(mouseX, mouseY) && nextButton.state == 12 ) {
                            startAnimation = true;
                            pressed = nextButton;
                        } else {
                            consumed = false;

                            // No button was hit, so the tap is tested against each tile by index.
                            // This relies on tiles having one view under every key up to the
                            // number of requests.
                            for (int i = 0; i < ((Vector) boardLogic.requests).size(); i++) {
                                PlayerBadge tileView = (PlayerBadge) tiles.get(i);
                                // hitTest gets the screen x plus anchorX, which animate keeps
                                // equal to scrollOffset, so the test matches the scrolled position
                                // of the tile.
                                int tileX = tileView.anchorX + mouseX;

                                if ( tileView.hitTest(tileX, mouseY) ) {
                                    // A tap flips the tile: an item that isSecondary reports gets
                                    // verb 0, and any other item gets verb 2. Tapping the same
                                    // tile twice therefore goes 0, 2, 0.
                                    if ( boardLogic.isSecondary(i) ) {
                                        ((int[]) boardLogic.verb)[i] = 0;
                                    } else {
                                        ((int[]) boardLogic.verb)[i] = 2;
                                    }

                                    boardLogic.updateStates();

                                    int[] verbs = (int[]) boardLogic.verb;
                                    boolean enabled = false;

                                    // Both buttons stay enabled while any verb is 2. With verbs
                                    // [0,2,0] the reveal offset is set; clearing the last 2 sets
                                    // both buttons back to 0.
                                    for (int j = 0; j < verbs.length; j++) {
                                        if ( verbs[j] == 2 ) {
                                            enabled = true;
                                            break;
                                        }
                                    }

                                    if ( enabled ) {
                                        restartButton.setState(25);
                                        actionButton.setOffset(Constants.BUTTON_REVEAL);
                                        actionButton.setState(11);
                                    } else {
                                        restartButton.setState(0);
                                        actionButton.setState(0);
                                    }

                                    // notify clients
                                    broadcastState(1);

                                    consumed = true;
                                    break;
                                }
                            }
                        }
                        break;

                    case 3:
                    case 7:
                        // Phases 3 and 7 offer the same three buttons, and step() decides what
                        // next and action mean in each.
                        if ( nextButton.hitTest(mouseX, mouseY) ) {
                            startAnimation = true;
                            pressed = nextButton;
                        } else if ( undoButton.hitTest(mouseX, mouseY) ) {
                            pressed = undoButton;
                        } else if ( actionButton.hitTest(mouseX, mouseY) ) {
                            startAnimation = true;
                            pressed = actionButton;
                        } else {
                            consumed = false;
                        }
                        break;

                    case 4:
                        // No animation starts here, so step() handles the arrow choice on its next
                        // call.
                        if ( optionLeft.hitTest(mouseX, mouseY) ) {
                            pressed = optionLeft;
                        } else if ( optionRight.hitTest(mouseX, mouseY) ) {
                            pressed = optionRight;
                        } else {
                            consumed = false;
                        }
                        break;

                    case 5:
                    case 9:
                        // Phases 5 and 9 only offer resetButton, which step() reads without
                        // waiting for the animator.
                        if ( resetButton.hitTest(mouseX, mouseY) ) {
                            pressed = resetButton;
                        } else {
                            consumed = false;
                        }
                        break;

                    case 6:
                        if ( actionButton.hitTest(mouseX, mouseY) ) {
                            pressed = actionButton;
                        } else {
                            consumed = false;
                        }
                        break;

                    case 8:
                        consumed = false;

                        // The first hit button in key order is pressed; consumed stays false if
                        // the tap misses both, and the tap then scrolls.
                        for (ButtonSprite btn : (Collection<ButtonSprite>) optionButtons.values()) {
                            if ( btn.hitTest(mouseX, mouseY) ) {
                                pressed = btn;
                                consumed = true;
                                break;
                            }
                        }
                        break;

                    case 10:
                        if ( choiceAButton.hitTest(mouseX, mouseY) ) {
                            startAnimation = true;
                            pressed = choiceAButton;
                        } else if ( choiceBButton.hitTest(mouseX, mouseY) ) {
                            startAnimation = true;
                            pressed = choiceBButton;
                        } else if ( undoButton.hitTest(mouseX, mouseY) ) {
                            pressed = undoButton;
                        } else {
                            consumed = false;
                        }
                        break;

                    case 11:
                        // While the count editor is open, a tap inside it is consumed with no
                        // scene button pressed, and a tap outside it scrolls.
                        if ( panelState == 2 ) {
                            if ( !controlPanel.hitTest(mouseX, mouseY) ) {
                                consumed = false;
                            }
                        } else if ( actionButton.hitTest(mouseX, mouseY) ) {
                            startAnimation = true;
                            pressed = actionButton;
                        } else if ( adjustButton.hitTest(mouseX, mouseY) ) {
                            pressed = adjustButton;
                        } else if ( undoButton.hitTest(mouseX, mouseY) ) {
                            pressed = undoButton;
                        } else if ( exitButton.hitTest(mouseX, mouseY) ) {
                            pressed = exitButton;
                        } else {
                            consumed = false;
                        }
                        break;

                    case 12:
                        if ( actionButton.hitTest(mouseX, mouseY) ) {
                            startAnimation = true;
                            pressed = actionButton;
                        } else if ( undoButton.hitTest(mouseX, mouseY) ) {
                            pressed = undoButton;
                        } else {
                            consumed = false;
                        }
                        break;

                    case 13:
                        if ( actionButton.hitTest(mouseX, mouseY) ) {
                            startAnimation = true;
                            pressed = actionButton;
                        } else {
                            consumed = false;
                        }
                        break;

                    default:
                        // Phases with no case here, including the exit phases 15 and 16, accept no
                        // scene buttons.
                        consumed = false;
                        break;
                    }

                    // Only a consumed tap stops scrolling. Buttons pressed without startAnimation
                    // (undo, the arrows, reset, adjust, exit, the option buttons and action in
                    // phase 6) are read by step() without waiting for the animator.
                    if ( consumed ) {
                        if ( startAnimation ) {
                            animator.setState(1);
                        }
                        if ( pressed != null ) {
                            pressed.setPressed(true);
                        }
                        dragScene = false;
                    }
                }
            }
        } else {
            dragScene = true;
        }

        if ( dragScene )
        {
            if ( event.getAction() == 0 )
            {
                // On a down, a tap on the scrollbar jumps straight to that position; anywhere else
                // it records where a drag starts.
                if ( scrollBar.hitTest(mouseX, mouseY) )
                {
                    scrollOffset = scrollBar.valueAt(mouseX);
                }
                else
                {
                    dragStartX = mouseX;
                }
            }
            else
            {
                if ( event.getAction() == 2 )
                {
                    if ( !scrollBar.hitTest(mouseX, mouseY) )
                    {
                        // On a move, the strip scrolls by the distance moved since the last point,
                        // but only while a drag start is recorded.
                        int start = dragStartX;

                        if ( start > 0 )
                        {
                            // With scrollOffset 100, dragStartX 500 and x 450 the target is 150; a
                            // target above maxScroll becomes maxScroll and one below 0 becomes 0.
                            int target = scrollOffset + start - mouseX;
                            int limit = maxScroll;
                            int clamped = 0;

                            if ( target > limit )
                            {
                                clamped = limit;
                            }
                            else if ( target >= 0 )
                            {
                                clamped = target;
                            }

                            scrollOffset = clamped;
                            // Moving the start to the current point makes the next move add only
                            // its own distance, so no movement is counted twice.
                            dragStartX = mouseX;
                        }
                        return;
                    }

                    // A move over the scrollbar takes the offset from the bar and ends the drag
                    // through the reset below.
                    scrollOffset = scrollBar.valueAt(mouseX);
                }
                else
                {
                    // Only up (1) gets past here; any other action leaves the offset and the drag
                    // start unchanged.
                    if ( event.getAction() != 1 )
                    {
                        return;
                    }

                    int start = dragStartX;

                    if ( start <= 0 )
                    {
                        return;
                    }

                    // On up, the last stretch of movement is applied with the same clamp, and the
                    // drag start is then cleared.
                    int target = scrollOffset + start - mouseX;
                    int limit = maxScroll;

                    if ( target > limit )
                    {
                        target = limit;
                    }
                    else if ( target < 0 )
                    {
                        target = 0;
                    }

                    scrollOffset = target;
                }
                // With the start at 0, later moves do nothing until a new down records a position.
                dragStartX = 0;
            }
        }
    }

    /**
     * Handles handler messages: 7 leaves the game and 10 ends it with the results. Other ids are
     * ignored.
     */
    @Override
    public final void onMessage(int id) {
        if ( id == 7 )
        {
            // Leaving starts the progress bar, calls broadcast on the socket layer and sends
            // message 3 to the room beacon. Phase 15 then counts ticks, and the servers stop only
            // in phase 16.
            progressBar.setState(1);

            gameModel.broadcast();
            bean.roomBeacon.handler.sendEmptyMessage(3);

            phase = 15;
            return;
        }

        // Message 10 comes from exitButton in phase 11 and from the menu's cancel button. If any
        // tile type is 13, the game goes to phase 12 first and marks those items with tileId 13.
        // Otherwise results show at once in phase 13.
        if ( id == 10 )
        {
            // Closing the panel first returns onTouch to normal button handling, whichever panel
            // state was open.
            controlPanel.setState(0);

            RequestStore store = boardLogic;

            // store.uri is the shuffled roles vector, so this scan and the roles lookup
            // below see the same order.
            for (int i=0;i<((Vector) store.uri).size();i++) {
                if ( ((Integer) ((Vector) store.uri).get(i)).intValue() == 13 )
                {
                    resetButtons();

                    menuButton.setState(21);
                    actionButton.setOffset(Constants.BUTTON_ACCEPT);
                    actionButton.setState(11);

                    // This runs once, for the first role 13 found, and the method then returns, so
                    // later matches in the outer scan change nothing.
                    for (int j=0;j<((Vector) boardLogic.requests).size();j++)
                    {
                        IconState item = (IconState) ((Vector) boardLogic.requests).get(j);

                        // roles and requests share indices, so only the items whose role is 13 are
                        // tagged.
                        if ( ((Integer) roles.get(j)).intValue() == 13 )
                        {
                            item.tileId = 13;
                        }
                    }

                    boardLogic.resetFlags();

                    infoPanel.setState(7);
                    undoButton.setOffset(Constants.BUTTON_EXCLAMATION_INFO);
                    undoButton.setState(23);

                    broadcastState(12);

                    phase = 12;
                    return;
                }
            }

            showResults();

            phase = 13;
        }
    }

    /**
     * Advances the game once per call. First the current phase reacts to clicked flags set through
     * onTouch, then the menu and toggle buttons are handled whatever the phase. Each flag is
     * cleared once handled, so a click acts only once. Phases that wait on the animator act only
     * when its state is 2, and then set it to 3 whether or not a click was taken.
     */
    @Override
    public final void step()
    {
        // button events
        switch ( phase )
        {
        case 0:
        {
            round = 1;    // begin with first level

            Vector  tmpTypes = roles;
            Random  randGen = new Random();
            int     typeCount = tmpTypes.size();

            // Swaps each entry with a random one, in place. roles is the bean's own vector and
            // becomes boardModel.uri, so every index into requests, verb, headers and tiles
            // follows this order.
            for (int i=0;i<typeCount;i++)
            {
                // nextInt can return i itself, which leaves that entry in place; with no roles the
                // loop does not run, so nextInt never gets a zero bound.
                int j = randGen.nextInt(typeCount);
                Integer temp = (Integer) tmpTypes.get(i);

                tmpTypes.set(i, (Integer) tmpTypes.get(j));
                tmpTypes.set(j, temp);
            }

            RequestStore  boardModel = boardLogic;
            Vector        shuffled = roles;

            boardModel.uri = shuffled;
            int size = shuffled.size();
            // verb and headers start all zero, one entry per role, indexed the same way as
            // requests.
            boardModel.verb = new int[size];
            boardModel.headers = new int[size];

            // populate
            for (int i=0;i<shuffled.size();i++)
            {
                // One item per role; items beyond the number of sessions are reset by initRequest
                // below.
                IconState tmp = new IconState();

                ((Vector) boardModel.requests).add(tmp);
            }

            RequestStore           sessionModel = boardLogic;
            ConcurrentSkipListMap  sessions = remoteItems;
            Vector                 requests = (Vector) sessionModel.requests;

            // fill with active clients
            for (int i=0;i<requests.size();i++)
            {
                IconState  sessionItem = (IconState) requests.get(i);

                // The i-th session in ascending key order takes item i. With three sessions and
                // five roles, items 0 to 2 are seated and items 3 and 4 are reset; sessions beyond
                // the role count own no item.
                if ( i < sessions.size() )
                {
                    int count=0;
                    ClientSession  client;

                    // the map has no index lookup, so walk to the i-th entry
                    Iterator sessionIter = sessions.values().iterator();

                    while ( true )
                    {
                        if ( !sessionIter.hasNext() )
                        {
                            client = null;
                            break;
                        }

                        client = (ClientSession) sessionIter.next();

                        if ( count == i )
                        {
                            break;
                        }

                        count++;
                    }

                    sessionItem.id = client.id;
                    sessionItem.label = client.name;
                    sessionItem.setColor(client.playerColor);

                    if ( sessionItem.id == 1 )
                    {
                        sessionItem.kind = 1;
                    }
                    else
                    {
                        sessionItem.kind = 2;
                    }
                    sessionItem.tileId = 0;
                    sessionItem.index = i;
                }
                else
                {
                    RequestStore.initRequest(sessionItem, i);
                }
            }

            sessionModel.assignConflicts(requests, 0);

            rebuildTiles();

            // nextLevel broadcasts code 1, so every seated session receives its first view here.
            nextLevel();

            phase = 1;
        }
        break;

        case 1:
        {
            // 23/24 switch the info panel on and off
            if ( undoButton.clicked )
            {
                int infoState = undoButton.state;

                if ( infoState == 23 )
                {
                    infoPanel.setState(0);
                    undoButton.setState(24);
                }
                else if ( infoState == 24 )
                {
                    infoPanel.setState(8);
                    undoButton.setState(23);
                }

                undoButton.clicked = false;
            }

            if ( animator.state == 2 )
            {
                // The action click leaves the level intro: next gets state 12, undo switches the
                // hint panel, and the phase becomes 2.
                if ( actionButton.clicked )
                {
                    actionButton.clicked = false;

                    resetButtons();

                    menuButton.setState(21);

                    nextButton.setOffset(Constants.BUTTON_CHECK_NINE);
                    nextButton.setState(12);

                    undoButton.setState(23);
                    undoButton.setOffset(Constants.BUTTON_DASH);

                    // The hint is TEAM_SIZES[tiles - 5][round - 1], or "?" outside the table. With
                    // 7 tiles in round 2 the row is 2 and the column is 1; with 4 tiles the row is
                    // -1 and the text is "?".
                    String  hintText;
                    int     currentHint = round-1;
                    int     row = tiles.size() - 5;

                    if ( row >= 0 && row < 6 )
                    {
                        int[][] hints = Constants.TEAM_SIZES;

                        if ( currentHint < hints[row].length )
                        {
                            hintText = "" + hints[row][currentHint];
                        }
                        else
                        {
                            hintText = "?";
                        }
                    }
                    else
                    {
                        hintText = "?";
                    }

                    infoPanel.headerText = hintText;

                    int     currentTileCount = tiles.size();
                    boolean bonusRound = false;

                    // A bonus round is round 4 with a tile count equal to one of the first four
                    // TWO_FAIL_PLAYER_COUNTS entries; finishRound repeats this test for the rank.
                    if ( round == 4 )
                    {
                        for (int i=0;i<4;i++)
                        {
                            if ( currentTileCount == Constants.TWO_FAIL_PLAYER_COUNTS[i] )
                            {
                                bonusRound = true;
                                break;
                            }
                        }
                    }

                    infoPanel.showHint = bonusRound;
                    infoPanel.setState(2);

                    boardLogic.updateStates();

                    phase = 2;
                }

                // Set to 3 even when no gated button was clicked, so the press that started the
                // animation is used at most once.
                animator.setState(3);
            }
        }
        break;

        case 2:
        {
            if ( undoButton.clicked )
            {
                int infoState = undoButton.state;

                if ( infoState == 23 )
                {
                    infoPanel.setState(0);
                    undoButton.setState(24);
                }
                else if ( infoState == 24 )
                {
                    infoPanel.setState(2);
                    undoButton.setState(23);
                }
                undoButton.clicked = false;
            }
            else if ( restartButton.clicked )
            {
                // Restart clears all tile marks, tells the clients, disables restart and action
                // again, and leaves next at 12 so the level can still be skipped.
                boardLogic.resetStates();
                boardLogic.updateStates();

                // notify clients
                broadcastState(1);

                restartButton.setState(0);
                actionButton.setState(0);

                nextButton.setState(12);
                restartButton.clicked = false;
            }

            if ( animator.state == 2 )
            {
                if ( actionButton.clicked )
                {
                    actionButton.clicked = false;

                    // Confirming the marked tiles moves to phase 3: next gets state 13, action is
                    // re-enabled with a new offset, and the info panel shows state 4.
                    resetButtons();

                    menuButton.setState(21);

                    nextButton.setOffset(Constants.BUTTON_PLUS);
                    nextButton.setState(13);

                    actionButton.setOffset(Constants.BUTTON_CHECK_ZERO);
                    actionButton.setState(11);

                    infoPanel.setState(4);

                    undoButton.setState(23);
                    undoButton.setOffset(Constants.BUTTON_DOUBLE_UP);

                    Vector requests = (Vector) boardLogic.requests;

                    for (int i=0;i<requests.size();i++)
                    {
                        // Items that isSecondary reports get state 2 and the rest get 0. The team (verb) is kept;
                        // resetFlags below only clears the votes.
                        if ( boardLogic.isSecondary(i) )
                        {
                            ((IconState)requests.get(i)).state = 2;
                        }
                        else
                        {
                            ((IconState)requests.get(i)).state = 0;
                        }
                    }

                    boardLogic.resetFlags();

                    // notify clients
                    broadcastState(1);

                    phase = 3;
                }
                else if ( nextButton.clicked )
                {
                    // next in phase 2 starts the level over through nextLevel without raising
                    // round.
                    nextButton.clicked = false;

                    nextLevel();

                    phase = 1;
                }

                animator.setState(3);
            }
        }
        break;

        case 3:
        {
            if ( undoButton.clicked )
            {
                int infoState = undoButton.state;

                if ( infoState == 23 )
                {
                    infoPanel.setState(0);
                    undoButton.setState(24);
                }
                else if ( infoState == 24 )
                {
                    infoPanel.setState(4);
                    undoButton.setState(23);
                }
                undoButton.clicked = false;
            }

            if ( animator.state == 2 )
            {
                // next goes back to phase 1 with the same round; action starts the header step and
                // offers the two arrows.
                if ( !actionButton.clicked )
                {
                    if ( nextButton.clicked )
                    {
                        nextButton.clicked = false;

                        nextLevel();

                        phase = 1;
                    }
                }
                else
                {
                    actionButton.clicked = false;

                    resetButtons();

                    menuButton.setState(21);
                    optionLeft.setState(26);
                    optionRight.setState(27);

                    for (int i=0;i<((Vector) boardLogic.requests).size();i++)
                    {
                        // Only slot-3 items get a header picked here. Sessions seated by onPacket
                        // or phase 0 always have kind 1 or 2.
                        if ( ((IconState) ((Vector) boardLogic.requests).get(i)).kind == 3 )
                        {
                            RequestStore boardModel = boardLogic;
                            int kind = chooseKind(i);

                            ((int[]) boardModel.headers)[i] = kind;
                        }
                    }

                    boardLogic.markFlagged();

                    // Code 4 tells each session whether it still owes a header (mode 2) or has one
                    // (mode 1).
                    broadcastState(4);

                    phase = 4;
                }

                animator.setState(3);
            }
        }
        break;

        case 4:
        {
            // The arrows set item 0's header to 2 (left) or 3 (right); item 0 is the first entry
            // in the shuffled order.
            if ( optionLeft.clicked )
            {
                ((int[]) boardLogic.headers)[0] = 2;

                resetButtons();

                resetButton.setState(28);

                boardLogic.markFlagged();

                broadcastState(4);

                phase = 5;

                optionLeft.clicked = false;
            }
            else if ( optionRight.clicked )
            {
                ((int[]) boardLogic.headers)[0] = 3;

                resetButtons();

                resetButton.setState(28);

                boardLogic.markFlagged();

                broadcastState(4);

                phase = 5;

                optionRight.clicked = false;
            }
        }
        break;

        case 5:
        {
            // Stays in this phase while any header is still 0; each remote vote or a resetButton
            // click fills some of them.
            int[]   headers = (int[]) boardLogic.headers;
            boolean markNeeded = false;

            for (int i=0;i<headers.length;i++)
            {
                if ( headers[i] == 0 )
                {
                    markNeeded = true;
                    break;
                }
            }

            if ( !markNeeded )
            {
                resetButtons();

                // The totals are recounted from zero: header 2 counts toward approveCount and 3
                // toward rejectCount.
                approveCount = 0;
                rejectCount = 0;

                for (int i=0;i<((Vector) boardLogic.requests).size();i++)
                {
                    int header = ((int[]) boardLogic.headers)[i];

                    if ( header == 2 )
                    {
                        approveCount++;
                    }
                    else if ( header == 3 )
                    {
                        rejectCount++;
                    }
                }

                RequestStore boardModel = boardLogic;
                Vector       requests = (Vector) boardModel.requests;

                // Each item's vote takes its header value, so the lists now carry the real 2 or 3;
                // code 6 does not mask votes the way code 4 does.
                for (int i=0;i<requests.size();i++)
                {
                    ((IconState)requests.get(i)).vote = ((int[]) boardModel.headers)[i];
                }

                for (Map.Entry entry : (Set<Map.Entry>) pieceViews.entrySet())
                {
                    // Each icon takes the state stored at entry 2 of its own BUTTON_ICON_ORANGE
                    // row.
                    int index = (Integer) entry.getKey();

                    ((Sprite) entry.getValue()).setState(Constants.BUTTON_ICON_ORANGE[index][2]);
                }

                for (LabelView counter : (Collection<LabelView>) counterViews.values()) {
                    counter.setState(3);
                }

                ((LabelView) counterViews.get(0)).text = "" + approveCount;
                ((LabelView) counterViews.get(1)).text = "" + rejectCount;
                actionButton.setOffset(Constants.BUTTON_TALK_SMALL);
                actionButton.setState(11);

                // notify clients
                broadcastState(6);

                phase = 6;
            }
            else if ( resetButton.clicked )
            {
                // Only headers that are still 0 are filled, each through chooseKind, so votes
                // already received are kept; the phase completes on the next step.
                for (int i=0;i<((Vector) boardLogic.requests).size();i++)
                {
                    RequestStore boardModel = boardLogic;

                    if ( ((int[]) boardModel.headers)[i] == 0 )
                    {
                        int kind = chooseKind(i);

                        // create random mark
                        ((int[]) boardModel.headers)[i] = kind;
                    }
                }

                resetButton.clicked = false;
            }
        }
        break;

        case 6:
        {
            // No animator wait here, because onTouch presses actionButton in phase 6 without
            // starting the animation.
            if ( actionButton.clicked )
            {
                actionButton.clicked = false;

                nextButton.setOffset(Constants.BUTTON_CHECK_TWO);
                nextButton.setState(13);

                actionButton.setOffset(Constants.BUTTON_SMALL_SAVE);
                actionButton.setState(11);

                roundLabel.setState(0);
                scoreLabel.setState(0);

                // The phase 5 totals move into the info panel, and the icons and counters go back
                // to state 0.
                infoPanel.labelText = "" + approveCount;
                infoPanel.valueText = "" + rejectCount;
                infoPanel.setState(5);

                undoButton.setState(23);

                menuButton.setState(21);

                for (Sprite view : (Collection<Sprite>) pieceViews.values()) {
                    view.setState(0);
                }

                ((LabelView) counterViews.get(0)).setState(0);
                ((LabelView) counterViews.get(1)).setState(0);

                boardLogic.resetFlags();

                // notify clients
                broadcastState(1);

                phase = 7;
            }
        }
        break;

        case 7:
        {
            if ( undoButton.clicked )
            {
                int infoState = undoButton.state;

                if ( infoState == 23 )
                {
                    infoPanel.setState(0);
                    undoButton.setState(24);
                }
                else if ( infoState == 24 )
                {
                    infoPanel.setState(5);
                    undoButton.setState(23);
                }
                undoButton.clicked = false;
            }

            if ( animator.state == 2 )
            {
                if ( nextButton.clicked )
                {
                    nextButton.clicked = false;

                    nextLevel();

                    phase = 1;
                }
                else if ( actionButton.clicked )
                {
                    actionButton.clicked = false;

                    resetButtons();

                    Vector requests = (Vector) boardLogic.requests;

                    // Quest cards left from an earlier attempt are cleared before new ones are
                    // collected.
                    for (int i=0;i<requests.size();i++)
                    {
                        ((IconState)requests.get(i)).questCard = 0;
                    }

                    // The option buttons are offered only when isSecondary reports item 0. With
                    // request kind 1 both carry state 29 (card 1); otherwise one carries 29 and
                    // the other 30 (card 2).
                    if ( boardLogic.isSecondary(0) )
                    {
                        if ( boardLogic.getRequestKind(0) == 1 )
                        {
                            ((ButtonSprite) optionButtons.get(0)).setState(29);
                            ((ButtonSprite) optionButtons.get(1)).setState(29);
                        }
                        else
                        {
                            ((ButtonSprite) optionButtons.get(0)).setState(29);
                            ((ButtonSprite) optionButtons.get(1)).setState(30);
                        }
                    }

                    // Only kind 3 items that isSecondary reports get their header set here; phase
                    // 9 waits on the rest.
                    for (int i=0;i<((Vector) boardLogic.requests).size();i++)
                    {
                        if ( ((IconState) ((Vector) boardLogic.requests).get(i)).kind == 3 && boardLogic.isSecondary(i) )
                        {
                            boardLogic.setHeaderKind(i);
                        }
                    }

                    // notify clients
                    broadcastState(8);

                    if ( boardLogic.isSecondary(0) )
                    {
                        phase = 8;
                    }
                    else
                    {
                        // Item 0 is not involved, so the option step is skipped; code 8 is sent
                        // again after resetButton is enabled for phase 9.
                        resetButtons();

                        resetButton.setState(28);

                        broadcastState(8);

                        phase = 9;
                    }
                }

                animator.setState(3);
            }
        }
        break;

        case 8:
        {
            for (ButtonSprite btn : (Collection<ButtonSprite>) optionButtons.values())
            {
                if ( btn.clicked )
                {
                    // State 29 gives card 1 and state 30 gives card 2; any other state leaves item
                    // 0's card as it is, but the phase still moves on.
                    int choice = btn.state;

                    if ( choice == 29 )
                    {
                        ((IconState) ((Vector) boardLogic.requests).get(0)).questCard = 1;
                    }
                    else if ( choice == 30 )
                    {
                        ((IconState) ((Vector) boardLogic.requests).get(0)).questCard = 2;
                    }

                    resetButtons();

                    resetButton.setState(28);

                    broadcastState(8);

                    phase = 9;

                    btn.clicked = false;
                }
            }
        }
        break;

        case 9:
        {
            // Complete once every item that isSecondary reports has a header; if no item is
            // reported, the check passes at once.
            boolean markComplete = true;

            for (int i=0;i<((Vector) boardLogic.requests).size();i++)
            {
                if ( boardLogic.isSecondary(i) && !boardLogic.hasHeader(i) )
                {
                    markComplete = false;
                    break;
                }
            }

            if ( markComplete )
            {
                finishRound();

                phase = 10;
            }
            else if ( resetButton.clicked )
            {
                // resetButton fills each missing header through setHeaderKind, so the check above
                // passes on the next step.
                for (int i=0;i<((Vector) boardLogic.requests).size();i++)
                {
                    if ( boardLogic.isSecondary(i) && !boardLogic.hasHeader(i) )
                    {
                        boardLogic.setHeaderKind(i);
                    }
                }

                resetButton.clicked = false;
            }
        }
        break;

        case 10:
        {
            if ( undoButton.clicked )
            {
                int infoState = undoButton.state;

                if ( infoState == 23 )
                {
                    infoPanel.setState(0);
                    undoButton.setState(24);
                }
                else if ( infoState == 24 )
                {
                    infoPanel.setState(3);
                    undoButton.setState(23);
                }
                undoButton.clicked = false;
            }

            if ( animator.state == 2 )
            {
                // choiceA adds to leftCount and choiceB to rightCount; updateCounts sends code 1,
                // and startRound sends it again with the new button states.
                if ( choiceAButton.clicked )
                {
                    leftCount++;

                    // update count
                    updateCounts();

                    startRound();

                    choiceAButton.clicked = false;
                    phase = 11;
                }
                else if ( choiceBButton.clicked )
                {
                    rightCount++;

                    // update count
                    updateCounts();

                    startRound();

                    choiceBButton.clicked = false;

                    phase = 11;
                }

                animator.setState(3);
            }
        }
        break;

        case 11:
        {
            ControlPanel panel = controlPanel;

            // While the count editor is open (panel state 2), only its buttons are read, and one
            // change is applied per step.
            if ( panel.state == 2 )
            {
                ButtonSprite  incLeft = panel.incLeft;
                ButtonSprite  incRight = panel.incRight;
                ButtonSprite  decLeft = panel.decLeft;
                ButtonSprite  decRight = panel.decRight;
                ButtonSprite  okButton = panel.confirmButton;

                if ( incLeft.clicked )
                {
                    leftCount++;

                    updateCounts();

                    incLeft.clicked = false;
                }
                else if ( incRight.clicked )
                {
                    rightCount++;

                    updateCounts();

                    incRight.clicked = false;
                }
                else if ( decLeft.clicked )
                {
                    leftCount--;

                    updateCounts();

                    decLeft.clicked = false;
                }
                else if ( decRight.clicked )
                {
                    rightCount--;

                    updateCounts();

                    decRight.clicked = false;
                }
                else if ( okButton.clicked )
                {
                    panel.setState(0);

                    okButton.clicked = false;
                }
            }
            else if ( exitButton.clicked )
            {
                // exit goes through message 10, so onMessage decides between phase 12 and the
                // results.
                exitButton.clicked = false;

                bean.handler.sendEmptyMessage(10);
            }
            else if ( adjustButton.clicked )
            {
                adjustButton.clicked = false;

                // The editor gets the current round, is reset and opens as panel state 2, which
                // onTouch and this case then treat as the only active input.
                panel.setRound(round);

                controlPanel.reset();
                controlPanel.setState(2);
            }
            else if ( undoButton.clicked )
            {
                int infoState = undoButton.state;

                if ( infoState == 23 )
                {
                    infoPanel.setState(0);
                    undoButton.setState(24);
                }
                else if ( infoState == 24 )
                {
                    infoPanel.setState(6);
                    undoButton.setState(23);
                }
                undoButton.clicked = false;
            }
            else if ( animator.state == 2 )
            {
                if ( actionButton.clicked )
                {
                    actionButton.clicked = false;

                    // The only place round increases; nextLevel then broadcasts the new number
                    // with code 1.
                    round++;

                    nextLevel();

                    phase = 1;
                }

                animator.setState(3);
            }
        }
        break;

        case 12:
        {
            if ( undoButton.clicked )
            {
                int infoState = undoButton.state;

                if ( infoState == 23 )
                {
                    infoPanel.setState(0);
                    undoButton.setState(24);
                }
                else if ( infoState == 24 )
                {
                    infoPanel.setState(7);
                    undoButton.setState(23);
                }
                undoButton.clicked = false;
            }

            if ( animator.state == 2 )
            {
                if ( actionButton.clicked )
                {
                    actionButton.clicked = false;

                    // showResults reveals every role and sends code 13 before phase 13 waits for
                    // the finish button.
                    showResults();

                    phase = 13;
                }

                animator.setState(3);
            }
        }
        break;

        case 13:
        {
            if ( animator.state == 2 )
            {
                if ( actionButton.clicked )
                {
                    actionButton.clicked = false;

                    // Code 14 gives every session mode 8 before the bean switches to scene 4.
                    broadcastState(14);

                    bean.nextScene = 4;
                }

                animator.setState(3);
            }
        }
        break;

        case 15:
        {
            // With waitTicks starting at 0, the exit animation starts on the sixth call in this
            // phase.
            if ( waitTicks < 5 ) {
                waitTicks++;
            }
            else {
                animator.setState(1);
                phase = 16;
            }
        }
        break;

        case 16:
        {
            // The room beacon and the server stop only after the exit animation has finished.
            if ( animator.state == 2 ) {
                bean.roomBeacon.stop();
                gameModel.stop();
                bean.nextScene = 2;
            }
        }
        break;
        }

        // menu events
        if ( toggleButton.clicked ) {
            // Flips highlightMode and applies it to every tile; updateToggle then shows the
            // matching button state.
            if ( highlightMode ) {
                setTilesVisible(false);
                highlightMode = false;
            }
            else {
                setTilesVisible(true);
                highlightMode = true;
            }

            updateToggle();

            toggleButton.clicked = false;
        }

        if ( menuButton.clicked ) {
            // The menu is filled with the current tallies and round before it opens as panel state
            // 1.
            controlPanel.setLeftCount( leftCount );
            controlPanel.setRightCount( rightCount );
            controlPanel.setRound( round );

            controlPanel.refresh();
            controlPanel.setState(1);

            menuButton.clicked = false;
        }

        ControlPanel panel = controlPanel;

        if ( panel.state == 1 ) {
            ButtonSprite okButton = panel.confirmButton;
            ButtonSprite cancelButton = panel.cancelButton;

            // Confirm only closes the menu, while cancel sends message 10, which ends the game
            // through onMessage.
            if ( okButton.clicked ) {
                panel.setState(0);

                okButton.clicked = false;
            }
            else if ( cancelButton.clicked ) {
                bean.handler.sendEmptyMessage(10);

                cancelButton.clicked = false;
            }
        }
    }

    /**
     * Each frame copies scrollOffset into every tile and the scrollbar, so onTouch only has to
     * change scrollOffset; then the progress bar and the animator advance by delta.
     */
    @Override
    public final void animate(long delta)
    {
        Iterator tileIter = tiles.values().iterator();

        while ( tileIter.hasNext() ) {
            ((PlayerBadge) tileIter.next()).anchorX = scrollOffset;
        }

        scrollBar.setScroll(scrollOffset);

        progressBar.update();
        animator.animate(delta);
    }

    /**
     * Sends each session its own view of the state: the shared counters, plus the item list and
     * mode for that session's own item index. Request code to mode: 1 gives 1; 4 gives 1 or 2; 6
     * gives 3; 8 gives 4 or 1; 10 gives 5; 12 gives 6; 13 gives 7; 14 gives 8. Any other code
     * leaves mode as LevelData sets it. sendItem picks modes from the phase with the same mapping,
     * so the two must change together.
     */
    public final void broadcastState(int requestCode)
    {
        for (ClientSession connection : (Collection<ClientSession>) remoteItems.values()) {
            int         rowId = connection.id;
            LevelData    request = new LevelData();
            // Each session's team comes from the index of its own item, while the counters and the
            // roles vector are the same for all sessions.
            int         targetIndex = boardLogic.indexOfRequest(rowId);

            request.round = round;
            request.rightCount = rightCount;
            request.leftCount = leftCount;
            request.approveCount = approveCount;
            request.rejectCount = rejectCount;
            request.team = boardLogic.getRequestKind(targetIndex);
            request.successCount = successCount;
            request.failCount = failCount;

            RequestStore boardModel = boardLogic;

            request.roles = (Vector) boardModel.uri;

            // fill with items
            Vector itemList = boardModel.copyRequests(targetIndex);

            switch ( requestCode )
            {
            case 1:
            {
                request.mode = 1;
            }
            break;

            case 4:
            {
                for (int i=0;i<itemList.size();i++)
                {
                    // Every nonzero vote in the list returned by copyRequests becomes 1; mode is 2
                    // while this session's header is still 0, else 1.
                    if ( ((IconState)itemList.get(i)).vote != 0 )
                    {
                        ((IconState)itemList.get(i)).vote = 1;
                    }
                }

                if ( ((int[]) boardLogic.headers)[targetIndex] != 0 )
                {
                    request.mode = 1;
                }
                else
                {
                    request.mode = 2;
                }
            }
            break;

            case 6:
            {
                request.mode = 3;
            }
            break;

            case 8:
            {
                // Mode 4 goes to a session whose item isSecondary reports and that has no header
                // yet.
                if ( boardLogic.isSecondary(targetIndex) && !boardLogic.hasHeader(targetIndex) )
                {
                    request.mode = 4;
                }
                else
                {
                    request.mode = 1;
                }
            }
            break;

            case 10:
            {
                request.mode = 5;
            }
            break;

            case 12:
            {
                request.mode = 6;
            }
            break;

            case 13:
            {
                request.mode = 7;
            }
            break;

            case 14:
            {
                request.mode = 8;
            }
            break;
            }

            request.items = itemList;

            // Each session gets its own pooled packet, with senderId set to that session's id.
            Packet         response = MessagePool.obtain(4);
            SocketManager  manager = gameModel;

            response.entries = manager.sessions;
            response.body = request;
            response.senderId = rowId;

            manager.queuePacket(response);
        }
    }

    /**
     * Sets the scene buttons, labels and info panel to state 0, which also takes menuButton and
     * the state-gated buttons out of onTouch. toggleButton, the scrollbar, the icons and the
     * counters are left unchanged, and callers then raise only the buttons they need.
     */
    public final void resetButtons()
    {
        for (ButtonSprite view : (Collection<ButtonSprite>) optionButtons.values()) {
            view.setState(0);
        }

        resetButton.setState(0);
        menuButton.setState(0);
        actionButton.setState(0);
        nextButton.setState(0);
        roundLabel.setState(0);
        scoreLabel.setState(0);
        restartButton.setState(0);
        optionLeft.setState(0);
        optionRight.setState(0);
        choiceBButton.setState(0);
        choiceAButton.setState(0);
        infoPanel.setState(0);
        undoButton.setState(0);
        exitButton.setState(0);
        adjustButton.setState(0);
    }

    /**
     * Returns header kind 2 or 3 for the item at hiddenIndex, using its tile type's iconIndex
     * and TILE_TYPES entries. Relies on roles and requests sharing indices, as phase 0
     * builds them.
     */
    public final int chooseKind(int hiddenIndex)
    {
        int   hiddenDir = (Integer) roles.get(hiddenIndex);
        int[] marks = PlayerBadge.iconIndex;
        int   mark = marks[hiddenDir];
        int[] kinds = Constants.TILE_TYPES;

        // Mark 5 returns 3 as soon as a reported item has a kind 2 type whose mark is not 6; if
        // none has, it returns 2.
        if ( mark == 5 )
        {
            for (int i=0;i<((Vector) boardLogic.requests).size();i++)
            {
                int type = ((Integer) roles.get(i)).intValue();

                if ( boardLogic.isSecondary(i) && kinds[type] == 2 && marks[type] != 6 )
                {
                    return 3;
                }
            }

            return 2;
        }

        // Past the mark 5 check, an item that isSecondary reports always gets 2.
        if ( boardLogic.isSecondary(hiddenIndex) )
        {
            return 2;
        }

        if ( marks[hiddenDir] == 4 )
        {
            // Weighted by type counts. With countOne 3 and countTwo 1 this returns 2 one time in
            // four. nextInt needs a positive bound, so roles must hold at least one type of
            // kind 1 or 2.
            if ( random.nextInt(countOne + countTwo) < countTwo )
            {
                return 2;
            }
            return 3;
        }

        // A kind 1 type returns 2 with chance countOne out of countOne + countTwo; with 3 and 2
        // that is three times in five.
        if ( kinds[hiddenDir] == 1 )
        {
            if ( random.nextInt(countOne + countTwo) < countOne )
            {
                return 2;
            }
            return 3;
        }

        // Any other type gets 2 if a reported item has a kind 2 type whose mark is not 4, and 3
        // otherwise.
        for (int i=0;i<((Vector) boardLogic.requests).size();i++)
        {
            int type = ((Integer) roles.get(i)).intValue();

            if ( boardLogic.isSecondary(i) && kinds[type] == 2 && marks[type] != 4 )
            {
                return 2;
            }
        }

        return 3;
    }

    /**
     * Prepares phase 11: exit, adjust, action, undo and menu are enabled, quest cards and board
     * states and flags are cleared, and code 1 is sent. updateToggle also makes toggleButton
     * pressable again after finishRound set it to 0.
     */
    public final void startRound()
    {
        resetButtons();

        updateToggle();

        exitButton.setState(16);
        adjustButton.setState(18);

        actionButton.setOffset(Constants.BUTTON_SMILE_LAUGH);
        actionButton.setState(11);

        Vector requests = (Vector) boardLogic.requests;

        for (int i=0;i<requests.size();i++)
        {
            ((IconState) requests.get(i)).questCard = 0;
        }

        boardLogic.resetStates();
        boardLogic.resetFlags();

        infoPanel.setState(6);
        undoButton.setOffset(Constants.BUTTON_DOWN_RED);
        undoButton.setState(23);

        menuButton.setState(21);

        // notify clients
        broadcastState(1);
    }

    /**
     * Counts the quest cards, shows them with a rank in info panel state 3, offers the two choice
     * buttons and sends code 10. toggleButton goes to state 0, so it cannot be pressed until
     * startRound calls updateToggle.
     */
    public final void finishRound()
    {
        resetButtons();

        int currentRank = 0;

        successCount = 0;
        failCount = 0;

        // Cards other than 1 or 2, including the 0 left by clearing, count toward neither total.
        for (int i=0;i<((Vector) boardLogic.requests).size();i++)
        {
            int extra = ((IconState) ((Vector) boardLogic.requests).get(i)).questCard;

            if ( extra == 1 )
            {
                successCount++;
            }
            else if ( extra == 2 )
            {
                failCount++;
            }
        }

        choiceAButton.setState(14);
        choiceBButton.setState(15);

        toggleButton.setState(0);

        infoPanel.subtitleText = "" + failCount;
        infoPanel.captionText = "" + successCount;
        infoPanel.setState(3);

        ResultPanel panel = infoPanel;
        int     currentTileCount = tiles.size();
        boolean bonusRound = false;

        if ( round == 4 )
        {
            for (int i=0;i<4;i++)
            {
                if ( currentTileCount == Constants.TWO_FAIL_PLAYER_COUNTS[i] )
                {
                    bonusRound = true;
                    break;
                }
            }
        }

        // A bonus round allows one failure for rank 1; other rounds need no failure, and only with
        // 5 to 10 tiles and round at most 5. Otherwise rank stays 0. With 7 tiles in round 3 and
        // one failure, the rank is 2.
        if ( bonusRound )
        {
            if ( failCount < 2 )
            {
                currentRank = 1;
            }
            else
            {
                currentRank = 2;
            }
        }
        else
        {
            int tileCount = tiles.size();

            if ( tileCount >= 5 && tileCount <= 10 && round <= 5 )
            {
                if ( failCount < 1 )
                {
                    currentRank = 1;
                }
                else
                {
                    currentRank = 2;
                }
            }
        }

        panel.rank = currentRank;

        undoButton.setState(23);
        undoButton.setOffset(Constants.BUTTON_INFO_TWO);

        // notify clients
        broadcastState(10);
    }

    /**
     * Starts a level: it clears marks and flags, shows the round in info panel state 8, enables
     * menu and action (state 10), resets the icons and counters, and sends code 1. Phase 0 and
     * every path back to phase 1 go through it.
     */
    public final void nextLevel()
    {
        updateToggle();

        resetButtons();

        menuButton.setState(21);

        actionButton.setOffset(Constants.BUTTON_NOTE_SMALL);
        actionButton.setState(10);

        boardLogic.resetStates();
        boardLogic.resetFlags();

        infoPanel.footerText = "" + round;
        infoPanel.setState(8);

        undoButton.setState(23);
        undoButton.setOffset(Constants.BUTTON_DASH_ROUND);

        for (Sprite view : (Collection<Sprite>) pieceViews.values()) {
            view.setState(0);
        }

        for (LabelView view : (Collection<LabelView>) counterViews.values()) {
            view.setState(0);
        }

        // notify clients
        broadcastState(1);
    }

    /**
     * Sends one session its view, with the mode chosen from the current phase instead of a request
     * code. srcIndex is a session id, looked up through indexOfRequest just as broadcastState does
     * for each session.
     */
    public final void sendItem(int srcIndex) {
        LevelData  request = new LevelData();
        int       targetIndex = boardLogic.indexOfRequest(srcIndex);

        request.round = round;
        request.rightCount = rightCount;
        request.leftCount = leftCount;
        request.approveCount = approveCount;
        request.rejectCount = rejectCount;
        request.team = boardLogic.getRequestKind(targetIndex);
        request.successCount = successCount;
        request.failCount = failCount;

        RequestStore boardModel = boardLogic;

        request.roles = (Vector) boardModel.uri;

        // fill with items
        Vector  itemList = boardModel.copyRequests(targetIndex);

        // Phases 4 and 5 give mode 2 while this session's header is still 0, and mode 1 once it is
        // set.
        if ( phase == 4 || phase == 5 )
        {
            if ( ((int[]) boardLogic.headers)[targetIndex] == 0 )
            {
                request.mode = 2;
            }
            else
            {
                request.mode = 1;
            }
        }
        else if ( phase == 8 || phase == 9 )
        {
            if ( boardLogic.isSecondary(targetIndex) && !boardLogic.hasHeader(targetIndex) )
            {
                request.mode = 4;
            }
            else
            {
                request.mode = 1;
            }
        }
        else if ( phase == 6 )
        {
            request.mode = 3;
        }
        else if ( phase == 10 )
        {
            request.mode = 5;
        }
        else if ( phase == 12 )
        {
            request.mode = 6;
        }
        else if ( phase == 13 )
        {
            request.mode = 7;
        }
        else if ( phase == 14 )
        {
            request.mode = 8;
        }
        else
        {
            // Phases 0 to 3, 7, 11, 15 and 16 land here with mode 1.
            request.mode = 1;
        }

        // send items
        request.items = itemList;

        Packet         response = MessagePool.obtain(4);
        SocketManager  manager = gameModel;

        response.entries = manager.sessions;
        response.body = request;
        response.senderId = srcIndex;

        manager.queuePacket(response);
    }

    /**
     * Shows the final results: board states and flags are cleared, every role is revealed, and the
     * finish button, labels and counters are set up before code 13 goes out.
     */
    public final void showResults() {
        resetButtons();

        boardLogic.resetStates();
        boardLogic.resetFlags();

        RequestStore boardModel = boardLogic;

        // tileId takes each item's role id from uri, which has the same order as requests.
        for (int i=0;i<((Vector) boardModel.requests).size();i++)
        {
            ((IconState) ((Vector) boardModel.requests).get(i)).tileId = (Integer) ((Vector) boardModel.uri).get(i);
        }

        // Sets hasState to false on every tile by key, as setTilesVisible(false) would, but
        // without changing highlightMode.
        for (int i=0;i<tiles.size();i++)
        {
            ((PlayerBadge) tiles.get(i)).hasState = false;
        }

        // State 0 takes toggleButton out of onTouch for the rest of the game, since nothing calls
        // updateToggle after this.
        toggleButton.setState(0);

        actionButton.setOffset(Constants.BUTTON_FINISH);
        actionButton.setState(17);

        roundLabel.setOffset(Constants.BUTTON_FLAG_COLOR);
        scoreLabel.text = "" + round;
        scoreLabel.setOffset(Constants.BUTTON_BODY_COLOR);

        roundLabel.setState(14);
        scoreLabel.setState(3);
        hintLabel.setState(6);
        bonusLabel.setState(5);

        ((LabelView) counterViews.get(0)).setState(3);
        ((LabelView) counterViews.get(1)).setState(3);

        ((LabelView) counterViews.get(0)).text = "" + rightCount;
        ((LabelView) counterViews.get(1)).text = "" + leftCount;

        // Counter 0 now shows rightCount and counter 1 leftCount; code 13 then gives every session
        // mode 7.
        broadcastState(13);
    }

    /**
     * Passes the two tallies to the control panel and the info panel, then sends code 1; every
     * change step() makes to leftCount or rightCount goes through here.
     */
    public final void updateCounts()
    {
        controlPanel.setLeftCount(leftCount);
        controlPanel.setRightCount(rightCount);

        infoPanel.detailText = "" + leftCount;
        infoPanel.extraText = "" + rightCount;

        // notify clients
        broadcastState(1);
    }

    /**
     * Builds new views for every item in a separate map and then swaps it in. draw and animate
     * therefore iterate either the old map or the complete new one, keyed 0..n-1 in request order.
     */
    public final void rebuildTiles()
    {
        Vector boardModel = (Vector) boardLogic.requests;
        ConcurrentSkipListMap tmpData = new ConcurrentSkipListMap<>();

        for (int i=0;i<boardModel.size();i++)
        {
            IconState  srcItem = (IconState) boardModel.get(i);
            PlayerBadge tileView = new PlayerBadge( bean );

            tileView.setState(srcItem);
            tileView.setHitBox( Constants.BUTTON_HINT_CARD );

            int[] frame = Constants.BUTTON_DISABLE_FRAME;

            // Tile i's x is frame[0] plus i times frame[2], and all tiles share frame[1] as y.
            tileView.offsetX = frame[2] * i + frame[0];
            tileView.offsetY = frame[1];
            // The new view starts at the current scroll, so it is placed correctly before the next
            // animate call.
            tileView.anchorX = scrollOffset;

            tmpData.put(i, tileView);
        }

        tiles = tmpData;

        setTilesVisible(highlightMode);

        // Each item counts for 270 against a fixed 1280; 7 items give 7 * 270 - 1280 = 610, and 4
        // items give a negative value that becomes 0.
        maxScroll = ((Vector) boardLogic.requests).size() * 270 - 1280;

        if ( maxScroll < 0 )
        {
            maxScroll = 0;
        }

        scrollBar.maxScroll = maxScroll;

        // A smaller board can leave scrollOffset past the new limit, so it is pulled back to
        // maxScroll.
        if ( scrollOffset > maxScroll )
        {
            scrollOffset = maxScroll;
        }
    }

    /**
     * Walks keys 0..size-1, the keys rebuildTiles uses, and sets hasState on each tile.
     */
    public final void setTilesVisible(boolean status)
    {
        for (int i=0;i<tiles.size();i++)
        {
            ((PlayerBadge)tiles.get(i)).hasState = status;
        }
    }

    /**
     * Keeps toggleButton in step with highlightMode, 20 when on and 19 when off; both are states
     * onTouch accepts.
     */
    public final void updateToggle()
    {
        if ( highlightMode )
        {
            toggleButton.setState( 20 );
        }
        else
        {
            toggleButton.setState( 19 );
        }
    }
}
