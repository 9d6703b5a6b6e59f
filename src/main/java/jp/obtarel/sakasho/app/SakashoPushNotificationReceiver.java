package jp.obtarel.sakasho.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The receiver that pushes arrive at (registered in the manifest). It hands each push to the
 * game's listener: as a foreground push while the game is active, else as a background one.
 */
public class SakashoPushNotificationReceiver extends BroadcastReceiver {

    /** What the game does with a push, and with a launch from one. */
    public interface Listener {
        void onForegroundReceived(Context context, Intent intent);

        void onBackgroundReceived(Context context, Intent intent);

        void onNewIntent(Intent intent);
    }

    private static volatile Listener listener;
    private static volatile boolean active = true;

    public static void setListener(Listener listener) {
        SakashoPushNotificationReceiver.listener = listener;
    }

    public static void setActive(boolean active) {
        SakashoPushNotificationReceiver.active = active;
    }

    /** The game activity got a launch intent, perhaps from a push notification. */
    public static void onNewIntent(Intent intent) {
        Listener current = listener;
        if (current != null) {
            current.onNewIntent(intent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Listener current = listener;
        if (current == null) {
            return;
        }
        if (active) {
            current.onForegroundReceived(context, intent);
        } else {
            current.onBackgroundReceived(context, intent);
        }
    }
}
