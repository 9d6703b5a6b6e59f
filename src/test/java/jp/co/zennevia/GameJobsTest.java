/*
 * Robolectric tests that drive the game's Android-side jobs the way the system or Unity scripts
 * would: intent and layout handling in the activity, local notification alarms, push messages, the
 * OS notification switch, memory use, and hand-offs for sharing and broadcasting. Most checks read
 * side effects through Robolectric shadows: logs by tag, scheduled alarms, posted notifications
 * and the next started activity. Work that runs on the Unity host is waited for with
 * UnityHost.awaitIdle() before asserting.
 */
package jp.co.zennevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.service.notification.StatusBarNotification;

import com.unity3d.player.UnityPlayer;

import host.UnityHost;

import java.util.ArrayList;
import java.util.List;

import jp.co.zennevia.notification.LocalNotification;
import jp.co.zennevia.notification.NotificationSetting;
import jp.co.zennevia.profiling.Profiling;
import jp.co.zennevia.social.DdpUnityPlayerNativeActivity;
import jp.co.zennevia.social.LiveBroadcasting;
import jp.co.zennevia.social.SocialSharing;
import jp.obtarel.sakasho.core.BridgeTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The game's Android jobs, as Android and Unity's scripts start them.
 */
public class GameJobsTest extends BridgeTestBase {

    /**
     * True only when some log under the tag equals the message exactly, unlike countLogs, which
     * matches a prefix.
     */
    private static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts logs under the tag that start with the message, so lines with trailing detail, such
     * as the layout lines after "--->", are counted too.
     */
    private static int countLogs(String tag, String message) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            count += item.msg.startsWith(message) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void gameActivityHandsOnIntentsAndLogsLayouts() {
        // Setup with a first view intent already yields two listener logs; the later newIntent
        // adds one more, hence 2 and then 3.
        ActivityController<DdpUnityPlayerNativeActivity> game = Robolectric.buildActivity(DdpUnityPlayerNativeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ddp://first"))).setup();
        assertEquals(2, countLogs("PushNotificationListener", "on new intent called"));

        game.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ddp://second")));
        assertEquals(3, countLogs("PushNotificationListener", "on new intent called"));

        // Taken as a baseline because setup may already have logged layouts; one dispatched global
        // layout must add exactly one line.
        int frames = countLogs("DdpUnityPlayerNativeActivity", "--->");
        game.get().getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(frames + 1, countLogs("DdpUnityPlayerNativeActivity", "--->"));
    }

    private static List<StatusBarNotification> posted() {
        // Reads the manager of UnityPlayer.currentActivity and copies its active-notification
        // array into a list.
        NotificationManager manager = (NotificationManager) UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<StatusBarNotification> list = new ArrayList<StatusBarNotification>();
        for (StatusBarNotification notification : manager.getActiveNotifications()) {
            list.add(notification);
        }
        return list;
    }

    @Test
    public void localNotificationAlarmsAreSetReplacedFiredAndCleared() throws Exception {
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        LocalNotification local = new LocalNotification();
        // Both calls use id 7, so the second replaces the first: one alarm remains, with the 6000
        // ms trigger.
        local.sendNotification(5000L, 7, "tick", "first");
        local.sendNotification(6000L, 7, "tick", "title", "message", "/sdcard/bell.ogg", "https://example.invalid/news");
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals(6000L, scheduled.get(0).getTriggerAtMs());

        scheduled.get(0).operation.send();
        // Sending the alarm's PendingIntent starts the posting; awaitIdle lets the host finish
        // that work before the notification is read.
        UnityHost.awaitIdle();
        Notification shown = posted().get(0).getNotification();
        assertEquals(7, posted().get(0).getId());
        assertEquals("title", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("message", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("tick", shown.tickerText.toString());
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The sound path becomes a file: URI on the notification's channel, and the link becomes
        // the data of the tap intent.
        assertEquals(Uri.parse("file:///sdcard/bell.ogg"), manager.getNotificationChannel(shown.getChannelId()).getSound());
        assertEquals(Uri.parse("https://example.invalid/news"), shadowOf(shown.contentIntent).getSavedIntent().getData());

        local.clearNotification(7);
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());

        // The three-argument form gives a title only: the text comes out empty, the channel uses
        // the default notification sound, and tapping opens the app's own package.
        local.sendNotification(5000L, 8, "only");
        shadowOf(alarms).getScheduledAlarms().get(0).operation.send();
        UnityHost.awaitIdle();
        // Index 1 is the second notification posted in this test.
        Notification plain = posted().get(1).getNotification();
        assertEquals("only", plain.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("", plain.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(android.provider.Settings.System.DEFAULT_NOTIFICATION_URI, manager.getNotificationChannel(plain.getChannelId()).getSound());
        assertEquals(activity.getPackageName(), shadowOf(plain.contentIntent).getSavedIntent().getPackage());
    }

    /**
     * Broadcasts a push the way the messaging service delivers it, to this package only and with
     * the title "Game"; a null collapseKey or null extras leave that extra out, and awaitIdle lets
     * the receiver finish before the caller checks.
     */
    private void push(String message, String collapseKey, String extras) throws Exception {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(activity.getPackageName())
                .putExtra("message", message).putExtra("message_title", "Game");
        if (collapseKey != null) {
            push.putExtra("collapse_key", collapseKey);
        }
        if (extras != null) {
            push.putExtra("extras", extras);
        }
        activity.sendBroadcast(push);
        UnityHost.awaitIdle();
    }

    @Test
    public void pushesWhilePausedPostOnTheirChannelAndCollapse() throws Exception {
        // The pushes are sent while paused; they end up posted as notifications, and no toast is
        // shown.
        jp.obtarel.sakasho.core.SakashoSystem.pause();
        // Four pushes give three notifications: a channel_id in the extras picks that channel,
        // unparsable or absent extras fall back to ddp_default_notification_channel_id, and the
        // two "news" pushes share one slot.
        push("one", null, "{\"channel_id\":\"events\"}");
        push("two", null, "not json");
        push("three", "news", null);
        push("four", "news", null);
        List<StatusBarNotification> shown = posted();
        assertEquals(3, shown.size());
        assertEquals("events", shown.get(0).getNotification().getChannelId());
        assertEquals("ddp_default_notification_channel_id", shown.get(1).getNotification().getChannelId());
        assertTrue(shown.get(0).getId() != shown.get(1).getId());
        // A collapse key becomes the tag with id 0, so the later push replaces the earlier one and
        // its text is "four".
        assertEquals("news", shown.get(2).getTag());
        assertEquals(0, shown.get(2).getId());
        assertEquals("four", shown.get(2).getNotification().extras.getString(Notification.EXTRA_TEXT));
        assertEquals(0, ShadowToast.shownToastCount());

        // Opening the game from the notification reaches the listener.
        int opened = countLogs("PushNotificationListener", "on new intent called");
        PendingIntent tap = shown.get(2).getNotification().contentIntent;
        tap.send();
        Intent launch = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("four", launch.getStringExtra("message"));
        // Setup of a fresh activity plus delivery of the launch intent add two listener logs
        // together.
        Robolectric.buildActivity(DdpUnityPlayerNativeActivity.class).setup().newIntent(launch);
        assertEquals(opened + 2, countLogs("PushNotificationListener", "on new intent called"));
    }

    @Test
    public void osNotificationSettingAndMemoryUse() {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // CheckOSPushStatus follows the app-level enabled switch: true by default here, and false
        // once the shadow turns it off.
        assertTrue(new NotificationSetting().CheckOSPushStatus());
        shadowOf(manager).setNotificationsEnabled(false);
        assertFalse(new NotificationSetting().CheckOSPushStatus());
        assertTrue(Profiling.getUsedMemorySize() > 0);
    }

    @Test
    public void socialSharingStartsTheAppOrReportsItMissing() throws Exception {
        final List<Integer> results = new ArrayList<Integer>();
        // Collects the codes passed back: 1 when the target app is missing and no activity starts,
        // 0 once it starts.
        SocialSharing.PluginCallback callback = results::add;
        SocialSharing.toTwitter(callback, "hi");
        SocialSharing.toLINE(callback, "hi");
        assertEquals("[1, 1]", results.toString());
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

        shadowOf(activity.getPackageManager()).addPackage("com.twitter.android");
        shadowOf(activity.getPackageManager()).addPackage("jp.naver.line.android");
        SocialSharing.toTwitter(callback, "hi");
        Intent text = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("com.twitter.android", text.getPackage());
        assertEquals("text/plain", text.getType());
        assertEquals("hi", text.getStringExtra(Intent.EXTRA_TEXT));
        SocialSharing.toTwitter(callback, "pic", "file:///shot.png");
        Intent image = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("image/png", image.getType());
        assertEquals(Uri.parse("file:///shot.png"), image.getParcelableExtra(Intent.EXTRA_STREAM));
        SocialSharing.toLINE(callback, "a b");
        // Text goes into the LINE URL form-encoded, so the space becomes +; an image path is
        // appended as given, hence the double slash below.
        assertEquals("line://msg/text/a+b", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        // A null callback is allowed and adds no code, which is why six codes remain: two 1s, then
        // a 0 each for the two tweets, the LINE text and the store.
        SocialSharing.toLINE(null, "pic", "/shot.png");
        assertEquals("line://msg/image//shot.png", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        SocialSharing.openStore(callback, "com.example.game");
        assertEquals("market://details?id=com.example.game", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        assertEquals("[1, 1, 0, 0, 0, 0]", results.toString());
    }

    @Test
    public void liveBroadcastingNeedsTheApp() {
        // Without the broadcasting app's package installed, starting a broadcast launches nothing.
        assertFalse(LiveBroadcasting.isInstalled());
        LiveBroadcasting.startBroadcasting("my match");
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

        shadowOf(activity.getPackageManager()).addPackage("com.dena.mirrativ");
        assertTrue(LiveBroadcasting.isInstalled());
        LiveBroadcasting.startBroadcasting("my match&1");
        // The title is form-encoded (a space becomes +, & becomes %26), and the app's package is
        // sent as app_id.
        assertEquals("mirr:///broadcast/live?title=my+match%261&app_id=" + activity.getPackageName(),
                shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        LiveBroadcasting.openStore();
        assertEquals("market://details?id=com.dena.mirrativ", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void viewFrameLogReadsTheUnityPlayer() throws Exception {
        // After awaitIdle, the first "ddp unity" log is "--->" followed by two integers joined by
        // a comma.
        new NotificationSetting().LogUnityViewFrame();
        UnityHost.awaitIdle();
        assertTrue(ShadowLog.getLogsForTag("ddp unity").get(0).msg.matches("--->\\d+,\\d+"));
    }
}
