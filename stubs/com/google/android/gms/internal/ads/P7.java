// Stand-in for the Google ad SDK's flag loader: loads no flags; ya is only a key.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class P7 {
    public static Object ya = new Object();

    public static void a(Context context) {
    }
}
