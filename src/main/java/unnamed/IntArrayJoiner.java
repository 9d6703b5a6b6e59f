/*
 * Joins numbers with a separator for request paths, with the int version widening to longs so both
 * share one loop, and encodes text as UTF-8.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * Joins numbers for request paths, and turns text into bytes.
 */
public final class IntArrayJoiner {
    private IntArrayJoiner() {
    }

    public static String join(long[] values, String separator) {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; values != null && i < values.length; i++) {
            // Separators go only between values, so {4, 7, 9} with "," gives "4,7,9".
            if (i > 0) {
                joined.append(separator);
            }
            joined.append(values[i]);
        }
        return joined.toString();
    }

    public static String join(int[] values, String separator) {
        // A null array becomes zero-length, so the result is an empty string.
        long[] longs = new long[values == null ? 0 : values.length];
        for (int i = 0; i < longs.length; i++) {
            longs[i] = values[i];
        }
        return join(longs, separator);
    }

    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
