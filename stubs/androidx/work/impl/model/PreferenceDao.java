// Stand-in for androidx.work's preference DAO: named long values in memory.
package androidx.work.impl.model;

import app.storage.PreferenceEntry;

import java.util.HashMap;

public class PreferenceDao {
    private final HashMap<String, Long> values = new HashMap<>();
    // Writes of the open transaction, or null outside one.
    private HashMap<String, Long> pending;

    /** Returns the stored value, or null when the key is absent. */
    public Long m(String key) {
        if (pending != null && pending.containsKey(key)) {
            return pending.get(key);
        }
        return values.get(key);
    }

    public void p(PreferenceEntry e) {
        if (pending != null) {
            pending.put(e.key, e.value);
        } else {
            values.put(e.key, e.value);
        }
    }

    public void begin() {
        pending = new HashMap<>();
    }

    public void end(boolean keep) {
        if (keep && pending != null) {
            values.putAll(pending);
        }
        pending = null;
    }
}
