// Stand-in for the ad SDK's ad request: carries nothing.
package request;

import builder.DialogColorListener;

public final class InitCallback {

    public InitCallback(DialogColorListener builder) {
    }
}
