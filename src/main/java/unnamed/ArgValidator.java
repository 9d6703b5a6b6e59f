package unnamed;

/**
 * Checks a bridge call's arguments before any request is built; a bad one throws
 * IllegalArgumentException, which the bridge answers with INVALID_ARGUMENT.
 */
public final class ArgValidator {
    private ArgValidator() {
    }

    /** Every element must be a non-empty string. A null array has nothing to check. */
    public static void validate(String[] values) {
        if (values == null) {
            return;
        }
        for (String value : values) {
            if (value == null || value.isEmpty()) {
                throw new IllegalArgumentException("empty element");
            }
        }
    }

    /** The string must be non-empty. */
    public static void validate(String value) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("empty string");
        }
    }

    /** The array must hold at least one id. */
    public static void validate(int[] values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("no ids");
        }
    }

    /** The array must hold at least one id. */
    public static void validate(long[] values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("no ids");
        }
    }

    /** The array must hold at least one element; the elements are not checked. */
    public static void requireNonEmptyArray(String[] values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("empty array");
        }
    }
}
