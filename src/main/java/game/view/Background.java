/*
 * Draws the scene backdrop chosen by state, and draws nothing in any other state. Icon 1 is given
 * the full design size, while icon 4 is placed at the offset with no size passed.
 */
package game.view;

import android.graphics.Canvas;

import app.ui.GameRenderer;

import com.game.core.GameBean;

/**
 * State 0: the ground image stretched over the whole 1280x752 design space. State 1: the title
 * art at the offset.
 */
public final class Background extends GameRenderer {

    public Background(GameBean gameBean) {
        super(gameBean);
    }

    public final void draw(Canvas canvas) {
        if (this.state == 0) {
            this.drawIconScaled(canvas, 1, 0, 0, 1280, 752);
        } else if (this.state == 1) {
            this.drawIcon(canvas, 4, this.offsetX, this.offsetY);
        }
    }
}
