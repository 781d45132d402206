// Stand-in for the Facebook ad SDK's AdSettings: test devices are not registered anywhere.
package com.facebook.ads;

public final class AdSettings {

    public static void addTestDevice(String id) {
    }
}
