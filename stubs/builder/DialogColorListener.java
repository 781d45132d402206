// Stand-in for the ad SDK's ad request builder: builds nothing.
package builder;

public final class DialogColorListener {

    public DialogColorListener(int kind) {
    }
}
