// Stand-in for the ad SDK's background initialisation task: runs SettingsManager.initialize.
package adinit;

import android.content.Context;

public final class InitTask implements Runnable {
    private final SettingsManager manager;
    private final Context context;

    public InitTask(SettingsManager m, Context c, int kind) {
        this.manager = m;
        this.context = c;
    }

    @Override
    public void run() {
        manager.initialize(context);
    }
}
