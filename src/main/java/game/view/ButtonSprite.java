/*
 * A button whose state picks its icon through iconFor, and which is drawn shifted down and right
 * for a short time after a press. setPressed sets clicked and stamps the wall-clock time.
 * drawButton compares the current time with that stamp on every draw, so the push-in needs no
 * per-frame update. Scenes read clicked and clear it themselves; clearing it this way does not
 * touch the stamp.
 */
package game.view;

import android.graphics.Canvas;

import app.ui.GameRenderer;

import com.game.core.GameBean;

/**
 * A tappable icon. Scenes hit-test it themselves, call setPressed(true), and later poll and clear
 * clicked. hitTest is the inherited one and does not look at the state.
 */
public final class ButtonSprite extends GameRenderer {
    public boolean clicked;

    // Time of the last press; the icon is drawn pushed in for PRESS_MS after it.
    private long pressedAt;
    private static final long PRESS_MS = 150;
    private static final int PRESS_SHIFT = 4;

    public ButtonSprite(GameBean gameBean) {
        super(gameBean);
    }

    public final void setPressed(boolean pressed) {
        this.clicked = pressed;
        // A release keeps pressedAt, so a press made within the last 150 ms is still drawn shifted
        // after setPressed(false).
        if (pressed) {
            this.pressedAt = System.currentTimeMillis();
        }
    }

    public final void drawButton(Canvas canvas) {
        int id = iconFor(this.state);
        // State 0, and any state without an icon, hides the button.
        if (id == 0) {
            return;
        }
        int shift = 0;
        // pressedAt 0 means never pressed. A press at time t drawn at t + 100 shifts by 4; at t +
        // 150 it does not.
        if (this.pressedAt != 0 && System.currentTimeMillis() - this.pressedAt < PRESS_MS) {
            shift = PRESS_SHIFT;
        }
        // The shift is added in design units to both axes, so the icon moves down and right.
        this.drawIcon(canvas, id, this.offsetX + shift, this.offsetY + shift);
    }

    /**
     * Several states share an icon, e.g. 8 and 12 both return 57, so only the state tells which
     * action a button means.
     */
    private static int iconFor(int state) {
        switch (state) {
            case 1: return 14;  // help (MenuScene)
            case 2: return 5;   // play (MenuScene)
            case 3: return 8;   // name (play hub)
            case 4: return 9;   // create a room (play hub)
            case 5: return 10;  // Wi-Fi settings (play hub)
            case 6: return 11;  // how to connect (play hub)
            case 7: return 12;  // search for rooms (play hub)
            case 8: return 57;  // back (play hub)
            case 9: return 69;  // start the game (TableScene)
            case 10: return 73; // go: start the round's pass
            case 11: return 74; // ok / generic action
            case 12: return 57; // back: close the board, pass on
            case 13: return 56; // next
            case 14: return 51; // choose red (left count)
            case 15: return 52; // choose blue (right count)
            case 16: return 79; // end the game
            case 17: return 68; // finish
            case 18: return 59; // edit the counts
            case 19: return 49; // roles hidden (eye)
            case 20: return 50; // roles shown (eyebrow)
            case 21: return 48; // info menu
            case 22: return 47; // open the role board
            case 23: return 71; // hide the panel; count down
            case 24: return 70; // show the panel; count up
            case 25: return 58; // clear the team
            case 26: return 39; // approve
            case 27: return 38; // reject
            case 28: return 54; // random fill
            case 29: return 44; // mission success
            case 30: return 45; // mission fail
            case 31: return 83; // pick the selected tile
            default: return 0;
        }
    }
}
