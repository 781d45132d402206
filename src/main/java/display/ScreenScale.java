/*
 * Sets how the window's system bars behave through one static call on the controller passed in,
 * and keeps no state of its own.
 */
package display;

import android.view.WindowInsetsController;

/**
 * Hidden system bars come back only for a moment when the user swipes from an edge (R and newer).
 */
public final class ScreenScale {

    public static void applyBehavior(WindowInsetsController c) {
        c.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
