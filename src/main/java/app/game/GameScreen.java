/*
 * Scene that joins a host through SocketManager, shows the received players as scrollable cards
 * with two count labels, and exits on back press or when the host sends opcode 2. step, onPacket,
 * onBackPressed and onTouch drive an integer state: 0 start, 1 connect sent, 2 listing, 3 ended by
 * host, 4 leaving, 5 exit timer running, 6 moving on with a new page. onPacket is called from
 * SocketManager's accept thread. loadItems builds its whole card map before assigning it, so a
 * draw loop never sees it half filled. init must run first, since the other methods use the views
 * it builds.
 */
package app.game;

import android.graphics.Canvas;
import android.view.MotionEvent;

import app.net.ClientInfo;
import app.net.MessageListener;
import app.net.Packet;
import app.net.SocketManager;
import app.ui.BaseScene;
import app.ui.GameRenderer;

import com.game.core.GameBean;

import game.view.AnimTimer;
import game.view.Background;
import game.view.ImageSprite;
import game.view.LabelView;
import game.view.PlayerBadge;
import game.view.ScrollBar;
import game.view.Sprite;

import app.msg.MessagePool;
import config.Constants;
import util.StringUtils;

import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ConcurrentSkipListMap;

public final class GameScreen extends BaseScene implements MessageListener {
    public ImageSprite statusSprite;
    public ConcurrentSkipListMap cards;
    public ScrollBar slider;
    public AnimTimer timer;
    public int maxScroll;
    public SocketManager socket;
    public Background background;
    public ConcurrentSkipListMap labels;
    public int frames;
    public ConcurrentSkipListMap sprites;
    public int scrollOffset;
    public int dragStart;

    public GameScreen(GameBean bean) {
        super(bean);
    }

    /**
     * Only messages from client id 1, the server entry registered in step, are handled. The
     * fields read here are filled by readPacket only for the matching packet kind.
     */
    @Override
    public void onPacket(Packet msg, int clientId) {
        int action = msg.opCode;

        if (clientId != 1) {
            return;
        }

        // Opcode 3 refreshes sessions, counts and cards; the first one after connecting also moves
        // from state 1 to 2.
        if (action == 3) {

            this.socket.sessions = msg.entries;
            bean.goodCountText = String.valueOf(msg.goodCount);
            bean.evilCountText = StringUtils.asText(msg.evilCount, "");
            this.refreshLabels();
            this.loadItems(msg.items);
            if (this.state == 1) {
                this.statusSprite.setState(0);
                this.state = 2;
            }
        } else if (action == 2) {
            this.statusSprite.setState(2);
            this.socket.stop();
            this.state = 3;
        } else if (action == 4) {
            this.socket.sessions = msg.entries;
            LevelData page = msg.body;

            // The history is reset to hold only the received page, at key 0 with index 0, which is
            // the page that state 0 of step reads back.
            PageHistory pageHistory = bean.pageHistory;
            pageHistory.index = 0;
            pageHistory.count = 0;
            pageHistory.pages.clear();
            pageHistory.pages.put(pageHistory.count, page);
            pageHistory.count++;

            this.timer.setState(1);
            this.state = 6;
        }
    }

    @Override
    public void onClose() {
    }

    @Override
    public void draw(Canvas canvas) {
        this.background.draw(canvas);

        // Drawing order sets the layering: background, cards, sprites and labels, then slider,
        // status and timer on top.
        for (Iterator iterator2 = this.cards.values().iterator(); iterator2.hasNext(); ) {
            PlayerBadge card = (PlayerBadge) iterator2.next();
            card.draw(canvas);
        }

        for (Iterator iterator3 = this.sprites.values().iterator(); iterator3.hasNext(); ) {
            Sprite child = (Sprite) iterator3.next();
            child.draw(canvas);
        }

        for (Iterator iterator4 = this.labels.values().iterator(); iterator4.hasNext(); ) {
            LabelView label = (LabelView) iterator4.next();
            label.draw(canvas);
        }

        this.slider.draw(canvas);
        this.statusSprite.draw(canvas);
        this.timer.draw(canvas);
    }

    @Override
    public void init() {
        GameBean bean = this.bean;
        // bean.dataStore is the SocketManager kept across scenes. step checks whether it is
        // already running.
        this.socket = bean.socketManager;
        // Set before any start, so incoming packets reach onPacket.
        this.socket.listener = this;
        this.background = new Background(bean);
        this.background.setState(0);
        this.statusSprite = new ImageSprite(bean);
        this.statusSprite.setOffset(Constants.STATUS_RECT);
        this.cards = new ConcurrentSkipListMap();
        this.sprites = new ConcurrentSkipListMap();

        for (int i = 0; i < 2; i++) {
            GameRenderer sprite = new Sprite(bean);
            sprite.setOffset(Constants.SPRITE_RECTS[i]);
            // Each sprite takes its state from the third value of its layout entry.
            sprite.setState(Constants.SPRITE_RECTS[i][2]);
            this.sprites.put(i, sprite);
        }

        this.labels = new ConcurrentSkipListMap();

        for (int i = 0; i < 2; i++) {
            LabelView label = new LabelView(bean);
            label.setOffset(Constants.LABEL_RECTS[i]);
            label.text = "0";
            label.setState(3);
            // Keys 0 and 1 are the two count labels that refreshLabels fills.
            this.labels.put(i, label);
        }

        ScrollBar slider = new ScrollBar(bean);
        this.slider = slider;
        this.slider.setOffset(Constants.SLIDER_RECT);
        this.slider.trackWidth = Constants.SLIDER_RECT[2];
        this.slider.trackHeight = Constants.SLIDER_RECT[3];
        this.slider.setHitBox(Constants.SLIDER_HIT_RECT);
        this.slider.setState(1);
        this.timer = new AnimTimer(bean);
        this.timer.setState(3);
    }

    /**
     * State 3 starts the exit timer directly, because the server has already stopped the socket.
     * States 4, 5 and 6 are already leaving, so nothing is posted for them.
     */
    @Override
    public void onBackPressed() {
        int state = this.state;

        if (state == 3) {
            this.timer.setState(1);
            this.state = 5;
        } else {
            // The request goes through the bean's handler as code 7, which onMessage answers.
            if (state != 4 && state != 5 && state != 6) {
                this.bean.handler.sendEmptyMessage(7);
            }
        }

    }

    @Override
    public void onMessage(int cmd) {
        if (cmd == 7) {
            this.statusSprite.setState(1);
            SocketManager socket = this.socket;
            // The leave packet is addressed to client id 1, the host entry. State 4 then lets step
            // count frames before exiting.
            Packet packet = MessagePool.obtain(2);
            packet.senderId = 1;
            socket.queuePacket(packet);
            this.state = 4;
        }
    }

    @Override
    public void onTouch(float f, float f1, MotionEvent event) {
        int x = (int) f;
        int y = (int) f1;
        int state = this.state;
        // Only state 2 scrolls. dragStart 0 means no drag, so a drag that starts at x 0 is not
        // tracked.
        if (state == 2) {
            if (event.getAction() == 0) {
                if (this.slider.hitTest(x, y)) {
                    // Touching the slider jumps straight to its value.
                    this.scrollOffset = this.slider.valueAt(x);
                } else {
                    this.dragStart = x;
                }

            } else if (event.getAction() == 2) {
                if (this.slider.hitTest(x, y)) {
                    this.scrollOffset = this.slider.valueAt(x);
                    this.dragStart = 0;
                } else if (this.dragStart > 0) {
                    // Dragging left raises the offset: offset 100, dragStart 500 and x 450 give
                    // 150, clamped to 0..maxScroll.
                    int offset = this.scrollOffset + this.dragStart - x;
                    int maxScroll = this.maxScroll;
                    if (offset > maxScroll) {
                        offset = maxScroll;
                    } else if (offset < 0) {
                        offset = 0;
                    }

                    this.scrollOffset = offset;
                    this.dragStart = x;
                }

            } else if (event.getAction() == 1) {
                if (this.dragStart > 0) {
                    // Release applies the last movement and ends the drag.
                    int offset = this.scrollOffset + this.dragStart - x;
                    int maxScroll = this.maxScroll;
                    if (offset > maxScroll) {
                        offset = maxScroll;
                    } else if (offset < 0) {
                        offset = 0;
                    }

                    this.scrollOffset = offset;
                    this.dragStart = 0;
                }

            }
        } else if (state == 3) {
            if (event.getAction() == 0) {
                // In state 3, any touch down starts the exit timer.
                this.timer.setState(1);
                this.state = 5;
            }

        }
    }

    @Override
    public void animate(long delta) {
        if (this.state == 2) {
            Iterator iterator = this.cards.values().iterator();

            while (iterator.hasNext()) {
                PlayerBadge sprite = (PlayerBadge) iterator.next();
                // Cards follow scrollOffset only while listing; other states keep their last
                // position.
                sprite.anchorX = this.scrollOffset;
            }
            this.slider.setScroll(this.scrollOffset);
        }


        // Status and timer are updated in every state, including the exit states in which step
        // waits on the timer.
        this.statusSprite.update();
        this.timer.animate(delta);
    }

    @Override
    public void step() {
        int state = this.state;
        GameBean bean = this.bean;
        if (state == 0) {
            SocketManager socket = this.socket;
            // A socket that is already running is reused, so the cards are rebuilt from the
            // current page instead of connecting again.
            if (socket.running) {

                PageHistory pageHistory = bean.pageHistory;
                LevelData page = (LevelData) pageHistory.pages.get(pageHistory.index);

                Vector icons = page != null ? page.items : null;
                this.loadItems(icons);
                this.refreshLabels();
                this.state = 2;
            } else {
                String serverAddress = bean.hostAddress;

                this.socket.listener = this;
                int clientId = 1;
                ClientInfo newClient = new ClientInfo();
                newClient.address = serverAddress;
                newClient.id = clientId;
                // Client 1 must exist before queuePacket, which drops packets whose sender has no
                // ClientInfo. Frames from this address also map to id 1 through clientFor, which
                // onPacket requires.
                this.socket.clients.put(clientId, newClient);
                this.socket.start();
                // The connect packet carries the player name and color.
                Packet connectPacket = MessagePool.obtain(1);
                connectPacket.label = bean.playerName;
                connectPacket.value = bean.playerColor;
                connectPacket.senderId = 1;
                this.socket.queuePacket(connectPacket);
                this.statusSprite.setState(3);
                this.state = 1;
            }
        } else if (state == 4) {
            // With frames at 0, the counter goes 1 to 5 over five calls, and the sixth call starts
            // the timer.
            int i = this.frames;
            if (i < 5) {
                this.frames = i + 1;
            } else {
                this.timer.setState(1);
                this.state = 5;
            }
        } else if (state == 5) {
            if (this.timer.state == 2) {
                // This path stops the socket and goes to scene 2; state 6 below goes to scene 7
                // and leaves the socket running.
                this.socket.stop();
                bean.nextScene = 2;
            }

        } else if (state == 6) {
            if (this.timer.state == 2) {
                bean.nextScene = 7;
            }

        }
    }

    public void loadItems(Vector items) {
        ConcurrentSkipListMap cards = new ConcurrentSkipListMap();

        for (int i = 0; i < items.size(); i++) {
            IconState model = (IconState) items.get(i);
            PlayerBadge card = new PlayerBadge(this.bean);
            card.setState(model);
            // Cards sit in a row spaced by CARD_LAYOUT[2], and anchorX applies the current scroll.
            card.offsetX = Constants.CARD_LAYOUT[0] + Constants.CARD_LAYOUT[2] * i;
            card.offsetY = Constants.CARD_LAYOUT[1];
            card.anchorX = this.scrollOffset;
            cards.put(i, card);
        }

        this.cards = cards;
        // Example: 6 cards give 6*270-1280 = 340; 4 cards give -200, clamped to 0, so there is no
        // scrolling.
        this.maxScroll = cards.size() * 270 - 1280;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }

        this.slider.maxScroll = this.maxScroll;
        // Clamping keeps the offset valid when the new list is shorter.
        if (this.scrollOffset > this.maxScroll) {
            this.scrollOffset = this.maxScroll;
        }

    }


    /**
     * Relies on labels 0 and 1 created in init.
     */
    public void refreshLabels() {
        ((LabelView) this.labels.get(0)).text = this.bean.goodCountText;
        ((LabelView) this.labels.get(1)).text = this.bean.evilCountText;
    }

}
