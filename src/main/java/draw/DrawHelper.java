/*
 * Places a Drawable on a Canvas by scaling only its design-unit top-left through ScreenMetrics,
 * while its width and height stay in pixels.
 */
package draw;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import app.ui.ScreenMetrics;

public final class DrawHelper {
    /**
     * left and top are design units; width and height are already pixels.
     */
    public static void drawDrawable(Canvas canvas, Drawable d, int left, int top, int width, int height, ScreenMetrics m) {
        // The cast truncates, so left 101 with scaleX 1.5 gives x 151, not 151.5.
        int x = (int) (left * m.scaleX);
        int y = (int) (top * m.scaleY);
        d.setBounds(x, y, x + width, y + height);
        d.draw(canvas);
    }
}
