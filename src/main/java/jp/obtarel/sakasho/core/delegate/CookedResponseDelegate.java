package jp.obtarel.sakasho.core.delegate;

import java.io.IOException;

import jp.obtarel.sakasho.core.SakashoSystem;
import unnamed.ErrorCodes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns an HTTP answer into the PlatformDelegate's reply: a 2xx status is a success with the body,
 * any other status a failure with that status, an I/O failure a network error. A JSON answer also
 * goes to the SDK's observers.
 */
public class CookedResponseDelegate {
    private final PlatformDelegate delegate;

    public CookedResponseDelegate(PlatformDelegate delegate) {
        this.delegate = delegate;
    }

    public void onResponse(int status, String body) {
        JSONObject json = null;
        try {
            json = new JSONObject(body);
        } catch (JSONException e) {
            // Not a JSON object: nothing for the observers.
        }
        if (json != null) {
            try {
                SakashoSystem.dispatchToObservers(json);
            } catch (JSONException e) {
                SakashoSystem.getLogger();
            }
        }
        if (status >= 200 && status < 300) {
            delegate.onSuccess(body);
        } else {
            delegate.onFailure(status, "HTTP " + status, body);
        }
    }

    public void onNetworkError(IOException e) {
        delegate.onFailure(ErrorCodes.NETWORK_ERROR, "Network error: " + e, null);
    }
}
