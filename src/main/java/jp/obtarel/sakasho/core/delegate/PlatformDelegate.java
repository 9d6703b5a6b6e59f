package jp.obtarel.sakasho.core.delegate;

import com.unity3d.player.UnityPlayer;

import jp.obtarel.sakasho.core.SakashoSystem;
import unnamed.ErrorCodes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends Unity the reply to one bridge call, on the main thread: one OnPlatformCallback message
 * with the callback id, request id, code, message and body. Nothing is sent when no callback was
 * asked for (callbackId 0 or less), nor for a request that was cancelled.
 */
public class PlatformDelegate {
    private final int callbackId;
    private final int requestId;

    public PlatformDelegate(int callbackId, int requestId) {
        this.callbackId = callbackId;
        this.requestId = requestId;
    }

    public void onSuccess(String body) {
        reply(ErrorCodes.OK, null, body);
    }

    public void onFailure(int code, String message, String body) {
        reply(code, message, body);
    }

    private void reply(final int code, final String message, final String body) {
        if (callbackId <= 0) {
            return;
        }
        SakashoSystem.dispatch(new Runnable() {
            @Override
            public void run() {
                if (SakashoSystem.removePendingRequest(requestId)) {
                    return;
                }
                JSONObject reply = new JSONObject();
                try {
                    reply.put("callbackId", callbackId);
                    reply.put("requestId", requestId);
                    reply.put("code", code);
                    reply.put("message", message == null ? JSONObject.NULL : message);
                    reply.put("body", body == null ? JSONObject.NULL : body);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                UnityPlayer.UnitySendMessage("Sakasho", "OnPlatformCallback", reply.toString());
            }
        });
    }
}
