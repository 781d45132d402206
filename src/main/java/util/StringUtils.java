/*
 * Joins a prefix and an int with Java string concatenation. A null prefix would give the text
 * "null" in front of the number.
 */
package util;

/**
 * Number to text for labels.
 */
public final class StringUtils {

    /**
     * Returns prefix followed by v in decimal, so 0 gives "0" with an empty prefix.
     */
    public static String asText(int v, String prefix) {
        return prefix + v;
    }
}
