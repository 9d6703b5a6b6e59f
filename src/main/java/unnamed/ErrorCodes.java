package unnamed;

/**
 * Reply codes that the SDK itself gives. An answer from the server that is not a success carries
 * its HTTP status instead, so these stay below 100.
 */
public final class ErrorCodes {
    public static final int OK = 0;
    public static final int SYSTEM_ERROR = 1;
    public static final int NETWORK_ERROR = 2;
    public static final int INVALID_ARGUMENT = 3;
    public static final int INVALID_PLAYER_DATA = 4;

    private ErrorCodes() {
    }
}
