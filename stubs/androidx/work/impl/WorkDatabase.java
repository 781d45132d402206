// Stand-in for androidx.work's WorkDatabase: an in-memory preference store. Writes between c()
// and f() are kept only if h() was called in between.
package androidx.work.impl;

import androidx.work.impl.model.PreferenceDao;

public class WorkDatabase {
    private final PreferenceDao preferences = new PreferenceDao();
    private boolean successful;

    /** Begins a transaction. */
    public void c() {
        successful = false;
        preferences.begin();
    }

    public PreferenceDao j() {
        return preferences;
    }

    /** Marks the transaction successful. */
    public void h() {
        successful = true;
    }

    /** Ends the transaction, keeping its writes only if it was marked successful. */
    public void f() {
        preferences.end(successful);
        successful = false;
    }
}
