/*
 * Serialises and parses packet bodies using separate fields. Writes touch only chunks and length,
 * and reads touch only buffer and position.
 */
package app.ui;

import app.util.ByteUtil;

import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * Writes a packet body as a list of byte chunks, or reads one back from buffer.
 * Writes append to chunks and add to length, and leave position alone: Packet.toBytes copies the
 * chunks out through position afterwards. Reads take from buffer at position and advance it.
 * A string is an int byte count followed by its UTF-8 bytes.
 */
public final class ByteReader {
    public Vector chunks;
    public int length;
    public int position;
    public byte[] buffer;

    public ByteReader(int position) {
        this.position = position;
        this.chunks = new Vector();
    }

    public void writeInt(int v) {
        byte[] b = ByteUtil.intToBytes(v);
        chunks.add(b);
        length += b.length;
    }

    /**
     * null is written as an empty string.
     */
    public void writeString(String s) {
        byte[] b = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
        // For example, "hi" adds two chunks, the count 2 as four bytes followed by two bytes, so
        // length grows by 6.
        writeInt(b.length);
        chunks.add(b);
        length += b.length;
    }

    /**
     * Returns 0 when fewer than 4 bytes are left; position then stays where it is.
     */
    public int readInt() {
        // buffer must be set before any read, because this line dereferences it.
        if (buffer.length - position < 4) {
            return 0;
        }
        int v = ByteUtil.getInt(position, buffer);
        position += 4;
        return v;
    }

    /**
     * Returns "" when the byte count is negative or runs past the end of buffer.
     */
    public String readString() {
        int len = readInt();
        // readInt has already moved past the count, so on a bad count position stays just after
        // it. For example, a 10-byte buffer holding a count of 20 at position 0 leaves position at
        // 4.
        if (len < 0 || len > buffer.length - position) {
            return "";
        }
        String s = new String(buffer, position, len, StandardCharsets.UTF_8);
        position += len;
        return s;
    }
}
