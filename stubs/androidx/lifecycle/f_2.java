// Stand-in for androidx.lifecycle's lifecycle registry: events are not dispatched.
package androidx.lifecycle;

public class f_2 {

    public void b(b_2 event) {
    }
}
