package unnamed;

/**
 * Checks on int arrays that the bridge reads from its JSON arguments.
 */
public final class IntArrayUtil {
    private IntArrayUtil() {
    }

    /**
     * Whether the inventory types name all types: a negative type is the constant for all types,
     * as the single "type" argument of sakashoInventoryGetInventories uses it.
     */
    public static boolean coversAllTypes(int[] types) {
        for (int type : types) {
            if (type < 0) {
                return true;
            }
        }
        return false;
    }
}
