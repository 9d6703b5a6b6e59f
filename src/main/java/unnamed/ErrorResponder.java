package unnamed;

import jp.obtarel.sakasho.core.delegate.PlatformDelegate;

/**
 * Replies that the SDK gives without asking the server.
 */
public final class ErrorResponder {
    private ErrorResponder() {
    }

    /** A system error with that message. */
    public static void sendError(PlatformDelegate delegate, String message) {
        delegate.onFailure(ErrorCodes.SYSTEM_ERROR, message, null);
    }

    /** A reply with that ErrorCodes code; OK is a success. */
    public static void sendError(PlatformDelegate delegate, int code, String body) {
        if (code == ErrorCodes.OK) {
            delegate.onSuccess(body);
        } else {
            delegate.onFailure(code, null, body);
        }
    }
}
