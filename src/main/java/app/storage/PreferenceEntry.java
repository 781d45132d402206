/*
 * Holds an immutable key and value pair.
 */
package app.storage;

/**
 * A named long value, as JobIdAllocator stores it in the WorkDatabase. The constructor takes a
 * primitive long so that int arguments widen to it.
 */
public final class PreferenceEntry {
    public final String key;
    public final Long value;

    public PreferenceEntry(String key, long value) {
        this.key = key;
        // The primitive argument is boxed here, so value is never null.
        this.value = value;
    }
}
