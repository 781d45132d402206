/*
 * Receives Google Mobile Ads interstitial load results and writes them into the activity's
 * interstitialAd field. A success stores the new ad, and a failure stores null, so an earlier ad
 * is not left there after a failed load.
 */
package ui;

import com.game.wifiavalon.MainActivity;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Keeps the loaded interstitial in the activity, or clears it when none came. It never asks
 * again itself: a retry on failure would loop through message 4.
 */
public final class AdEventListener extends InterstitialAdLoadCallback {
    public final MainActivity activity;

    public AdEventListener(MainActivity a) {
        this.activity = a;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        activity.interstitialAd = ad;
    }

    @Override
    public void onAdFailedToLoad(String error) {
        activity.interstitialAd = null;
    }
}
