// Stand-in for androidx.lifecycle's LifecycleRegistry, which comes only as an AAR: events are not
// dispatched.
package androidx.lifecycle;

public class LifecycleRegistry {

    /**
     * Does nothing here, while androidx's version moves the registry's state and notifies
     * observers.
     */
    public void handleLifecycleEvent(Lifecycle.Event event) {
    }
}
