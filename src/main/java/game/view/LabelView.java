/*
 * Draws one text string at the renderer's offset, with the paint picked by the inherited state:
 * state 1 uses paint 2, state 2 draws with paint 16 and then paint 15, state 3 uses paint 10, and
 * any other state draws nothing.
 */
package game.view;

import android.graphics.Canvas;

import app.ui.GameRenderer;
import app.ui.StyledPaint;

import com.game.core.GameBean;

public final class LabelView extends GameRenderer{

    public String text;

    public LabelView(GameBean gameBean) {
        super(gameBean);
    }

    public final void draw(Canvas canvas) {
        int state = this.state;
        String text;
        int offsetX;
        int offsetY;
        StyledPaint paint;

        if(state == 1) {
            this.drawText(canvas, this.text, this.offsetX, this.offsetY, this.getPaint(2));
            return;
        } else if (state == 2) {
            // Drawn twice with different paints, the second on top of the first.
            this.drawText(canvas, this.text, this.offsetX, this.offsetY, this.getPaint(16));
            text = this.text;
            offsetX = this.offsetX;
            offsetY = this.offsetY;
            paint = this.getPaint(15);
        } else {
            if(state != 3) {
                return;
            }

            text = this.text;
            offsetX = this.offsetX;
            offsetY = this.offsetY;
            paint = this.getPaint(10);
        }

        // States 2 and 3 both end with this call, which is why each branch first loads its text,
        // position and paint into locals.
        this.drawText(canvas, text, offsetX, offsetY, paint);
    }

}
