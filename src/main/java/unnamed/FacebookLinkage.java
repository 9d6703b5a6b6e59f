package unnamed;

import jp.obtarel.sakasho.core.delegate.PlatformDelegate;

/**
 * The player's linkage with a Facebook account, signed in through the browser (see
 * BrowserLinkage). The game hands over the code that the sign-in came back with.
 */
public final class FacebookLinkage {
    private static final BrowserLinkage LINKAGE = new BrowserLinkage("facebook");

    private FacebookLinkage() {
    }

    public static void link(boolean isOverwritable, PlatformDelegate delegate) {
        LINKAGE.link(isOverwritable, delegate);
    }

    public static void linkAfterOAuth(String code) {
        LINKAGE.linkAfterOAuth(code);
    }

    public static void createPlayerAfterOAuth(String code) {
        LINKAGE.createPlayerAfterOAuth(code);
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
