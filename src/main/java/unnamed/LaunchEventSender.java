package unnamed;

/**
 * Launch events for ad tracking. Keeps the URL the game was launched with.
 */
public final class LaunchEventSender {
    private static String launchUrl;

    private LaunchEventSender() {
    }

    public static void setLaunchUrl(String url) {
        launchUrl = url;
    }

    public static String getLaunchUrl() {
        return launchUrl;
    }
}
