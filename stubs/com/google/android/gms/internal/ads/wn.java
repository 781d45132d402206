// Stand-in for the Google ad SDK's initialisation listener: holds nothing.
package com.google.android.gms.internal.ads;

public final class wn {

    public wn(int kind, Object owner) {
    }
}
