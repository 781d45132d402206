/*
 * Watches inset changes on a view and posts message 12 to the activity's handler whenever the
 * status bar or the navigation bar is reported visible. WindowInsets.isVisible and
 * WindowInsets.Type need API 30.
 */
package ui;

import android.view.View;
import android.view.WindowInsets;

import com.game.wifiavalon.MainActivity;

/**
 * On R and newer: when the status or navigation bars show, message 12 hides them again.
 * Only kind 0 is used.
 */
public final class InsetsListener implements View.OnApplyWindowInsetsListener {
    public final MainActivity activity;
    public final int kind;

    public InsetsListener(MainActivity a, int kind) {
        this.activity = a;
        this.kind = kind;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        if (insets.isVisible(WindowInsets.Type.statusBars())
                || insets.isVisible(WindowInsets.Type.navigationBars())) {
            activity.handler.sendEmptyMessage(12);
        }
        // The insets are handed back to the view's own handling, so default processing still runs
        // after the check.
        return v.onApplyWindowInsets(insets);
    }
}
