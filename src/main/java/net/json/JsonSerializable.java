/*
 * Declares the single callback an object implements to add its own fields to a writer.
 */
package net.json;

import android.util.JsonWriter;

import java.io.IOException;

/**
 * Something that writes itself into an open JSON object.
 */
public interface JsonSerializable {
    void writeJson(JsonWriter w) throws IOException;
}
