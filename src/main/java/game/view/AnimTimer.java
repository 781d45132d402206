/*
 * Draws a timed black curtain over the whole 1280x752 design space; in mode 0 it only holds the
 * splash logo's alpha and position. animate adds the elapsed milliseconds to frame, but only while
 * opening or closing, and switches state once the 200 ms fade has run. draw turns frame into one
 * of eight paint indices and fills the screen with that paint. A fade moves only as far as animate
 * has been called between draws.
 */
package game.view;

import android.graphics.Canvas;

import app.ui.GameRenderer;

import com.game.core.GameBean;

/**
 * Screen curtain. States: 3 opening (fades from black) then 0; 0 idle, draws nothing; 1 closing
 * (fades to black) then 2; 2 black, held until the caller sets another state. frame counts the
 * milliseconds spent in the current state, and setState resets it.
 *
 * With mode 0 it is SplashScene's logo instead: alpha and offsetX/Y hold the logo's fade and
 * top-left, and the scene drives it without calling draw or animate.
 */
public final class AnimTimer extends GameRenderer {
    public GameBean game;
    public int alpha;

    // The fade runs through paints 18..25 (black, alpha 255 down to 45), one step per STEP_MS, so
    // it takes 8 x 25 = 200 ms.
    private static final int STEPS = 8;
    private static final int STEP_MS = 25;
    // Top-left of the splash logo in design units: a 400x400 logo centred in 1280x752.
    private static final int[] LOGO_OFFSET = new int[]{440, 176};

    public AnimTimer(GameBean gameBean) {
        super(gameBean);
        this.game = gameBean;
    }

    /**
     * Any mode other than 0 leaves the object just as the one-argument constructor does.
     */
    public AnimTimer(GameBean gameBean, int mode) {
        super(gameBean);
        this.game = gameBean;
        if (mode == 0) {
            this.alpha = 0;
            this.setOffset(LOGO_OFFSET);
        }
    }

    public final void animate(long delta) {
        if (this.state != 1 && this.state != 3) {
            return;
        }
        // With 16 ms frames, frame reaches 208 on the thirteenth call, which passes 200 and ends
        // the fade.
        this.frame += (int) delta;
        if (this.frame >= STEPS * STEP_MS) {
            // Opening ends idle, closing ends black.
            this.setState(this.state == 3 ? 0 : 2);
        }
    }

    public final void draw(Canvas canvas) {
        int step = this.frame / STEP_MS;
        // Clamping keeps the paint inside 18..25 when frame overshoots, e.g. frame 210 gives step
        // 8, which is cut to 7.
        if (step > STEPS - 1) {
            step = STEPS - 1;
        }
        int paint;
        if (this.state == 3) {
            paint = 18 + step;
        } else if (this.state == 1) {
            // Closing counts down from 25 and ends on paint 18, the same paint that state 2 then
            // holds.
            paint = 25 - step;
        } else if (this.state == 2) {
            paint = 18;
        } else {
            return;
        }
        this.drawScaledRect(canvas, 0, 0, 1280, 752, this.getPaint(paint));
    }
}
