// Stand-in for the Google ad SDK's ad request: carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {

    public AdRequest(Builder builder) {
    }

    /**
     * Stand-in for the ad request builder: builds nothing.
     */
    public static final class Builder {

        public Builder(int kind) {
        }
    }
}
