// Stand-in for androidx.lifecycle's lifecycle events.
package androidx.lifecycle;

public enum b_2 {
    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY,
    ON_ANY
}
