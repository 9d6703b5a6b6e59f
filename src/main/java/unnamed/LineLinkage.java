/*
 * Forwards every call to one BrowserLinkage for the "line" service, whose kept delegate and flag
 * join all the calls here. The after-OAuth calls pass no code, so their request body holds only
 * the flag.
 */
package unnamed;

import jp.obtarel.sakasho.core.delegate.PlatformDelegate;

/**
 * The player's linkage with a LINE account, signed in through the browser (see BrowserLinkage).
 */
public final class LineLinkage {
    private static final BrowserLinkage LINKAGE = new BrowserLinkage("line");

    private LineLinkage() {
    }

    public static void link(boolean isOverwritable, PlatformDelegate delegate) {
        LINKAGE.link(isOverwritable, delegate);
    }

    /**
     * Answers the delegate kept by link; if none is kept, a fresh PlatformDelegate(0, 0) gets the
     * answer.
     */
    public static void linkWithLineAfterOAuth() {
        LINKAGE.linkAfterOAuth(null);
    }

    public static void createPlayerFromLineAfterOAuth() {
        LINKAGE.createPlayerAfterOAuth(null);
    }

    public static void getLinkageStatus(PlatformDelegate delegate) {
        LINKAGE.getLinkageStatus(delegate);
    }

    public static void unlink(PlatformDelegate delegate) {
        LINKAGE.unlink(delegate);
    }

    public static void clearCallback() {
        LINKAGE.clearCallback();
    }
}
