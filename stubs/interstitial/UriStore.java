// Stand-in for the ad SDK's interstitial ad: loads nothing, shows nothing. Every load reports
// at once that no ad is available.
package interstitial;

import android.app.Activity;
import android.content.Context;

import request.InitCallback;

public class UriStore {

    public static void load(Context context, String unitId, InitCallback request, LoadCallback cb) {
        cb.onAdFailedToLoad("No ad");
    }

    public void show(Activity activity) {
    }
}
