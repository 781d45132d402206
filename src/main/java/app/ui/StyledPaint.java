package app.ui;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

/**
 * Paint subclass that carries its own reusable bounds objects, so the draw helpers can measure and
 * lay out without allocating a new Rect or RectF on each call.
 */
public final class StyledPaint extends Paint {
    /**
     * 座標を中心にするかのフラグ
     * 1：中心点が座標
     * それ以外：左上が座標
     */
    public int centered;

    public Rect textBounds;
    public RectF rectBounds;

    /**
     * StyledPaintの生成.
     *
     * @param alpha　:= Alpha.
     * @param red    := Red.
     * @param green  := Green.
     * @param blue   := Blue.
     */
    public StyledPaint(int alpha, int red, int green, int blue) {
        super();
        textBounds = new Rect();
        rectBounds = new RectF();
        setAntiAlias(true);
        setARGB(alpha, red, green, blue);
    }

    /**
     * StyledPaintの生成.
     *
     * @param red     := Red.
     * @param green   := Green.
     * @param blue    := Blue.
     * @param size    := 文字サイズ.
     * @param density := 端末の拡大率.
     */
    public StyledPaint(int red, int green, int blue, int size, float density) {
        super();
        textBounds = new Rect();
        rectBounds = new RectF();
        setAntiAlias(true);
        setTypeface(Typeface.DEFAULT_BOLD);
        setARGB(255, red, green, blue);
        // Text size is in pixels: size times density, e.g. 40 * 2.0 = 80.
        setTextSize(size * density);
    }

    /**
     * Leaves textBounds and rectBounds null, so an instance built this way can't be passed to
     * drawText or drawRoundedRect.
     */
    public StyledPaint() {}
}
