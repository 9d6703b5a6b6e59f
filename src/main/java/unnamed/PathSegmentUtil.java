package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes values for request paths and queries, and bytes for storage as text.
 */
public final class PathSegmentUtil {
    private PathSegmentUtil() {
    }

    /** Percent-encodes a path or query segment (UTF-8, a space as %20). Null gives "". */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** URL-safe Base64 text of the bytes. */
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /** The bytes of URL-safe Base64 text written by encode(byte[]). */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /** The values joined by the separator, as they are. Null gives "". */
    public static String join(String[] values, String separator) {
        return values == null ? "" : TextUtils.join(separator, values);
    }

    /** Each value encoded, then joined by the separator. Null gives "". */
    public static String encodeJoined(String[] values, String separator) {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; values != null && i < values.length; i++) {
            if (i > 0) {
                joined.append(separator);
            }
            joined.append(encode(values[i]));
        }
        return joined.toString();
    }
}
