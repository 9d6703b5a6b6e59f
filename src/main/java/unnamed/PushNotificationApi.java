package unnamed;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import jp.obtarel.sakasho.core.SakashoSystem;
import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.network.SakashoRequest;

import org.json.JSONObject;

/**
 * Push notifications: whether the player takes them (kept by the server), this device's
 * registration, sending them to players, and on the device the permission to show them and the
 * channels they show on.
 */
public final class PushNotificationApi {
    private static final String PUSH = "/v1/push_notification";
    private static final String POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";

    private PushNotificationApi() {
    }

    public static void blockPushNotifications(PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.POST, PUSH + "/block", null, delegate);
    }

    public static void acceptPushNotifications(PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.POST, PUSH + "/accept", null, delegate);
    }

    public static void getPushNotificationStatus(PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.GET, PUSH + "/status", null, delegate);
    }

    /**
     * Gives the server the token that the push service gave this device; the server knows the
     * device by the device key that every request carries. No reply is asked for.
     */
    public static void updateDeviceToken(String deviceToken) {
        RequestSender.send(SakashoRequest.PUT, PUSH + "/device_token", RequestSender.fields("device_token", deviceToken),
                new PlatformDelegate(0, 0));
    }

    /** To the given players; with no list, the path names none. */
    public static void sendPushNotification(int[] recipientIds, String message, Integer timeToLive, String iOSCategory,
            Integer iOSBadgeNumber, String iOSSoundPath, String androidMessageTitle, String androidCollapseKey,
            String androidLargeIconName, String androidLargeIconUrl, String androidSmallIconName, String extras,
            PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.POST,
                PUSH + "/players" + (recipientIds != null ? "/" + IntArrayJoiner.join(recipientIds, ",") : ""),
                content(message, timeToLive, iOSCategory, iOSBadgeNumber, iOSSoundPath, androidMessageTitle,
                        androidCollapseKey, androidLargeIconName, androidLargeIconUrl, androidSmallIconName, extras),
                delegate);
    }

    public static void sendPushNotificationToFriends(String message, Integer timeToLive, String iOSCategory,
            Integer iOSBadgeNumber, String iOSSoundPath, String androidMessageTitle, String androidCollapseKey,
            String androidLargeIconName, String androidLargeIconUrl, String androidSmallIconName, String extras,
            PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.POST, PUSH + "/friends",
                content(message, timeToLive, iOSCategory, iOSBadgeNumber, iOSSoundPath, androidMessageTitle,
                        androidCollapseKey, androidLargeIconName, androidLargeIconUrl, androidSmallIconName, extras),
                delegate);
    }

    public static void sendPushNotificationToAllUsers(String message, Integer timeToLive, String iOSCategory,
            Integer iOSBadgeNumber, String iOSSoundPath, String androidMessageTitle, String androidCollapseKey,
            String androidLargeIconName, String androidLargeIconUrl, String androidSmallIconName, String extras,
            PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.POST, PUSH + "/all",
                content(message, timeToLive, iOSCategory, iOSBadgeNumber, iOSSoundPath, androidMessageTitle,
                        androidCollapseKey, androidLargeIconName, androidLargeIconUrl, androidSmallIconName, extras),
                delegate);
    }

    /** Asks the player to allow notifications, where Android asks for that (API 33 and later). */
    public static void registerPushNotificationSettings() {
        Activity activity = SakashoSystem.getActivity();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && activity != null
                && activity.checkSelfPermission(POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[] { POST_NOTIFICATIONS }, 0);
        }
    }

    /** A channel that notifications can show on (API 26 and later; before, none is needed). */
    public static void createNotificationChannel(String id, String name, int importance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) SakashoSystem.getActivity()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(id, name, importance));
        }
    }

    /** The fields of a push, under the names that the push carries when it arrives. */
    private static JSONObject content(String message, Integer timeToLive, String iOSCategory, Integer iOSBadgeNumber,
            String iOSSoundPath, String androidMessageTitle, String androidCollapseKey, String androidLargeIconName,
            String androidLargeIconUrl, String androidSmallIconName, String extras) {
        return RequestSender.fields("message", message, "time_to_live", timeToLive, "category", iOSCategory,
                "badge", iOSBadgeNumber, "sound", iOSSoundPath, "message_title", androidMessageTitle,
                "collapse_key", androidCollapseKey, "large_icon_name", androidLargeIconName,
                "large_icon_url", androidLargeIconUrl, "small_icon_name", androidSmallIconName, "extras", extras);
    }
}
