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
}
