// Stand-in for the Google ad SDK's request configuration parcel: holds nothing.
package com.google.android.gms.internal.ads;

public final class ab {

    public ab() {
    }
}
