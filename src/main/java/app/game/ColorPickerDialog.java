/*
 * Shows a dialog whose content is a hue ring with a dot in the middle. Touching the ring recolors
 * the dot, and releasing on the dot passes its color to the wheel's listener, a
 * DialogColorListener built around this dialog. colorAt maps a fraction of a turn to the same
 * color the ring's gradient shows at that angle, so the dot matches the touched spot. initialColor
 * must be set before the dialog is created, because onCreate reads it once.
 */
package app.game;

import app.dialog.DialogColorListener;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.os.Bundle;

public final class ColorPickerDialog extends Dialog {
    /**
     * Seven stops, spaced evenly by both the gradient and colorAt; red sits at both ends so the
     * ring closes without a seam.
     */
    public static final int hueColors[] = {
            0xFFFF0000, // Red
            0xFFFF00FF, // Magenta
            0xFF0000FF, // Blue
            0xFF00FFFF, // Cyan
            0xFF00FF00, // Green
            0xFFFFFF00, // Yellow
            0xFFFF0000  // Red
    };
    public int initialColor;
    public ColorListener listener;

    public ColorPickerDialog(Context ctx) {super(ctx);}

    /**
     * Blends each channel linearly between neighboring stops. Example t 0.25: scaled 1.5, segment
     * 1, localT 0.5, and magenta to blue gives red 255 + round(-127.5) = 128, so 0xFF8000FF. The t
     * >= 1 guard keeps segment + 1 inside the array.
     */
    public static int colorAt(float t) {
        if (t <= 0.0f) return hueColors[0];
        if (t >= 1.0f) return hueColors[hueColors.length - 1];

        float scaled = t * (hueColors.length - 1);
        int segment = (int) scaled;
        float localT = scaled - segment;

        int from = hueColors[segment];
        int to = hueColors[segment + 1];

        int alpha = Color.alpha(from) + Math.round(localT * (Color.alpha(to) - Color.alpha(from)));
        int red = Color.red(from) + Math.round(localT * (Color.red(to) - Color.red(from)));
        int green = Color.green(from) + Math.round(localT * (Color.green(to) - Color.green(from)));
        int blue = Color.blue(from) + Math.round(localT * (Color.blue(to) - Color.blue(from)));

        return Color.argb(alpha, red, green, blue);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DialogColorListener pickerListener = new DialogColorListener(this);

        ColorWheelView wheelView = new ColorWheelView(this.getContext());
        wheelView.listener = pickerListener;
        // The gradient is centered at 0,0 because ColorWheelView translates the canvas to its
        // center before drawing.
        SweepGradient hueGradient = new SweepGradient(0.0f, 0.0f, hueColors, null);
        Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wheelPaint.setShader(hueGradient);
        wheelPaint.setStyle(Paint.Style.STROKE);
        wheelView.ringPaint = wheelPaint;
        Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(initialColor);
        wheelView.dotPaint = dotPaint;
        this.setContentView(wheelView);
        this.setTitle("Pick a Color");
    }
}
