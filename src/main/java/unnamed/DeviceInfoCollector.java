/*
 * Gathers facts about the device and app into one JSON object: Android release and API level from
 * Build, model and maker, the package name from the given Context, and the default locale and
 * time-zone ID. Nothing is kept between calls.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What every request tells the server about the device.
 */
public final class DeviceInfoCollector {
    private DeviceInfoCollector() {
    }

    public static JSONObject collect(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("os", "Android");
            info.put("os_version", Build.VERSION.RELEASE);
            info.put("api_level", Build.VERSION.SDK_INT);
            info.put("model", Build.MODEL);
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("package", context.getPackageName());
            info.put("locale", Locale.getDefault().toString());
            info.put("time_zone", TimeZone.getDefault().getID());
        } catch (JSONException e) {
            // A JSONException is rethrown unchecked, so callers need not handle it.
            throw new IllegalStateException(e);
        }
        return info;
    }
}
