// Stand-in for the Google ad SDK's interstitial ad: loads nothing, shows nothing. Every load reports
// at once that no ad is available.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class InterstitialAd {

    public static void load(Context context, String unitId, AdRequest request, InterstitialAdLoadCallback cb) {
        // Runs inside load, while the Google SDK calls back later.
        cb.onAdFailedToLoad("No ad");
    }

    public void show(Activity activity) {
    }
}
