/*
 * Drives the system-level bridge calls and checks what they change: which game id is connecting,
 * which per-game preferences file values land in, whether initialization succeeds, whether network
 * calls still go out after finish, how an incoming push is shown, and which logger is installed.
 * Game 1001 is the initialized one when each test starts, as the first getGameIds result shows.
 * The tests also expect the sakasho.debug property to be unset at the start, since the logger test
 * checks the release logger before setting it.
 */
package jp.obtarel.sakasho.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import unnamed.PlatformLogger;
import unnamed.ReleaseLogger;

/**
 * The system calls: start and end, the active game, pause and resume, the logger.
 */
public class SystemJobTest extends BridgeTestBase {

    @Test
    public void activeGameIdIsTheConnectingOneAndIsRecorded() {
        // Until a game is set active there is no connecting id and saveValue refuses to store, so
        // stored values need an active game.
        assertNull(PlatformBridge.sakashoSystemGetConnectingGameId());
        assertFalse(SakashoSystem.saveValue("k", "v"));
        // With only the initialized game known, the list holds 1001 alone.
        assertArrayEquals(new String[] { "1001" }, SakashoSystem.getGameIds(""));

        PlatformBridge.sakashoSystemSetActiveGameId("2002");
        // Setting the same id twice must not record it twice: the next list holds 2002 once, after
        // 1001.
        PlatformBridge.sakashoSystemSetActiveGameId("2002");
        assertEquals("2002", PlatformBridge.sakashoSystemGetConnectingGameId());
        assertArrayEquals(new String[] { "1001", "2002" }, SakashoSystem.getGameIds("1001"));
        assertTrue(SakashoSystem.saveValue("k", "v"));
        assertEquals("v", SakashoSystem.getStoredValue("k"));
        // The value is written to the active game's own file, sakasho_pref_ followed by its id, so
        // the 2002 file holds it.
        assertEquals("v", activity.getSharedPreferences("sakasho_pref_2002", Context.MODE_PRIVATE).getString("k", null));

        // Finish clears the connecting id that the active game set.
        PlatformBridge.sakashoSystemFinish();
        assertNull(PlatformBridge.sakashoSystemGetConnectingGameId());
    }

    @Test
    public void debugBuildRefusesEnvironmentOne() {
        // Ends the session that is already open, so each initialize here starts a new one.
        PlatformBridge.sakashoSystemFinish();
        // Without the debug property, environment 1 is accepted.
        assertTrue(PlatformBridge.sakashoSystemInitialize(activity, "Android", "2.0.0", 1, "1001", "key"));
        PlatformBridge.sakashoSystemFinish();
        System.setProperty("sakasho.debug", "true");
        // With the debug property set, environment 1 is refused while environment 0 still
        // initializes, and the refused call needs no finish before the retry.
        assertFalse(PlatformBridge.sakashoSystemInitialize(activity, "Android", "2.0.0", 1, "1001", "key"));
        assertTrue(PlatformBridge.sakashoSystemInitialize(activity, "Android", "2.0.0", 0, "1001", "key"));
    }

    @Test
    public void preferencesMoveIntoTheGameFileOnce() {
        PlatformBridge.sakashoSystemFinish();
        SharedPreferences common = activity.getSharedPreferences("sakasho_pref", Context.MODE_PRIVATE);
        // Entries in the shared sakasho_pref file before initialize are copied into the game's
        // file with their types kept, then removed from the shared file.
        common.edit().putString("token", "abc").putInt("count", 3).commit();
        assertTrue(PlatformBridge.sakashoSystemInitialize(activity, "Android", "2.0.0", 0, "3003", "key"));
        SharedPreferences game = activity.getSharedPreferences("sakasho_pref_3003", Context.MODE_PRIVATE);
        assertEquals("abc", game.getString("token", null));
        assertEquals(3, game.getInt("count", 0));
        assertTrue(common.getAll().isEmpty());

        // An entry added to the shared file after the move stays there through the next initialize
        // of the same game, so the move is not repeated.
        common.edit().putString("later", "x").commit();
        PlatformBridge.sakashoSystemFinish();
        assertTrue(PlatformBridge.sakashoSystemInitialize(activity, "Android", "2.0.0", 0, "3003", "key"));
        assertEquals("x", common.getString("later", null));
        assertFalse(game.contains("later"));
    }

    @Test
    public void finishStopsRequests() throws Exception {
        PlatformBridge.sakashoSystemFinish();
        // After finish, a network call yields neither a reply message nor a server request.
        PlatformBridge.sakashoMasterGetMasters(1, "{}");
        assertEquals(0, settledMessages().size());
        assertEquals("", requests());
    }

    @Test
    public void pushWhileActiveIsAToastAndWhilePausedANotification() throws Exception {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(activity.getPackageName())
                .putExtra("message", "hello").putExtra("message_title", "Game");
        // While paused, the push becomes one notification and no toast.
        PlatformBridge.sakashoSystemPause();
        activity.sendBroadcast(push);
        settledMessages();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertEquals(0, ShadowToast.shownToastCount());

        PlatformBridge.sakashoSystemResume();
        // putExtra changes the same intent, so its message becomes "again"; once resumed, it shows
        // as a toast and the notification count stays at 1.
        activity.sendBroadcast(push.putExtra("message", "again"));
        settledMessages();
        assertEquals("again", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void onlyDebugBuildsTakeTheGamesLogger() {
        // Without the debug property, asking for the game's logger still leaves the release logger
        // installed; with the property set, the same call installs the platform logger.
        PlatformBridge.sakashoSystemSetLogger(true);
        assertTrue(SakashoSystem.getLogger() instanceof ReleaseLogger);
        System.setProperty("sakasho.debug", "true");
        PlatformBridge.sakashoSystemSetLogger(true);
        assertTrue(SakashoSystem.getLogger() instanceof PlatformLogger);
    }
}
