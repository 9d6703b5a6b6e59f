package unnamed;

import jp.obtarel.sakasho.core.SakashoSystem;
import jp.obtarel.sakasho.core.delegate.CookedResponseDelegate;
import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.http.CookedRequestBody;
import jp.obtarel.sakasho.core.network.SakashoRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user token: what the game keeps to log the player in again. The server hands it out as
 * "user_token" when it creates a player; a session is then made with it.
 */
public final class UserTokenApi {
    static final String KEY = "sakasho_user_token";

    private UserTokenApi() {
    }

    /** True when a user token is kept for that game. */
    public static boolean isValid(String gameId) {
        return SakashoSystem.getValueInScope(gameId, KEY) != null;
    }

    /** Creates a player for this device and keeps the user token of a successful answer. */
    public static void createPlayer(PlatformDelegate delegate) {
        new SakashoRequest(SakashoRequest.POST, "/v1/players", null).send(new CookedResponseDelegate(delegate) {
            @Override
            public void onResponse(int status, String body) {
                if (status >= 200 && status < 300) {
                    try {
                        String userToken = new JSONObject(body).optString("user_token", null);
                        if (userToken != null) {
                            SakashoSystem.saveScopedValue(SakashoSystem.getGameId(), KEY, userToken);
                        }
                    } catch (JSONException e) {
                        SakashoSystem.getLogger();
                    }
                }
                super.onResponse(status, body);
            }
        });
    }

    /** Makes a session with the kept user token; the answer's session token is kept by SessionManager. */
    public static void createPlayerSession(PlatformDelegate delegate) {
        String userToken = SakashoSystem.getValueInScope(SakashoSystem.getGameId(), KEY);
        try {
            JSONObject body = new JSONObject();
            body.put("user_token", userToken == null ? JSONObject.NULL : userToken);
            new SakashoRequest(SakashoRequest.POST, "/v1/sessions", new CookedRequestBody(body.toString()))
                    .send(new CookedResponseDelegate(delegate));
        } catch (JSONException e) {
            ErrorResponder.sendError(delegate, e.toString());
        }
    }

    public static void getPlayerStatus(PlatformDelegate delegate) {
        new SakashoRequest(SakashoRequest.GET, "/v1/player_status", null).send(new CookedResponseDelegate(delegate));
    }

    /** Forgets what lets this device log in to the game: the user token, the session and the player id. */
    public static void clearDeviceLoginData() {
        String gameId = SakashoSystem.getGameId();
        SakashoSystem.removeScopedValue(gameId, KEY);
        SakashoSystem.removeScopedValue(gameId, SessionManager.KEY);
        SakashoSystem.removeScopedValue(gameId, AccountManager.KEY);
        SessionManager.reset();
    }
}
