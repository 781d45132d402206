/*
 * Sets the cutout mode on window params; the change takes effect only once those params are
 * applied to the window.
 */
package compat;

import android.os.Build;
import android.view.WindowManager;

/**
 * Lets the window draw into the display cutout on the short edges (P and newer).
 */
public final class WindowHelper {

    public static void prepare(WindowManager.LayoutParams attrs) {
        // The constant exists only from API 28, so older versions leave the params unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attrs.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }
}
