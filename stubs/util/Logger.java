// Stand-in for the ad SDK's logger: writes to android.util.Log.
package util;

import android.util.Log;

public final class Logger {
    private static final String TAG = "Ads";

    public static void error(String message, Throwable t) {
        Log.e(TAG, message, t);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
