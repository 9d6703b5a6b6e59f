package unnamed;

import jp.obtarel.sakasho.core.SakashoSystem;
import jp.obtarel.sakasho.core.delegate.CookedResponseDelegate;
import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.http.CookedRequestBody;
import jp.obtarel.sakasho.core.network.SakashoRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launch events for ad tracking. Keeps the URL the game was launched with, and the one set for
 * FOX; the launch, resume and analytics events go to the server with it. The ad trackers
 * themselves are not part of this client. The events get no reply: their answer only reaches the
 * SDK's observers.
 */
public final class LaunchEventSender {
    static final String DUID_KEY = "sakasho_ad_duid";

    private static String launchUrl;
    private static String foxLaunchUrl;

    private LaunchEventSender() {
    }

    public static void setLaunchUrl(String url) {
        launchUrl = url;
    }

    public static void setLaunchUrlWithFox(String url) {
        foxLaunchUrl = url;
    }

    public static void sendLaunchEvent(String payloadJson) throws JSONException {
        send("/v1/ad/launch", launchUrl, payloadJson, new JSONObject().put("browser_tracking", true));
    }

    /** A launch event that asks the server not to track the launch through the browser. */
    public static void sendLaunchEventWithoutBrowserTracking(String payloadJson) throws JSONException {
        send("/v1/ad/launch", launchUrl, payloadJson, new JSONObject().put("browser_tracking", false));
    }

    public static void sendResumeEvent(String payloadJson) throws JSONException {
        send("/v1/ad/resume", launchUrl, payloadJson, new JSONObject());
    }

    public static void sendAnalyticsEvent(String eventId, String payloadJson) throws JSONException {
        send("/v1/ad/analytics", launchUrl, payloadJson,
                new JSONObject().put("event_id", eventId == null ? JSONObject.NULL : eventId));
    }

    public static void sendLaunchEventWithFox(String payloadJson) throws JSONException {
        send("/v1/ad/fox/launch", foxLaunchUrl, payloadJson, new JSONObject());
    }

    public static void sendResumeEventWithFox(String payloadJson) throws JSONException {
        send("/v1/ad/fox/resume", foxLaunchUrl, payloadJson, new JSONObject());
    }

    /**
     * Answers with this device's ad-tracking id ({"duid":…}): made once and kept in the
     * preferences that all games on the device share.
     */
    public static void sendDuid(PlatformDelegate delegate) {
        String duid = SakashoSystem.getPreferenceValue(DUID_KEY);
        if (duid == null) {
            duid = SakashoSystem.createUuid();
            SakashoSystem.saveScopedValue("", DUID_KEY, duid);
        }
        try {
            ErrorResponder.sendError(delegate, ErrorCodes.OK, new JSONObject().put("duid", duid).toString());
        } catch (JSONException e) {
            ErrorResponder.sendError(delegate, e.toString());
        }
    }

    private static void send(String path, String url, String payloadJson, JSONObject body) throws JSONException {
        body.put("launch_url", url == null ? JSONObject.NULL : url);
        body.put("payload", payloadJson == null ? JSONObject.NULL : payloadJson);
        new SakashoRequest(SakashoRequest.POST, path, new CookedRequestBody(body.toString()))
                .send(new CookedResponseDelegate(new PlatformDelegate(0, 0)));
    }
}
