/*
 * Emits a named object into a JsonWriter that must already be inside an open object, writing each
 * map entry as a string property in the map's iteration order.
 */
package net.json;

import android.util.JsonWriter;

import java.io.IOException;
import java.util.Map;

/**
 * Writes request headers as a "headers" object of name/value pairs.
 */
public final class JsonHeaders {

    /**
     * A null map gives an empty object.
     */
    public static void write(JsonWriter w, Map<String, String> h) throws IOException {
        w.name("headers").beginObject();
        if (h != null) {
            for (Map.Entry<String, String> e : h.entrySet()) {
                w.name(e.getKey()).value(e.getValue());
            }
        }
        w.endObject();
    }
}
