// Stand-in for the ad SDK's request configuration: the test device ids are not kept.
package request;

import java.util.List;

public final class RequestConfig {

    public RequestConfig(List<String> testDeviceIds) {
    }
}
