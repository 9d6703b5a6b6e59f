package unnamed;

import jp.obtarel.sakasho.core.delegate.CookedResponseDelegate;
import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.http.CookedRequestBody;
import jp.obtarel.sakasho.core.network.SakashoRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message to a shared resource together with the player data it goes with, saved by the server
 * in one call.
 */
public final class SharedResourceMessageStore {
    private SharedResourceMessageStore() {
    }

    /** Sends the message and saves the player data under the given names. */
    public static void saveMessage(int resourceId, String messageValue, String[] names, String playerData,
            boolean replace, PlatformDelegate delegate) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("message_value", messageValue == null ? JSONObject.NULL : messageValue);
        body.put("names", names == null ? JSONObject.NULL : new JSONArray(names));
        body.put("player_data", playerData == null ? JSONObject.NULL : playerData);
        body.put("replace", replace);
        new SakashoRequest(SakashoRequest.POST, "/v1/shared_resources/" + resourceId + "/messages_and_save",
                new CookedRequestBody(body.toString())).send(new CookedResponseDelegate(delegate));
    }
}
