// Stand-in for the Google ad SDK's boolean flags: both are off, so ads initialise on the
// calling thread.
package com.google.android.gms.internal.ads;

public final class n8 {
    public static n8 a = new n8();
    public static n8 b = new n8();

    public Object s() {
        return Boolean.FALSE;
    }
}
