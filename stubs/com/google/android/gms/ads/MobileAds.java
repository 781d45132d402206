// Stand-in for the Google ad SDK's MobileAds: the request configuration is not kept.
package com.google.android.gms.ads;

public final class MobileAds {

    public static void setRequestConfiguration(RequestConfiguration config) {
    }
}
