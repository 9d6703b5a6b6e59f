/*
 * Runs the game under Robolectric from a tab-separated script. It starts the backend server and
 * points the SDK's URL properties at it. It starts the launcher activity unless the script opens
 * with a URL launch, then performs each line as the device or Unity would. After every step it
 * drains the main and worker loopers, then prints new logs, server requests, toasts, notifications
 * and alarm changes.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import backend.BackendServer;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Stand-in for the device and for Unity (neither is rebuilt here): the program's start. Run under
 * Robolectric as `mvn -q test -Dtest=UnityHost -Dhost.script=FILE`. It starts the backend server
 * stand-in on a loopback port and points sakasho.api.url at it, launches the game activity from
 * the manifest, then does each tab-separated line of the script as the device or Unity would
 * (call, install, launch, push, alarms, pause, resume; see README.md) and prints what it saw.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<Class<?>, ActivityController<? extends Activity>> running = new HashMap<>();
    private final Map<String, Notification> notifications = new HashMap<>();
    private final List<ShadowAlarmManager.ScheduledAlarm> alarms = new ArrayList<>();
    private int toasts;
    private int logged;

    @Test
    public void run() throws Exception {
        BackendServer server = BackendServer.start();
        try {
            System.setProperty("sakasho.api.url", server.url());
            System.setProperty("sakasho.sss.url", server.url() + "/sss");
            List<String> lines = Files.readAllLines(Paths.get(System.getProperty("host.script", "examples/start.txt")),
                    StandardCharsets.UTF_8);
            lines.removeIf(line -> line.trim().isEmpty() || line.startsWith("#"));
            // A URL launch as the first line is a cold start: the app is not running yet.
            if (lines.isEmpty() || !lines.get(0).startsWith("launch\t")) {
                System.out.println("> (start)");
                start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
                settle(server);
            }
            for (String line : lines) {
                System.out.println("> " + line.replace('\t', ' '));
                perform(line.split("\t", -1));
                settle(server);
            }
        } finally {
            server.stop();
        }
    }

    private void perform(String[] words) throws Exception {
        switch (words[0]) {
            case "call":
                call(words[1], words[2], Arrays.copyOfRange(words, 3, words.length));
                break;
            case "install":
                shadowOf(app.getPackageManager()).addPackage(words[1]);
                break;
            case "launch":
                Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(words[1]));
                view.addCategory(Intent.CATEGORY_BROWSABLE);
                start(view);
                break;
            case "push":
                Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
                JSONObject extras = new JSONObject(words[1]);
                for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    push.putExtra(key, extras.getString(key));
                }
                app.sendBroadcast(push);
                break;
            case "alarms":
                AlarmManager manager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
                for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
                    // Alarms fire only when a script line says alarms, and then only those already
                    // due, each cancelled and then sent; on a device AlarmManager fires them by
                    // itself when their time comes.
                    if (alarm.getTriggerAtMs() <= System.currentTimeMillis()) {
                        manager.cancel(alarm.operation);
                        alarm.operation.send();
                    }
                }
                break;
            case "pause":
            case "resume":
                for (ActivityController<? extends Activity> controller : running.values()) {
                    if (words[0].equals("pause")) {
                        controller.pause().stop();
                    } else {
                        controller.restart().resume();
                    }
                }
                // Unity's scripts tell the SDK from OnApplicationPause.
                call("jp.obtarel.sakasho.core.PlatformBridge",
                        words[0].equals("pause") ? "sakashoSystemPause" : "sakashoSystemResume", new String[0]);
                break;
            default:
                throw new IllegalArgumentException("unknown script line: " + String.join(" ", words));
        }
    }

    /** Unity calling a plug-in class by name: a static method, or one on a new instance. */
    private void call(String className, String methodName, String[] args) throws Exception {
        Class<?> type = Class.forName(className);
        for (Method method : type.getMethods()) {
            if (!method.getName().equals(methodName) || method.getParameterCount() != args.length) {
                continue;
            }
            method.setAccessible(true);
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                values[i] = convert(method.getParameterTypes()[i], args[i]);
            }
            Object target = null;
            if (!Modifier.isStatic(method.getModifiers())) {
                java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                target = constructor.newInstance();
            }
            Object result = method.invoke(target, values);
            if (method.getReturnType() != void.class) {
                System.out.println("returned: " + result);
            }
            return;
        }
        throw new NoSuchMethodException(className + "." + methodName + " with " + args.length + " arguments");
    }

    private static Object convert(Class<?> type, String word) {
        if (Activity.class.isAssignableFrom(type)) {
            return UnityPlayer.currentActivity;
        }
        if (type.isInterface()) {
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
                System.out.println("callback: " + type.getSimpleName() + "." + method.getName()
                        + (args == null ? "()" : Arrays.toString(args)));
                return null;
            });
        }
        if (word.equals("null") && !type.isPrimitive()) {
            return null;
        }
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(word);
        }
        if (type == long.class || type == Long.class) {
            return Long.valueOf(word);
        }
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(word);
        }
        return word;
    }

    /** Android starting an activity: the app's own are created (or given the intent), others are only shown. */
    private void start(Intent intent) {
        ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // An intent that resolves to no activity, or to another package's activity, is dropped
        // without error, whereas Android's startActivity throws ActivityNotFoundException when
        // nothing resolves.
        if (resolved == null || !resolved.activityInfo.packageName.equals(app.getPackageName())) {
            return;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(resolved.activityInfo.name);
            ActivityController<? extends Activity> controller = running.get(type);
            // Only singleTask reuses the running instance through newIntent. On Android a
            // singleTop activity already on top also receives onNewIntent, but here such a launch
            // builds a fresh controller that replaces the old one in running.
            if (controller != null && resolved.activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                controller.newIntent(intent);
                return;
            }
            controller = Robolectric.buildActivity(type, intent).setup();
            running.put(type, controller);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper and the SDK's worker until both are idle, then prints what happened. */
    private void settle(BackendServer server) throws Exception {
        for (boolean started = true; started; ) {
            awaitIdle();
            started = false;
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; started = true) {
                System.out.println("activity started: " + describe(intent));
                start(intent);
            }
            running.values().removeIf(controller -> controller.get().isFinishing());
        }
        UnityPlayer.takeMessages();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (ShadowLog.LogItem item : logs.subList(logged, logs.size())) {
            if (!item.tag.equals("LifecycleMonitor")) {
                System.out.println("log: " + item.tag + ": " + item.msg);
            }
        }
        logged = logs.size();
        for (BackendServer.Request request : server.takeRequests()) {
            System.out.println("server saw: " + request);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification posted : notificationManager.getActiveNotifications()) {
            String key = posted.getTag() + "/" + posted.getId();
            if (notifications.get(key) != posted.getNotification()) {
                notifications.put(key, posted.getNotification());
                Notification n = posted.getNotification();
                System.out.println("notification: id=" + posted.getId() + " tag=" + posted.getTag() + " channel="
                        + n.getChannelId() + " title=" + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " text="
                        + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        List<ShadowAlarmManager.ScheduledAlarm> now = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms();
        for (ShadowAlarmManager.ScheduledAlarm alarm : now) {
            if (!alarms.contains(alarm)) {
                System.out.println("alarm set: at=" + alarm.getTriggerAtMs() + " " + describe(shadowOf(alarm.operation).getSavedIntent()));
            }
        }
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            if (!now.contains(alarm)) {
                System.out.println("alarm cancelled: at=" + alarm.getTriggerAtMs());
            }
        }
        alarms.clear();
        alarms.addAll(now);
    }

    /** Runs the main looper (delayed tasks too) and the SDK's worker until both are idle. */
    public static void awaitIdle() throws Exception {
        Field field = Class.forName("jp.obtarel.sakasho.core.SakashoSystem").getDeclaredField("workerThread");
        field.setAccessible(true);
        for (int round = 0; round < 100; round++) {
            HandlerThread worker = (HandlerThread) field.get(null);
            boolean working = worker != null && worker.isAlive();
            if (working) {
                shadowOf(worker.getLooper()).idle();
            }
            shadowOf(Looper.getMainLooper()).runToEndOfTasks();
            if (shadowOf(Looper.getMainLooper()).isIdle() && (!working || shadowOf(worker.getLooper()).isIdle())) {
                return;
            }
        }
    }

    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder();
        text.append("action=").append(intent.getAction());
        text.append(" data=").append(intent.getDataString());
        text.append(" component=").append(intent.getComponent() == null ? null : intent.getComponent().getClassName());
        text.append(intent.getPackage() == null ? "" : " package=" + intent.getPackage());
        text.append(intent.getType() == null ? "" : " type=" + intent.getType());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            text.append(" extras={");
            for (String key : extras.keySet()) {
                text.append(key).append('=').append(extras.get(key)).append(';');
            }
            text.append('}');
        }
        return text.toString();
    }
}
