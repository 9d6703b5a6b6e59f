/*
 * Forwards each call to one shared BrowserLinkage built for the "twitter" provider, so linking,
 * the after-OAuth steps, status, unlinking and callback clearing all act on the same instance.
 */
package unnamed;

import jp.obtarel.sakasho.core.delegate.PlatformDelegate;

/**
 * The player's linkage with a Twitter account, signed in through the browser (see BrowserLinkage).
 */
public final class TwitterLinkage {
    private static final BrowserLinkage LINKAGE = new BrowserLinkage("twitter");

    private TwitterLinkage() {
    }

    public static void link(boolean isOverwritable, PlatformDelegate delegate) {
        LINKAGE.link(isOverwritable, delegate);
    }

    public static void linkWithTwitterAfterOAuth() {
        // Passes null where the other calls pass a delegate; neither after-OAuth entry point takes
        // a delegate of its own.
        LINKAGE.linkAfterOAuth(null);
    }

    public static void createPlayerFromTwitterAfterOAuth() {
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
