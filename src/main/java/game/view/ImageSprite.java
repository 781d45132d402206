/*
 * Draws a status banner chosen by state; the three visible states differ only in which Constants
 * text they show. The owner must call update once per frame, because draw reads frame to choose
 * how many dots follow the text.
 */
package game.view;

import android.graphics.Canvas;

import config.Constants;
import app.ui.GameRenderer;

import com.game.core.GameBean;

/**
 * Status banner: a dim bar across the screen at offsetY with a centred message. States: 0 hidden,
 * 1 leaving, 2 room closed by the host, 3 connecting.
 */
public final class ImageSprite extends GameRenderer {
    private static final int BAR_HEIGHT = 120;
    // Frames per step of the trailing dots, e.g. 20 frames of ~16 ms is about a third of a second.
    private static final int DOT_FRAMES = 20;
    private static final String[] DOTS = new String[]{"", ".", "..", "..."};

    public ImageSprite(GameBean gameBean) {
        super(gameBean);
    }

    /**
     * Called once per frame; the frame count animates the trailing dots.
     */
    public final void update() {
        this.frame++;
    }

    public final void draw(Canvas canvas) {
        String text;
        if (this.state == 1) {
            text = Constants.quitText;
        } else if (this.state == 2) {
            text = Constants.roomText;
        } else if (this.state == 3) {
            text = Constants.joinText;
        } else {
            return;
        }
        // The bar spans the screen less offsetX on each side, so offsetX 0 gives the full width.
        this.drawScaledRect(canvas, this.offsetX, this.offsetY, 1280 - 2 * this.offsetX, BAR_HEIGHT, this.getPaint(7));
        if (text == null) {
            return;
        }
        // E.g. frame 45 gives 45 / 20 = 2 and 2 % 4 = 2, so "..". The dots cycle every 80 frames.
        String dots = DOTS[(this.frame / DOT_FRAMES) % DOTS.length];
        // The text goes at x 640, the middle of the 1280 design width, and at the bar's vertical
        // midpoint.
        this.drawText(canvas, text + dots, 640, this.offsetY + BAR_HEIGHT / 2, this.getPaint(4));
    }
}
