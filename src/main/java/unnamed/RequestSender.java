package unnamed;

import jp.obtarel.sakasho.core.delegate.CookedResponseDelegate;
import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.http.CookedRequestBody;
import jp.obtarel.sakasho.core.network.SakashoRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one request of an API class and builds the JSON that it carries.
 */
final class RequestSender {
    private RequestSender() {
    }

    /** The body (a JSONObject, a JSONArray or null for none) goes as its JSON text. */
    static void send(int method, String path, Object body, PlatformDelegate delegate) {
        new SakashoRequest(method, path, body == null ? null : new CookedRequestBody(body.toString()))
                .send(new CookedResponseDelegate(delegate));
    }

    /** An object of the given keys and values, in pairs; a null value stays in it as JSON null. */
    static JSONObject fields(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                object.put((String) keysAndValues[i], keysAndValues[i + 1] == null ? JSONObject.NULL : keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }
}
