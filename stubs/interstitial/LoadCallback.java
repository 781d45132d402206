// Stand-in for the ad SDK's interstitial load callback: the type ui.AdEventListener extends.
package interstitial;

public abstract class LoadCallback {

    public abstract void onAdLoaded(UriStore ad);

    public abstract void onAdFailedToLoad(String error);
}
