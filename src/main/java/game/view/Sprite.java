/*
 * Draws one fixed icon at the offset, picked purely from state, with no timing or touch handling.
 * Several screens reuse the class by giving each instance a different state, and states that share
 * a purpose are grouped in pairs below.
 */
package game.view;

import android.graphics.Canvas;

import app.ui.GameRenderer;

import com.game.core.GameBean;

/**
 * A single icon at the offset, chosen by state. State 0 and states without an icon draw nothing.
 */
public final class Sprite extends GameRenderer {

    public Sprite(GameBean gameBean) {
        super(gameBean);
    }

    public final void draw(Canvas canvas) {
        int id;
        // Each case only picks an icon id; the single drawIcon call after the switch draws it.
        switch (this.state) {
            case 1:
                // MenuScene's Facebook button (handler message 2).
                id = 6;
                break;
            case 2:
                // MenuScene's YouTube button (handler message 3).
                id = 7;
                break;
            case 3:
                // Team counters: 3 is the type-1 (blue) side, 4 the type-2 (red) side.
                id = 52;
                break;
            case 4:
                id = 51;
                break;
            case 5:
                // Result labels beside the right (blue) and left (red) counts.
                id = 34;
                break;
            case 6:
                id = 35;
                break;
            case 7:
                // Vote result pieces beside the approve and reject totals.
                id = 66;
                break;
            case 8:
                id = 67;
                break;
            case 9:
                // Mission result pieces beside the success and fail counts.
                id = 44;
                break;
            case 10:
                id = 45;
                break;
            case 11:
            // Two states share icon 53, so the same art can be set from two screens.
            case 14:
                // Round marker, during the game (11) and on the results page (14).
                id = 53;
                break;
            // State 12 has no case, so, like 0, it draws nothing.
            case 13:
                id = 62;
                break;
            default:
                return;
        }
        // The position comes only from the offset; the size is left to drawIcon.
        this.drawIcon(canvas, id, this.offsetX, this.offsetY);
    }
}
