/*
 * Central static state for the SDK. initialize() asks native code for the build type, API URLs and
 * common key, then sets up main and worker handlers, per-game preferences and the session and
 * account managers; reset() tears most of this down. Values live in preference files named
 * sakasho_pref_ plus a scope: "" for device-wide values, the game id, or the final game id set
 * later through setFinalGameId(). dispatch() reaches the main thread and postToWorker() a
 * background HandlerThread, and posted tasks are dropped while no handler exists. Request ids come
 * from a counter, and pending ones are tracked in a locked set.
 */
package jp.obtarel.sakasho.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import jp.obtarel.sakasho.app.SakashoPushNotificationReceiver;
import jp.obtarel.sakasho.core.aoitsuru.SakashoLogin;
import jp.obtarel.sakasho.core.network.SakashoRequest;
import jp.obtarel.sakasho.core.shimeharitsuru.SakashoNgWords;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountManager;
import unnamed.ActivityBridge;
import unnamed.DebugLogger;
import unnamed.DeviceInfoCollector;
import unnamed.EventObservers;
import unnamed.IntArrayJoiner;
import unnamed.LoginCallback;
import unnamed.LoginInfo;
import unnamed.PathSegmentUtil;
import unnamed.ReleaseLogger;
import unnamed.SakashoLogger;
import unnamed.SessionManager;
import unnamed.UserTokenApi;

public class SakashoSystem
{
    static final String TAG = SakashoSystem.class.getSimpleName();

    /**
     * A load failure is not rethrown, so the class still initializes, but any later native call
     * will throw UnsatisfiedLinkError.
     */
    static
    {
        try
        {
            System.loadLibrary("sakasho");
        }
        catch (UnsatisfiedLinkError e)
        {
            // isDebugBuild() is native too, so the release logger is set without asking it.
            logger = new ReleaseLogger();
            getLogger();
        }
    }

    private static Activity activity;
    private static List<EventObservers.Observer> observers;
    private static String gameId;
    private static String userId;
    private static String finalGameId;
    private static String sssBaseUrl;
    /**
     * Reset to 0 by each initialize(), so ids handed out by nextRequestId() restart at 1.
     */
    private static int requestCounter;
    private static SakashoLogger logger;
    private static Handler mainHandler;
    private static HandlerThread workerThread;
    private static Handler workerHandler;
    /**
     * initialize() starts a DeviceKeyTask only while this is null, and reset() leaves it in place.
     */
    static String deviceKey;
    private static JSONObject deviceInfo;

    /**
     * Set by pause() and resume(); volatile so that other threads see the latest value without
     * locking.
     */
    private static volatile boolean active = true;

    /**
     * Guarded by locking the set itself rather than the class.
     */
    private static Set<Integer> activeRequestIds = new HashSet<Integer>();

    private SakashoSystem()
    {
    }

    public static void dispatch(Runnable task)
    {
        dispatchDelayed(task, false, 0);
    }

    public static void dispatch(Runnable task, boolean executeLater)
    {
        dispatchDelayed(task, executeLater, 0);
    }

    /**
     * Runs the task inline only when already on the main thread and executeLater is false;
     * otherwise it posts the task to the main handler. The delay is 0 from both public overloads.
     * With no handler the task is dropped silently.
     */
    private static void dispatchDelayed(Runnable task, boolean executeLater, long delay)
    {
        if (executeLater || Thread.currentThread() != Looper.getMainLooper().getThread())
        {
            Handler mainHandler = getMainHandler();
            if (mainHandler == null)
            {
                getLogger();
            }
            else
            {
                mainHandler.postDelayed(task, delay);
            }
        }
        else
        {
            task.run();
        }
    }

    /**
     * The worker looper runs queued tasks one at a time in post order; with no worker the task is
     * dropped.
     */
    public static void postToWorker(Runnable task)
    {
        Handler workerHandler = getWorkerHandler();
        if (workerHandler == null)
        {
            getLogger();
        }
        else
        {
            workerHandler.post(task);
        }
    }

    /**
     * Returns false only when a debug build is asked for environment 1, before any handler or
     * stored state changes; otherwise it returns true. Calling it again replaces the handlers,
     * observers and game id, and resets the request counter and the pending set.
     */
    public static boolean initialize(Activity activity, String sdkType,
            String sdkVersionNumber, int environment, String gameId, String commonKey)
    {
        getLogger();

        String buildId = getBuildId();
        getLogger();

        // A debug build refuses environment 1
        if (isDebugBuild() && environment == 1)
        {
            getLogger();
            return false;
        }

        // Created only after the build check, so a refused call starts no thread. The worker of an
        // earlier initialize() is quit first.
        releaseWorker();
        mainHandler = new Handler(Looper.getMainLooper());
        workerThread = new HandlerThread("workder");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());

        String commonPreferenceName = "sakasho_pref";

        // Must be set before addGameId below, which writes through this static field.
        SakashoSystem.activity = activity;

        // Move values from the shared preference file into the per-game one
        final SharedPreferences pref = getPreferences(activity, gameId);
        // Migration runs only while the per-game file is empty. Because migratePreferences then
        // clears sakasho_pref, a second game id finds nothing left to copy.
        if (pref.getAll().isEmpty())
        {
            migratePreferences(activity.getSharedPreferences(commonPreferenceName, Context.MODE_PRIVATE), pref);
        }

        SakashoSystem.gameId = gameId;
        // finalGameId stays null until setFinalGameId(). Until then saveValue() fails and
        // getStoredValue() returns null.
        SakashoSystem.userId = null;
        SakashoSystem.finalGameId = null;

        Context appContext = activity.getApplicationContext();
        if (deviceKey == null)
        {
            new DeviceKeyTask(appContext).execute();
        }

        // The id is recorded both in the device-wide list (scope "") and in the list under its own
        // scope, which setFinalGameId() later extends.
        addGameId(gameId, "");
        addGameId(gameId, gameId);
        getLogger();

        setCommonKey(commonKey);
        getLogger();

        PackageInfo pi = getPackageInfo(appContext);
        // Produces "SakashoClient/Android-<sdkType>/SDK:<sdkVersionNumber>/Client:<versionCode>",
        // with "N/A" when package info can't be read.
        String userAgent = "SakashoClient/" + "Android-" + sdkType + "/SDK:" + sdkVersionNumber + "/Client:"
                + (pi != null ? String.valueOf(pi.versionCode) : "N/A");
        getLogger();

        deviceInfo = DeviceInfoCollector.collect(appContext);

        SakashoRequest.initialize(appContext, gameId, userAgent, deviceInfo, getApiBaseURL(environment), getEmojiMap(environment));
        sssBaseUrl = getSSSBaseURL(environment);
        SessionManager.init(activity);
        AccountManager.init();
        ActivityBridge.attach(activity);

        {
            // The list is rebuilt on each call, so a repeated initialize() doesn't duplicate
            // observers; dispatchToObservers() calls them in this order.
            observers = new ArrayList<EventObservers.Observer>();

            observers.add(SessionManager.createObserver());

            observers.add(AccountManager.createObserver());
        }

        requestCounter = 0;
        synchronized (activeRequestIds)
        {
            activeRequestIds.clear();
        }

        return true;
    }

    /**
     * Appends gameId to the "sakasho_game_ids" JSON list in that scope unless it is already
     * there. Synchronized so two writers can't both extend the same old list.
     */
    private static synchronized void addGameId(String gameId, String scope)
    {
        JSONArray gameIds = loadGameIds(scope);
        {
            final int size = gameIds.length();
            for (int index = 0; index < size; index++)
            {
                try
                {
                    // An entry that can't be read as a string is logged and skipped, and the
                    // search goes on.
                    if (gameId.equals(gameIds.getString(index)))
                    {
                        return;
                    }
                }
                catch (JSONException e)
                {
                    getLogger();
                }
            }
        }

        // Example: the stored list ["g1"] plus "g2" is saved as ["g1","g2"].
        gameIds.put(gameId);

        saveScopedValue(scope, "sakasho_game_ids", gameIds.toString());
    }

    /**
     * A missing or unparsable value yields an empty array, so callers never get null.
     */
    private static synchronized JSONArray loadGameIds(String scope)
    {
        String gameIdsString = getValueInScope(scope, "sakasho_game_ids");
        if (gameIdsString == null)
        {
            gameIdsString = "[]";
        }

        JSONArray gameIds;
        try
        {
            gameIds = new JSONArray(gameIdsString);
        }
        catch (JSONException e)
        {
            getLogger();
            gameIds = new JSONArray();
        }
        return gameIds;
    }

    /**
     * Entries that fail getString are left out, so the result can be shorter than the stored list.
     */
    public static String[] getGameIds(String scope)
    {
        JSONArray gameIds = loadGameIds(scope);
        List<String> scopes = new ArrayList<String>();
        final int size = gameIds.length();
        for (int index = 0; index < size; index++)
        {
            try
            {
                scopes.add(gameIds.getString(index));
            }
            catch (JSONException e)
            {
                getLogger();
            }
        }
        return scopes.toArray(new String[0]);
    }

    public static String getGameId()
    {
        return gameId;
    }

    public synchronized static String getUserId()
    {
        return userId;
    }

    public static synchronized void setUserId(String userId)
    {
        // A user id equal to the game id is stored as null: with gameId "g1", setUserId("g1")
        // clears it, while "u9" is kept. Each call also installs a login callback whose handlers
        // do nothing and whose retry count is 0.
        SakashoSystem.userId = userId != null && userId.equals(gameId) ? null : userId;

        SakashoLogin.setLoginCallback(new LoginCallback() {
            @Override
            public final void onSuccess(int responseCode, LoginInfo[] loginInfo, byte[] body) {
            }
            @Override
            public final void onFailure(int responseCode, String message, byte[] body) {
            }
            @Override
            public final int getRetryCount() {
                return 0;
            }
        });
    }

    public static String getFinalGameIdNow()
    {
        return getFinalGameId();
    }

    public synchronized static String getFinalGameId()
    {
        return finalGameId;
    }

    /**
     * Null clears the per-game scope but leaves the stored lists untouched. A non-null id is
     * appended to the list under the current game id's scope; the nested synchronized call
     * re-enters the class lock.
     */
    public static synchronized void setFinalGameId(String finalGameId)
    {
        getLogger();

        SakashoSystem.finalGameId = finalGameId;

        if (finalGameId != null)
        {
            addGameId(finalGameId, gameId);
        }
    }

    public static Activity getActivity()
    {
        getLogger();
        return activity;
    }

    public static void pause()
    {
        getLogger();

        active = false;
        // The same flag is mirrored into SakashoPushNotificationReceiver.
        SakashoPushNotificationReceiver.setActive(false);
    }

    public static void resume()
    {
        getLogger();

        active = true;
        SakashoPushNotificationReceiver.setActive(true);
    }

    private static native byte[] getEmojiMap(int environment);

    private native static void setCommonKey(String commonKey);

    static native String getApiBaseURL(int environment);

    static native String getSSSBaseURL(int environment);

    public native static String getBuildId();

    public native static boolean isOnUnity();

    public native static boolean isDebugBuild();

    /**
     * Custom loggers are accepted only in debug builds; in a release build the call is ignored and
     * the default logger stays.
     */
    public static void setLogger(SakashoLogger logger)
    {
        if (isDebugBuild())
        {
            SakashoSystem.logger = logger;
        }
        else
        {
            getLogger();
        }
    }

    /**
     * Picks DebugLogger or ReleaseLogger from isDebugBuild() on first use, and again after reset()
     * clears the field.
     */
    public static SakashoLogger getLogger()
    {
        if (logger == null)
        {
            if (isDebugBuild())
            {
                logger = new DebugLogger();
            }
            else
            {
                logger = new ReleaseLogger();
            }
        }
        return logger;
    }

    /**
     * Synchronized, like releaseWorker(), so this read doesn't interleave with its clearing.
     */
    private static synchronized Handler getMainHandler()
    {
        return mainHandler;
    }

    private static synchronized Handler getWorkerHandler()
    {
        return workerHandler;
    }

    /**
     * Handlers are cleared before the thread quits, so later posts are dropped rather than sent to
     * a stopped looper; quit() discards messages still queued.
     */
    private static synchronized void releaseWorker()
    {
        mainHandler = null;

        workerHandler = null;
        if (workerThread != null)
        {
            workerThread.quit();
            workerThread = null;
        }
    }

    public static String getVersionName(Context context)
    {
        PackageInfo pi = getPackageInfo(context);
        // Falls back to "N/A" when package info can't be read.
        return pi != null ? pi.versionName : "N/A";
    }

    private static PackageInfo getPackageInfo(Context context)
    {
        PackageInfo pi;
        try
        {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            getLogger();
            pi = null;
        }
        return pi;
    }

    /**
     * Example: scope "" gives the file sakasho_pref_, and scope "g1" gives sakasho_pref_g1.
     */
    private static SharedPreferences getPreferences(Context context, String scope)
    {
        return context.getSharedPreferences("sakasho_pref_" + scope, Context.MODE_PRIVATE);
    }

    /**
     * Copies every supported entry from src into dst, then clears src.
     */
    private static void migratePreferences(SharedPreferences src, SharedPreferences dst)
    {
        getLogger();
        if (src.getAll().isEmpty())
        {
            getLogger();
            return;
        }

        SharedPreferences.Editor editor = dst.edit();

        Set<? extends Map.Entry<String, ?>> srcEntrySet = src.getAll().entrySet();
        for (Map.Entry<String, ?> entry : srcEntrySet)
        {
            String key = entry.getKey();
            Object value = entry.getValue();
            getLogger();
            if (value instanceof Boolean)
            {
                editor.putBoolean(key, (Boolean) value);
            }
            else if (value instanceof Float)
            {
                editor.putFloat(key, (Float) value);
            }
            else if (value instanceof Integer)
            {
                editor.putInt(key, (Integer) value);
            }
            else if (value instanceof Long)
            {
                editor.putLong(key, (Long) value);
            }
            else if (value instanceof String)
            {
                editor.putString(key, (String) value);
            }
            else
            {
                getLogger();
            }
        }

        editor.commit();
        getLogger();

        // Runs only after the destination commit, so the values are written before the source
        // empties.
        src.edit().clear().commit();

        getLogger();
    }

    public static String createUuid()
    {
        return UUID.randomUUID().toString();
    }

    public static boolean saveValue(String key, String value)
    {
        // Per-game values need setFinalGameId() first; without it nothing is written.
        if (finalGameId == null)
        {
            getLogger();
            return false;
        }

        return saveScopedValue(finalGameId, key, value);
    }

    /**
     * Writes to the device-wide scope through the given context, so it works before initialize()
     * sets the activity.
     */
    public static boolean saveValueToContext(Context context, String key, String value)
    {
        return writePreference(context, "", key, value);
    }

    public static boolean saveScopedValue(String scope, String key, String value)
    {
        return writePreference(activity, scope, key, value);
    }

    /**
     * A null value removes the key instead of storing it. Returns false when there is no context;
     * otherwise it returns commit()'s result.
     */
    private static boolean writePreference(Context context, String scope, String key, String value)
    {
        if (context == null)
        {
            return false;
        }

        final SharedPreferences pref = getPreferences(context, scope);
        SharedPreferences.Editor editor = pref.edit();
        if (value != null)
        {
            editor.putString(key, value);
        }
        else
        {
            editor.remove(key);
        }
        return editor.commit();
    }

    /**
     * Stores the server time minus seconds since boot, so getServerTime() can add the current boot
     * seconds back. Example: server time 1000000 received at boot second 300 stores 999700; 60 s
     * later the result is 999700 + 360 = 1000060. The offset is enciphered natively and
     * path-encoded before saving, which needs a final game id.
     */
    public static boolean saveServerTimeOffset(int serverTime)
    {
        return saveValue("sakasho_os_boot_elapsed_time_to_server_time_delta", PathSegmentUtil.encode(encipherText(IntArrayJoiner.toBytes(String
                .valueOf(serverTime - getElapsedSeconds())))));
    }

    private static int getElapsedSeconds()
    {
        // elapsedRealtime counts from boot including deep sleep, so the offset holds across sleep
        // but not across a reboot.
        return (int) (SystemClock.elapsedRealtime() / 1000);
    }

    public static int getServerTime()
    {
        final int systemTime = getElapsedSeconds();

        final String encodedServerTimeOffsetString = getStoredValue("sakasho_os_boot_elapsed_time_to_server_time_delta");
        // With no stored offset the result is just seconds since boot; a stored value that doesn't
        // decipher to an integer makes parseInt throw NumberFormatException.
        final int serverTimeOffset = encodedServerTimeOffsetString == null ? 0
                : Integer.parseInt(decipherText(PathSegmentUtil.decode(encodedServerTimeOffsetString)));

        return systemTime + serverTimeOffset;
    }

    private static native byte[] encipherText(byte[] input);

    private static native String decipherText(byte[] input);

    public static String getStoredValue(String key)
    {
        return finalGameId == null ? null : getValueInScope(finalGameId, key);
    }

    public static String getPreferenceValue(String key)
    {
        return getValueInScope("", key);
    }

    public static String getValueInScope(String scope, String key)
    {
        // Returns null when no activity is set or the key is absent.
        return activity != null ? getPreferences(activity, scope).getString(key, null) : null;
    }

    public static boolean removeValue(String key)
    {
        // Without a final game id this returns true without touching any file.
        if (finalGameId == null)
        {
            getLogger();
            return true;
        }

        return removeScopedValue(finalGameId, key);
    }

    public static boolean removeDefaultValue(String key)
    {
        return removeScopedValue("", key);
    }

    public static boolean removeScopedValue(String scope, String key)
    {
        if (activity == null)
        {
            return false;
        }

        final SharedPreferences pref = getPreferences(activity, scope);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(key);
        return editor.commit();
    }

    /**
     * Checks every id listed under the current game id's scope without stopping at the first
     * failure.
     */
    public static boolean verifyAllGameIds()
    {
        boolean result = true;
        for (String id : getGameIds(gameId))
        {
            if (!isValidGameId(id))
            {
                result = false;
            }
        }
        return result;
    }

    /**
     * All three checks run even after one of them fails.
     */
    public static boolean isValidGameId(String gameId)
    {
        boolean result = true;

        if (!SessionManager.isValid(gameId))
        {
            result = false;
        }

        if (!AccountManager.isValid(gameId))
        {
            result = false;
        }

        if (!UserTokenApi.isValid(gameId))
        {
            result = false;
        }

        return result;
    }

    /**
     * Clears the NG words, the worker and both handlers, the activity, the ids and the logger. The
     * observers, deviceInfo, deviceKey, sssBaseUrl and request counter are kept. Until the next
     * initialize(), scoped reads return null and writes return false.
     */
    public static void reset()
    {
        getLogger();

        SakashoNgWords.clear();
        releaseWorker();

        activity = null;
        finalGameId = null;
        userId = null;
        gameId = null;

        SessionManager.reset();

        // Cleared last, which also discards any custom logger, so the next getLogger() picks the
        // type afresh.
        logger = null;
    }

    /**
     * Needs a prior initialize() to create the list. A JSONException from one observer stops the
     * observers after it.
     */
    public static void dispatchToObservers(JSONObject data) throws JSONException
    {
        for (EventObservers.Observer observer : observers)
        {
            getLogger();
            observer.onEvent(data);
        }
    }

    public static String getSssBaseUrl()
    {
        return sssBaseUrl;
    }

    /**
     * Synchronized so concurrent callers get distinct ids; after initialize() the first id is 1.
     */
    public static synchronized int nextRequestId()
    {
        return ++requestCounter;
    }

    public static void addPendingRequest(int requestId)
    {
        // Ids of 0 or less are never tracked, so removePendingRequest() returns false for them.
        if (requestId <= 0)
        {
            // No need to wait
            return;
        }

        synchronized (activeRequestIds)
        {
            activeRequestIds.add(requestId);
        }
    }

    /**
     * True only if the id was pending; removing the same id a second time returns false.
     */
    public static boolean removePendingRequest(int requestId)
    {
        synchronized (activeRequestIds)
        {
            return activeRequestIds.remove(requestId);
        }
    }

    public static JSONObject getDeviceInfo()
    {
        return deviceInfo;
    }

    public static String getDeviceKey()
    {
        return deviceKey;
    }
}
