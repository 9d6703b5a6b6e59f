package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parts of the SDK that watch every JSON answer from the server.
 */
public final class EventObservers {
    private EventObservers() {
    }

    public interface Observer {
        void onEvent(JSONObject data) throws JSONException;
    }
}
