package jp.obtarel.sakasho.core;

import android.content.Context;

/**
 * Gives the device one key for good: made once, kept in the SDK's default preferences, and set as
 * SakashoSystem.deviceKey. Runs on the worker, ahead of any request.
 */
class DeviceKeyTask {
    static final String KEY = "sakasho_device_key";

    private final Context context;

    DeviceKeyTask(Context context) {
        this.context = context;
    }

    void execute() {
        SakashoSystem.postToWorker(new Runnable() {
            @Override
            public void run() {
                String key = context.getSharedPreferences("sakasho_pref_", Context.MODE_PRIVATE).getString(KEY, null);
                if (key == null) {
                    key = SakashoSystem.createUuid();
                    SakashoSystem.saveValueToContext(context, KEY, key);
                }
                SakashoSystem.deviceKey = key;
            }
        });
    }
}
