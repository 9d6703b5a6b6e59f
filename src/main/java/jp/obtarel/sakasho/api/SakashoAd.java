package jp.obtarel.sakasho.api;

import unnamed.LaunchEventSender;

/**
 * [広告]
 * Ad tracking calls that the game makes.
 */
public class SakashoAd {

    private SakashoAd() {}

    /** Keeps the URL the game was launched with (null when it was not launched by a URL). */
    public static void setLaunchURL(String url) {
        LaunchEventSender.setLaunchUrl(url);
    }
}
