/*
 * Draws the hue ring and a center dot, and turns touches into a color. onMeasure sizes the ring
 * and dot from the smaller side, and it must run before onDraw, which needs ringBounds. A touch
 * that starts outside the dot recolors the dot from the touch angle. A press that starts on the
 * dot and is released on it passes the dot's color to listener.
 */
package app.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

public final class ColorWheelView extends View {
    public ColorListener listener;
    public Paint ringPaint;
    public RectF ringBounds;
    public float radius;
    public float centerX;
    public float centerY;
    public boolean pressed;
    public boolean selected;
    public Paint dotPaint;

    public ColorWheelView(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.translate(this.centerX, this.centerY);
        canvas.drawOval(this.ringBounds, this.ringPaint);
        float radius = this.radius;
        Paint paint = this.dotPaint;
        canvas.drawCircle(0.0F, 0.0F, radius, paint);
        // While pressed, an outline is drawn just outside the dot: opaque while the finger is on
        // the dot and half transparent off it. Style and color are restored afterwards, because
        // setAlpha changes the stored color.
        if (this.pressed) {
            int color = paint.getColor();
            paint.setStyle(Paint.Style.STROKE);
            paint.setAlpha(this.selected ? 255 : 128);
            canvas.drawCircle(0.0F, 0.0F, this.radius + paint.getStrokeWidth(), paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        this.centerX = (float) (width / 2);
        this.centerY = (float) (height / 2);
        int minSize = width > height ? height : width;
        Paint paint = this.ringPaint;
        int wheelWidth = minSize / 6;
        paint.setStrokeWidth((float) wheelWidth);
        this.dotPaint.setStrokeWidth((float) (minSize / 30));
        this.radius = (float) wheelWidth;
        // Example 600 by 900: minSize 600, stroke and dot radius 100, halfStroke 250, so the
        // ring's stroke spans 200 to 300 from the center and fits the narrower side.
        float halfStroke = 0.5F * (minSize - paint.getStrokeWidth());
        this.ringBounds = new RectF(-halfStroke, -halfStroke, halfStroke, halfStroke);
        this.setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - this.centerX;
        float dy = event.getY() - this.centerY;
        boolean inCircle = Math.sqrt((double) (dx * dx + dy * dy)) <= (double) this.radius;
        switch (event.getAction()) {
        // Actions 0, 2 and 1 are down, move and up. A down outside the dot falls through to the
        // move case, so it picks a color at once.
        case 0:
            this.pressed = inCircle;
            if (inCircle) {
                this.selected = true;
                this.invalidate();
                return true;
            }
        case 2:
            if (!this.pressed) {
                // Dividing the angle by a full turn gives a fraction going clockwise on screen, as
                // the sweep gradient runs. Example: straight above the center, atan2 is -π/2,
                // giving -0.25 and then 0.75, which is 0xFF80FF00.
                float angle = (float) Math.atan2(dy, dx) / 6.283185F;
                if (angle < 0.0F) {
                    ++angle;
                }

                this.dotPaint.setColor(ColorPickerDialog.colorAt(angle));
            } else {
                // Redraws only when the finger crosses the dot's edge.
                if (this.selected == inCircle) {
                    return true;
                }

                this.selected = inCircle;
            }

            this.invalidate();
            return true;
        case 1:
            if (this.pressed) {
                if (inCircle) {
                    int color = this.dotPaint.getColor();
                    this.listener.onColorPicked(color);
                }

                this.pressed = false;
                this.invalidate();
            }
        default:
            return true;
        }
    }
}
