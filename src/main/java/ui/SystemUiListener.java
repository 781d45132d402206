/*
 * Reacts to the older system UI visibility callback. Whenever the reported flags lack
 * SYSTEM_UI_FLAG_FULLSCREEN, it posts message 12 to the activity's handler; otherwise it does
 * nothing.
 */
package ui;

import android.view.View;

import com.game.wifiavalon.MainActivity;

/**
 * Before R: when the fullscreen flag has been cleared, message 12 sets it again.
 */
public final class SystemUiListener implements View.OnSystemUiVisibilityChangeListener {
    public final MainActivity activity;

    public SystemUiListener(MainActivity a) {
        this.activity = a;
    }

    @Override
    public void onSystemUiVisibilityChange(int vis) {
        if ((vis & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            activity.handler.sendEmptyMessage(12);
        }
    }
}
