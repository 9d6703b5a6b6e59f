/*
 * Builds message-queue requests keyed by lists of ids, and every public call ends in the private
 * send. Send checks the ids with ArgValidator.validate, puts them into the path between a prefix
 * and a suffix, and sends a SakashoRequest carrying the token, answered through a
 * CookedResponseDelegate around the caller's delegate. Bodies are JSON objects from messageBody
 * and saveBody, and the "AndSave" calls chain both onto one object. A JSONException while building
 * a body goes to the delegate through ErrorResponder as its text, and no request is made.
 */
package unnamed;

import jp.obtarel.sakasho.core.delegate.CookedResponseDelegate;
import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.http.CookedRequestBody;
import jp.obtarel.sakasho.core.network.SakashoRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message queues: messages that players leave for one another on the server. The "AndSave" calls
 * also save the player's data in the same request, carrying the given token.
 */
public final class MessageQueueApi {
    /**
     * Both prefixes end in "/" so that the joined ids follow directly after them.
     */
    private static final String QUEUES = "/v1/message_queues/";
    private static final String TO_PLAYERS = "/v1/message_queues/players/";

    private MessageQueueApi() {
    }

    public static void deleteMessageQueues(int[] ids, PlatformDelegate delegate) {
        // A plain delete has an empty suffix, no body and a null token.
        send(SakashoRequest.DELETE, QUEUES, ids, "", null, null, delegate);
    }

    public static void deleteMessageQueuesAndSave(int[] ids, String[] names, String playerSaveData, String token,
            PlatformDelegate delegate) {
        try {
            // The ids {3,4} give "/v1/message_queues/3,4/and_save", and the body holds only names
            // and player_data.
            send(SakashoRequest.DELETE, QUEUES, ids, "/and_save", saveBody(new JSONObject(), names, playerSaveData),
                    token, delegate);
        } catch (JSONException e) {
            ErrorResponder.sendError(delegate, e.toString());
        }
    }

    public static void sendMessageQueues(int[] playerIds, String message, Integer label, String expiredAt,
            boolean serverDeleteFlag, PlatformDelegate delegate) {
        try {
            send(SakashoRequest.POST, TO_PLAYERS, playerIds, "", messageBody(message, label, expiredAt, serverDeleteFlag),
                    null, delegate);
        } catch (JSONException e) {
            ErrorResponder.sendError(delegate, e.toString());
        }
    }

    public static void sendMessageQueuesAndSave(int[] playerIds, String message, Integer label, String expiredAt,
            boolean serverDeleteFlag, String[] names, String playerSaveData, String token, PlatformDelegate delegate) {
        try {
            // The message fields are put first, and saveBody then adds names and player_data to
            // the same object, so the server gets one flat body.
            JSONObject body = messageBody(message, label, expiredAt, serverDeleteFlag);
            send(SakashoRequest.POST, TO_PLAYERS, playerIds, "/and_save", saveBody(body, names, playerSaveData), token,
                    delegate);
        } catch (JSONException e) {
            ErrorResponder.sendError(delegate, e.toString());
        }
    }

    private static JSONObject messageBody(String message, Integer label, String expiredAt, boolean serverDeleteFlag)
            throws JSONException {
        JSONObject body = new JSONObject();
        // Null values are put as JSONObject.NULL because org.json's put with null removes the key.
        // This way every key is present in the body.
        body.put("message", message == null ? JSONObject.NULL : message);
        body.put("label", label == null ? JSONObject.NULL : label);
        body.put("expired_at", expiredAt == null ? JSONObject.NULL : expiredAt);
        body.put("server_delete_flag", serverDeleteFlag);
        return body;
    }

    private static JSONObject saveBody(JSONObject body, String[] names, String playerSaveData) throws JSONException {
        // A null array stays JSON null; otherwise the names become a JSON array in the same order.
        body.put("names", names == null ? JSONObject.NULL : new JSONArray(names));
        body.put("player_data", playerSaveData == null ? JSONObject.NULL : playerSaveData);
        return body;
    }

    /** The ids, at least one, go into the path after the prefix; none is refused as INVALID_ARGUMENT. */
    private static void send(int method, String prefix, int[] ids, String suffix, JSONObject body, String token,
            PlatformDelegate delegate) {
        try {
            // Validation runs before the ids are joined into the path. If it fails, the delegate
            // gets INVALID_ARGUMENT and no request is sent.
            ArgValidator.validate(ids);
        } catch (IllegalArgumentException e) {
            ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
            return;
        }
        // A null body sends the request without one; otherwise the JSON text is the body. The path
        // is prefix, then the ids joined with ",", then the suffix.
        new SakashoRequest(method, prefix + IntArrayJoiner.join(ids, ",") + suffix,
                body == null ? null : new CookedRequestBody(body.toString()))
                .withToken(token).send(new CookedResponseDelegate(delegate));
    }
}
