package app.game;

import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;

import app.net.ClientSession;
import app.net.MessageListener;
import app.net.MulticastNode;
import app.net.Packet;
import app.net.SocketManager;
import app.ui.BaseScene;
import app.ui.GameRenderer;
import com.game.core.GameBean;
import com.google.android.gms.internal.ads.NodeLooper;
import config.Constants;
import game.view.AnimTimer;
import game.view.Background;
import game.view.BoardLayer;
import game.view.ButtonSprite;
import game.view.Counter;
import game.view.ImageSprite;
import game.view.LabelView;
import game.view.PlayerBadge;
import game.view.ResultPanel;
import game.view.ScrollBar;
import game.view.Sprite;
import app.msg.MessagePool;
import net.rentarex.RequestStore;

import java.io.IOException;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Main gameplay scene: draws the board, handles touch, and rebuilds the
 * player list whenever the room membership or selection changes.
 *
 * <p>Implements {@link MessageListener} so the scene knows when players
 * join/leave, which immediately triggers a UI rebuild and an outgoing
 * list packet to every player.</p>
 */
public final class TableScene extends BaseScene implements MessageListener {

    // --- Scrollable player-list strip ---
    public Background bg;
    public ScrollBar scrollBar;
    public int dragStartX;
    public int scrollOffset;
    public int maxScroll;
    public ConcurrentSkipListMap leftSlots;
    public ConcurrentSkipListMap counters;
    public ConcurrentSkipListMap cellViews;

    // --- State shared with networking ---
    public RequestStore stateList;
    public SocketManager matchRoom;
    public ConcurrentSkipListMap players;
    public Vector selectedIds;

    // --- Counters for type-1 and type-2 tiles among the selected ids ---
    public int typeOneCount;
    public int typeTwoCount;

    // --- Embedded tile-picking board (drawn only while its state is 1) ---
    public BoardLayer board;

    // --- Buttons and status widgets ---
    public ImageSprite statusBar;
    public AnimTimer curtain;
    public ButtonSprite confirmButton;
    public ButtonSprite cancelButton;
    public ButtonSprite toggleButton;
    public ResultPanel rulePanel;

    public int idleTicks;

    /**
     * Lobby scene: a scrollable list of players, plus buttons for
     * confirm/cancel/toggle and an embedded game board.
     *
     * @param bean shared game context
     */
    public TableScene(GameBean bean) {
        super(bean);
    }

    /**
     * One-time set-up of all widgets; takes the room manager, its player
     * map and the selected ids from the shared {@link GameBean}.
     */
    @Override
    public void init() {
        matchRoom = bean.socketManager;
        players = matchRoom.sessions;

        // Scrollable player-list background.
        bg = new Background(bean);
        bg.setState(0);

        // Embedded game board with its 14 tiles.
        BoardLayer embeddedBoard = new BoardLayer(bean);

        embeddedBoard.tiles = new ConcurrentSkipListMap();

        for (int i = 0; i < 14; i++) {
            Counter tile = new Counter(bean);
            tile.count = i + 1;
            tile.setHitBox(Constants.TILE_IMAGES);
            tile.setOffset(Constants.TILE_LAYOUTS[i]);
            tile.setState(1);
            embeddedBoard.tiles.put(i, tile);
        }

        embeddedBoard.pickButton = new ButtonSprite(bean);
        embeddedBoard.pickButton.setHitBox(Constants.PICK_BUTTON_IMAGES);

        embeddedBoard.closeButton = new ButtonSprite(bean);
        embeddedBoard.closeButton.setOffset(Constants.CLOSE_BUTTON_LAYOUT);
        embeddedBoard.closeButton.setHitBox(Constants.CLOSE_BUTTON_IMAGES);
        embeddedBoard.closeButton.setState(12);

        embeddedBoard.slots = new ConcurrentSkipListMap();
        for (int i = 0; i < 2; i++) {
            GameRenderer cage = new Sprite(bean);
            cage.setOffset(Constants.BOARD_SLOT_LAYOUTS[i]);
            cage.setState(Constants.BOARD_SLOT_LAYOUTS[i][2]);

            embeddedBoard.slots.put(i, cage);
        }

        embeddedBoard.labels = new ConcurrentSkipListMap();
        for (int i = 0; i < 2; i++) {
            LabelView lbl = new LabelView(bean);
            lbl.setOffset(Constants.BOARD_LABEL_LAYOUTS[i]);
            lbl.text = "0";
            lbl.setState(3);
            embeddedBoard.labels.put(i, lbl);
        }

        embeddedBoard.tileTexts = new ConcurrentSkipListMap();
        board = embeddedBoard;

        selectedIds = bean.selectedIds;
        stateList = new RequestStore();
        players = matchRoom.sessions;

        // Confirm / cancel UI.
        confirmButton = new ButtonSprite(bean);
        confirmButton.setOffset(Constants.CONFIRM_BUTTON_LAYOUT);
        confirmButton.setHitBox(Constants.CONFIRM_BUTTON_IMAGES);
        confirmButton.setState(22);

        cancelButton = new ButtonSprite(bean);
        cancelButton.setOffset(Constants.CANCEL_BUTTON_LAYOUT);
        cancelButton.setHitBox(Constants.CANCEL_BUTTON_IMAGES);
        cancelButton.setState(9);

        // Side slots.
        leftSlots = new ConcurrentSkipListMap();
        for (int i = 0; i < 2; i++) {
            GameRenderer cage = new Sprite(bean);
            cage.setOffset(Constants.SIDE_SLOT_LAYOUTS[i]);
            cage.setState(Constants.SIDE_SLOT_LAYOUTS[i][2]);
            leftSlots.put(i, cage);
        }

        // Side type-1 / type-2 counters.
        counters = new ConcurrentSkipListMap();
        for (int i = 0; i < 2; i++) {
            LabelView lbl = new LabelView(bean);
            lbl.setOffset(Constants.SIDE_LABEL_LAYOUTS[i]);
            lbl.text = "0";
            lbl.setState(3);
            counters.put(i, lbl);
        }

        // Scroll bar that synchronises with the player list.
        scrollBar = new ScrollBar(bean);
        scrollBar.setOffset(Constants.SCROLL_BAR_LAYOUT);
        scrollBar.trackWidth = Constants.SCROLL_BAR_LAYOUT[2];
        scrollBar.trackHeight = Constants.SCROLL_BAR_LAYOUT[3];
        scrollBar.setHitBox(Constants.SCROLL_BAR_IMAGES);
        scrollBar.setState(1);

        updateCounters();
        cellViews = new ConcurrentSkipListMap();

        // Status widgets and toggle button.
        statusBar = new ImageSprite(bean);
        statusBar.setOffset(Constants.STATUS_BAR_LAYOUT);

        curtain = new AnimTimer(bean);
        curtain.setState(3);

        toggleButton = new ButtonSprite(bean);
        toggleButton.setOffset(Constants.TOGGLE_BUTTON_LAYOUT);
        toggleButton.setHitBox(Constants.TOGGLE_BUTTON_IMAGES);
        toggleButton.setState(24);

        rulePanel = new ResultPanel(bean);
        rulePanel.setOffset(Constants.PANEL_LAYOUT);
    }

    /**
     * Closes the embedded board when it is open; otherwise, unless the
     * scene is already shutting down, posts message 7 to the main handler.
     */
    @Override
    public void onBackPressed() {
        if (phase == 3) {
            board.setState(0);
            phase = 1;
        } else if (phase != 4 && phase != 5) {
            bean.handler.sendEmptyMessage(7);
        }
    }

    /**
     * Message 7: shows the status bar, closes the room, posts message 3
     * to the multicast node's handler and enters phase 4.
     */
    @Override
    public void onMessage(int what) {
        if (what == 7) {
            statusBar.setState(1);
            matchRoom.broadcast();
            bean.roomBeacon.handler.sendEmptyMessage(3);
            phase = 4;
        }
    }

    /**
     * Per-frame logic:
     * <ul>
     * <li><b>Phase 0 (connect)</b> — boot the room manager if it isn't
     * running yet, show the panel, and rebuild the list.</li>
     * <li><b>Phase 1 (list)</b> — react to confirm/toggle/cancel
     * button presses.</li>
     * <li><b>Phase 3 (board)</b> — close the board or add the picked
     * tile to the selection.</li>
     * <li><b>Phase 4 (linger)</b> — count up to 5 ticks then swap to phase 5.</li>
     * <li><b>Phase 5 (shutdown)</b> — once the curtain reaches state 2,
     * stop both socket managers and switch to scene 2.</li>
     * </ul>
     */
    @Override
    public void step() {
        // Phase 0 runs once per visit: it registers this scene as the room listener, rebuilds the
        // list and moves straight to phase 1.
        if (phase == 0) {
            // Start the room server if it isn't running yet and open the
            // UDP socket on port 19907.
            if (!matchRoom.running) {
                // The local player is always stored under key 1, and rebuildPlayerList marks
                // id 1 as kind 1 (the local entry).
                String myName = bean.playerName;
                int myColor = bean.playerColor;
                matchRoom.listener = this;
                ClientSession self = new ClientSession();
                self.id = 1;
                self.name = myName;
                self.playerColor = myColor;
                matchRoom.sessions.put(1, self);

                matchRoom.start();
                MulticastNode beacon = bean.roomBeacon;
                // Socket set-up failures are only logged; the two beacon threads below are started
                // either way.
                try {
                    (beacon.socket = new MulticastSocket(19907)).setReuseAddress(true);
                    beacon.socket.setBroadcast(true);
                    beacon.initBroadcast();
                } catch (SocketException e) {
                    Log.v("TEST", "Server initUdpSocket SocketException:" + e.toString());
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.v("TEST", "Server initUdpSocket IOException:" + e.toString());
                    e.printStackTrace();
                }
                new Thread(beacon).start();
                new Thread(new NodeLooper(beacon, beacon, 15, false)).start();
            } else {
                // The room is already running from an earlier visit, so only the listener is
                // re-attached so room events reach this scene.
                matchRoom.listener = this;
            }

            rulePanel.setState(1);
            toggleButton.setState(23);
            rebuildPlayerList();
            phase = 1;
        } else if (phase == 1) {
            if (confirmButton.clicked) {
                // Copies the Integer selection into an int array; a null element would fail on
                // unboxing.
                Vector selected = selectedIds;
                int size = selected.size();
                int[] ids = new int[size];
                for (int i = 0; i < size; i++) {
                    ids[i] = (Integer) selected.get(i);
                }
                board.setSelection(ids, typeOneCount, typeTwoCount);
                board.setState(1);
                phase = 3;
                confirmButton.clicked = false;
            } else if (toggleButton.clicked) {
                int st = toggleButton.state;
                if (st == 24) {
                    rulePanel.setState(1);
                    toggleButton.setState(23);
                } else if (st == 23) {
                    rulePanel.setState(0);
                    toggleButton.setState(24);
                }
                toggleButton.clicked = false;
            }

            // Cancel takes effect only once the curtain started by the touch handler reaches
            // state 2; until then pressed stays true and is re-checked each frame.
            if (curtain.state == 2 && cancelButton.clicked) {
                bean.nextScene = 6;
                cancelButton.clicked = false;
            }
        } else if (phase == 3) {
            ButtonSprite closeCover = board.closeButton;
            ButtonSprite pickTile = board.pickButton;

            if (closeCover.clicked) {
                board.setState(0);
                phase = 1;
                closeCover.clicked = false;
            } else if (pickTile.clicked) {
                selectedIds.add(Integer.valueOf(board.selectedTile));

                updateCounters();
                rebuildPlayerList();
                // Jumps to the end of the strip, where the new entry was appended.
                scrollOffset = maxScroll;

                Vector selected = selectedIds;
                int size = selected.size();
                int[] ids = new int[size];
                for (int i = 0; i < size; i++) {
                    ids[i] = (Integer) selected.get(i);
                }
                board.setSelection(ids, typeOneCount, typeTwoCount);
                pickTile.clicked = false;
            }
        } else if (phase == 4) {
            // Waits five update calls before starting the curtain; phase 5 then waits for the
            // curtain to reach state 2 before stopping both sockets.
            if (idleTicks < 5) {
                idleTicks++;
            } else {
                curtain.setState(1);
                phase = 5;
            }
        } else if (phase == 5) {
            if (curtain.state == 2) {
                bean.roomBeacon.stop();
                matchRoom.stop();

                bean.nextScene = 2;
            }
        }
    }

    /**
     * Animate scroll offsets, the status bar and the curtain.
     */
    @Override
    public void animate(long deltaMillis) {
        // Every frame pushes scrollOffset into each badge, so touch code only needs to change
        // scrollOffset.
        Iterator slotIt = cellViews.values().iterator();
        while (slotIt.hasNext()) {
            PlayerBadge cell = (PlayerBadge) slotIt.next();
            cell.anchorX = scrollOffset;
        }

        scrollBar.setScroll(scrollOffset);
        statusBar.update();
        curtain.animate(deltaMillis);
    }

    // --- Touch routing ---

    /**
     * Phase 1: button presses, removing a selection by tapping its badge
     * (only when more than five badges exist) and scrolling the list.
     * Phase 3: picking a tile and pressing the board's buttons.
     */
    @Override
    public void onTouch(float rawX, float rawY, MotionEvent event) {
        int x = (int) rawX;
        int y = (int) rawY;
        int adjX = 0;
        if (phase == 1) {
            // Action codes are the MotionEvent constants: 0 is ACTION_DOWN, 1 is ACTION_UP and 2
            // is ACTION_MOVE.
            if (event.getAction() == 0) {
                if (confirmButton.hitTest(x, y)) {
                    confirmButton.setPressed(true);
                    return;
                }
                if (toggleButton.hitTest(x, y)) {
                    toggleButton.setPressed(true);
                    return;
                }
                if (cancelButton.hitTest(x, y) && curtain.state == 0) {
                    curtain.setState(1);
                    cancelButton.setPressed(true);
                    return;
                }
                // Tapping a badge removes its selection only when more than five badges exist;
                // this matches the hasExtra flag set in rebuildPlayerList. A player's badge past
                // the last selection has none to remove.
                if (cellViews.size() > 5) {

                    Iterator slotIt = cellViews.values().iterator();
                    while (slotIt.hasNext()) {
                        PlayerBadge cell = (PlayerBadge) slotIt.next();
                        // Adds the strip offset to turn a screen x into strip x: offset 300 and a
                        // tap at 100 test strip x 400.
                        if (cell.hitTest(cell.anchorX + x, y)
                                && cell.badgeState.index < selectedIds.size()) {
                            int removeIdx = cell.badgeState.index;
                            // removeIdx is a primitive int, so Vector.remove(int) drops the
                            // element at that position, not the matching value; later ids shift
                            // down one place.
                            selectedIds.remove(removeIdx);

                            updateCounters();
                            rebuildPlayerList();
                        }
                    }
                }
            }

            // A down event that missed every button falls through to here, so it also records the
            // drag start.
            if (event.getAction() == 0) {
                if (scrollBar.hitTest(x, y)) {
                    scrollOffset = scrollBar.valueAt(x);
                } else {
                    // dragStartX of 0 means no drag is active, so a press exactly at x 0 never
                    // starts a drag.
                    dragStartX = x;
                }
                return;
            } else if (event.getAction() == 2) {
                if (scrollBar.hitTest(x, y)) {
                    scrollOffset = scrollBar.valueAt(x);
                } else {
                    if (dragStartX > 0) {
                        // Dragging left scrolls forward: offset 100, start 500, now 400 gives 200,
                        // then clamped to 0..maxScroll.
                        adjX = (scrollOffset + dragStartX) - x;
                        if (adjX > maxScroll) {
                            adjX = maxScroll;
                        } else if (adjX < 0) {
                            adjX = 0;
                        }
                        scrollOffset = adjX;
                        dragStartX = x;
                    }
                    return;
                }
            } else if (event.getAction() == 1) {
                // Up without an active drag leaves the offset unchanged.
                if (dragStartX <= 0) {
                    return;
                }

                adjX = (scrollOffset + dragStartX) - x;
                if (adjX > maxScroll) {
                    adjX = maxScroll;
                } else if (adjX < 0) {
                    adjX = 0;
                }

                scrollOffset = adjX;
            } else {
                return;
            }

            // Ends the drag; a move over the scroll bar also lands here and ends it.
            dragStartX = 0;
        } else if (phase == 3) {
            if (event.getAction() == 0) {
                ButtonSprite btnPick = board.pickButton;
                // The pick button only responds after a tile hit has moved it and set state 31.
                if (btnPick.state == 31 && btnPick.hitTest(x, y)) {
                    btnPick.setPressed(true);
                }

                Iterator tileIt = board.tiles.values().iterator();

                while (tileIt.hasNext()) {
                    Counter c = (Counter) tileIt.next();
                    if (c.hitTest(x, y)) {
                        // Tile counts run 1..14, so 0 stays free to mean no tile selected.
                        board.selectedTile = c.count;

                        // TILE_LAYOUTS is indexed from 0 while selectedTile starts at 1, hence the
                        // minus one.
                        btnPick.offsetX = board.offsetX
                                + Constants.TILE_LAYOUTS[board.selectedTile - 1][0]
                                + Constants.PICK_BUTTON_OFFSET[0];
                        btnPick.offsetY = board.offsetY
                                + Constants.TILE_LAYOUTS[board.selectedTile - 1][1]
                                + Constants.PICK_BUTTON_OFFSET[1];

                        btnPick.setState(31);
                    }
                }

                ButtonSprite btnClose = board.closeButton;
                if (btnClose.hitTest(x, y)) {
                    btnClose.setPressed(true);
                }
            }
        }
    }

    /**
     * Network message callback fired when a remote peer sends a packet.
     *
     * <ul>
     * <li>Op code 1 → register the new peer in
     * {@link SocketManager#sessions} and refresh the UI.</li>
     * <li>Op code 2 → unregister a known peer and refresh.</li>
     * </ul>
     */
    @Override
    public void onPacket(final Packet message, int senderIdx) {
        int type = message.opCode;

        // put replaces any session already under senderIdx, so a repeated join updates that player
        // instead of adding another.
        if (type == 1) {
            ClientSession session = new ClientSession();
            session.id = senderIdx;
            session.name = message.label;
            session.playerColor = message.value;
            matchRoom.sessions.put(senderIdx, session);
            rebuildPlayerList();
        }

        // A leave for an unknown sender is ignored; a known one is removed from all three
        // per-session maps before the list is rebuilt.
        if (matchRoom.sessions.get(senderIdx) != null && type == 2) {
            matchRoom.sessions.remove(Integer.valueOf(senderIdx));
            matchRoom.clients.remove(Integer.valueOf(senderIdx));
            matchRoom.pending.remove(Integer.valueOf(senderIdx));
            rebuildPlayerList();
        }
    }

    /**
     * Posts message 9 to the main handler.
     */
    @Override
    public void onClose() {
        bean.handler.sendEmptyMessage(9);
    }

    // --- Drawing ---

    /**
     * Draw the lobby scene:
     * <ul>
     * <li>the background,</li>
     * <li>the scrollable player-badge strip, side slots and counters,</li>
     * <li>buttons, scroll bar and panel,</li>
     * <li>the embedded board (when its state is 1),</li>
     * <li>status bar and progress UI.</li>
     * </ul>
     */
    @Override
    public void draw(Canvas canvas) {
        bg.draw(canvas);

        Iterator slotIt = cellViews.values().iterator();
        // The draw call sits in the loop's update clause; the body is empty on purpose.
        for (; slotIt.hasNext(); ((PlayerBadge) slotIt.next()).draw(canvas)) {
        }

        Iterator leftSlotIt = leftSlots.values().iterator();
        for (; leftSlotIt.hasNext(); ((GameRenderer) leftSlotIt.next())
                .draw(canvas)) {
        }

        Iterator lblIt = counters.values().iterator();
        for (; lblIt.hasNext(); ((LabelView) lblIt.next()).draw(canvas)) {
        }

        toggleButton.drawButton(canvas);
        confirmButton.drawButton(canvas);
        cancelButton.drawButton(canvas);
        scrollBar.draw(canvas);
        rulePanel.draw(canvas);

        // The board is drawn only while its state is 1, which phase 1 sets on confirm and phase 3
        // or onBackPressed clears.
        if (board.state == 1) {
            BoardLayer gb = board;
            gb.drawIcon(canvas, 1, gb.offsetX, gb.offsetY);

            Iterator tileIt = gb.tiles.values().iterator();

            while (tileIt.hasNext()) {
                Counter tile = (Counter) tileIt.next();
                if (tile.state == 1) {
                    // Indexed by count (1..14), so TILE_IMAGE_IDS needs at least 15 entries.
                    tile.drawIconScaled(canvas, Constants.TILE_IMAGE_IDS[tile.count],
                            tile.offsetX, tile.offsetY,
                            180, 280);
                }
            }

            if (gb.selectedTile != 0) {
                gb.drawIconScaled(canvas, 60,
                        gb.offsetX + Constants.TILE_LAYOUTS[gb.selectedTile - 1][0],
                        gb.offsetY + Constants.TILE_LAYOUTS[gb.selectedTile - 1][1],
                        180, 280);
            }

            Iterator textIt = gb.tileTexts.entrySet().iterator();

            while (textIt.hasNext()) {
                Map.Entry entry = (Map.Entry) textIt.next();
                Integer key = (Integer) entry.getKey();
                String text = (String) entry.getValue();
                // Entries with text "0" are skipped; others are drawn twice at the same spot,
                // paint 11 over paint 12. Each key must also exist in the tiles map.
                if (!text.equals("0")) {
                    gb.drawText(canvas, text, ((Counter) gb.tiles.get(key)).offsetX
                            + Constants.TILE_TEXT_OFFSET[0], ((Counter) gb.tiles.get(key)).offsetY
                            + Constants.TILE_TEXT_OFFSET[1],
                            gb.getPaint(12));

                    gb.drawText(canvas, text, ((Counter) gb.tiles.get(key)).offsetX
                            + Constants.TILE_TEXT_OFFSET[0],
                            ((Counter) gb.tiles.get(key)).offsetY
                                    + Constants.TILE_TEXT_OFFSET[1],
                            gb.getPaint(11));
                }
            }
            Iterator boardSlotIt = gb.slots.values().iterator();

            while (boardSlotIt.hasNext()) {
                GameRenderer slot = (GameRenderer) boardSlotIt.next();
                slot.draw(canvas);
            }

            Iterator boardLabelIt = gb.labels.values().iterator();

            while (boardLabelIt.hasNext()) {
                LabelView label = (LabelView) boardLabelIt.next();
                label.draw(canvas);
            }

            gb.pickButton.drawButton(canvas);
            gb.closeButton.drawButton(canvas);
        }

        statusBar.draw(canvas);
        curtain.draw(canvas);
    }

    /**
     * Re-stamp {@link #stateList} from the live {@link #players} map and
     * the currently-selected ids (selections beyond the player count become
     * "A.I" entries), rebuild the badge cells, reset the scroll bounds and
     * push the fresh list to each player.
     *
     * <p>New cells take the current {@link #scrollOffset}.</p>
     */
    public void rebuildPlayerList() {
        RequestStore store = stateList;
        ConcurrentSkipListMap src = players;
        Vector selected = selectedIds;

        store.uri = selected;
        Vector items = (Vector) store.requests;
        items.clear();

        int rank = 0;
        // Players are visited in ascending key order; the rank-th selection is paired with the
        // rank-th player, and players without one get tileId 0.
        for (Iterator it = src.values().iterator(); it.hasNext(); ++rank) {
            ClientSession s = (ClientSession) it.next();
            IconState si = new IconState();
            si.label = s.name;
            si.id = s.id;
            si.setColor(s.playerColor);

            if (s.id == 1) {
                si.kind = 1;
            } else {
                si.kind = 2;
            }

            if (rank < selected.size()) {
                si.tileId = ((Integer) selected.get(rank));
            } else {
                si.tileId = 0;
            }

            si.index = rank;
            items.add(si);
        }

        // Extra selections become A.I entries whose index continues after the players: 3 players
        // and 5 selections give players at 0..2 and A.I at 3..4.
        if (selected.size() > src.size()) {
            for (int i = src.size(); i < selected.size(); i++) {

                IconState bi = new IconState();

                bi.label = "A.I";
                bi.setColor(-12500671);

                bi.kind = 3;
                bi.tileId = ((Integer) selected.get(i));
                bi.index = i;

                items.add(bi);
            }
        }

        Vector itemsSnap = (Vector) stateList.requests;
        ConcurrentSkipListMap newCells = new ConcurrentSkipListMap();
        for (int slot = 0; slot < itemsSnap.size(); slot++) {
            IconState si = (IconState) itemsSnap.get(slot);

            PlayerBadge cell = new PlayerBadge(bean);
            cell.setState(si);
            cell.setHitBox(Constants.BADGE_IMAGES);

            cell.offsetX = (Constants.BADGE_LAYOUT[0]
                    + slot * Constants.BADGE_LAYOUT[2]);
            cell.offsetY = Constants.BADGE_LAYOUT[1];
            cell.anchorX = scrollOffset;

            newCells.put(slot, cell);
        }

        // More than five cells makes every cell scrollable.
        if (newCells.size() > 5) {
            for (int slot = 0; slot < newCells.size(); slot++) {
                PlayerBadge cell = (PlayerBadge) newCells.get(slot);
                cell.hasExtra = true;
            }
        }

        cellViews = newCells;

        // Strip length minus 1280: 7 entries give 7 × 270 − 1280 = 610; 4 entries give −200,
        // clamped to 0.
        maxScroll = (((Vector) stateList.requests).size() * 270 - 1280);
        if (maxScroll < 0) {
            maxScroll = 0;
        }

        scrollBar.maxScroll = maxScroll;

        // Keeps the offset in range after the list shrinks.
        if (scrollOffset > maxScroll) {
            scrollOffset = maxScroll;
        }
        Iterator pit = players.values().iterator();
        while (pit.hasNext()) {
            ClientSession player = (ClientSession) pit.next();
            int playerId = player.id;

            // Each player gets its own copy, marking its own entry as kind 1.
            Vector sendItems = new Vector();
            Vector cur = (Vector) stateList.requests;
            for (int k = 0; k < cur.size(); k++) {
                IconState l = (IconState) cur.get(k);
                IconState nl = new IconState();
                nl.id = l.id;
                nl.setColor(l.color);
                nl.tileId = l.tileId;
                nl.label = l.label;
                if (l.kind == 3) {
                    nl.kind = 3;
                } else if (playerId == l.id) {
                    nl.kind = 1;
                } else {
                    nl.kind = 2;
                }
                sendItems.add(nl);
            }

            Packet msg = MessagePool.obtain(3);
            msg.evilCount = typeTwoCount;
            msg.goodCount = typeOneCount;
            SocketManager srvc = matchRoom;
            // Hands over the live sessions map itself, not a copy.
            msg.entries = srvc.sessions;
            msg.items = sendItems;
            msg.senderId = playerId;
            srvc.queuePacket(msg);
        }
    }

    public void updateCounters() {

        typeOneCount = 0;
        typeTwoCount = 0;

        for (int i = 0; i < selectedIds.size(); i++) {
            // Selected ids index TILE_TYPES directly, so it needs an entry for every id up to 14;
            // types other than 1 and 2 are counted by neither.
            int b = Constants.TILE_TYPES[((Integer) selectedIds.get(i)).intValue()];

            if (b == 1) {
                typeOneCount++;
            } else if (b == 2) {
                typeTwoCount++;
            }
        }

        // counters must already hold labels 0 and 1, which is why init builds them before
        // its first updateCounters call.
        LabelView types1 = (LabelView) counters.get(0);
        types1.text = typeOneCount + "";

        LabelView types2 = (LabelView) counters.get(1);
        types2.text = typeTwoCount + "";
    }
}
