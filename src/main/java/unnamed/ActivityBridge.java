package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The game's activity, for SDK parts that start other activities.
 */
public final class ActivityBridge {
    private static WeakReference<Activity> activity = new WeakReference<Activity>(null);

    private ActivityBridge() {
    }

    public static void attach(Activity activity) {
        ActivityBridge.activity = new WeakReference<Activity>(activity);
    }
}
