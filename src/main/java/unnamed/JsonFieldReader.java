package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads optional fields of a bridge call's JSON argument.
 */
public final class JsonFieldReader {
    private JsonFieldReader() {
    }

    /** The field as a string, or defaultValue when it is absent or null. */
    public static String getString(JSONObject object, String key, String defaultValue) {
        return object.isNull(key) ? defaultValue : object.optString(key, defaultValue);
    }

    /** The field as an Integer, or null when it is absent or null; a non-number throws. */
    public static Integer getValue(JSONObject object, String key) throws JSONException {
        return object.isNull(key) ? null : Integer.valueOf(object.getInt(key));
    }

    /** The field as a string; absent or null throws. */
    public static String readRequiredString(JSONObject object, String key) throws JSONException {
        if (object.isNull(key)) {
            throw new JSONException("missing " + key);
        }
        return object.getString(key);
    }
}
