// Stand-in for the Google ad SDK's request configuration: the test device ids are not kept.
package com.google.android.gms.ads;

import java.util.List;

public final class RequestConfiguration {

    public RequestConfiguration(List<String> testDeviceIds) {
    }
}
