/*
 * Converts between an int and its four wire bytes, most significant first.
 */
package app.util;

/**
 * Ints on the wire are 4 bytes, big-endian.
 */
public final class ByteUtil {

    /**
     * b must hold 4 bytes from offset.
     */
    public static int getInt(int offset, byte[] b) {
        // The & 0xff masks stop sign extension; for example, bytes 0, 0, 1, 2 give 258, and a 0xFF
        // byte counts as 255, not -1.
        return (b[offset] & 0xff) << 24
                | (b[offset + 1] & 0xff) << 16
                | (b[offset + 2] & 0xff) << 8
                | (b[offset + 3] & 0xff);
    }

    public static byte[] intToBytes(int v) {
        byte[] b = new byte[4];
        // The >>> shifts and byte casts keep 8 bits each; for example, 258 gives 0, 0, 1, 2.
        b[0] = (byte) (v >>> 24);
        b[1] = (byte) (v >>> 16);
        b[2] = (byte) (v >>> 8);
        b[3] = (byte) v;
        return b;
    }
}
