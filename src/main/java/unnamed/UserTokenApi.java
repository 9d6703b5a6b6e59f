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
 * "user_token" when it creates a player; a session is then made with it. The token and the device
 * name can also be set in the per-game preferences (the initialized game's when no game id is given);
 * making a player on this device from another account, or switching to one, goes to the server.
 */
public final class UserTokenApi {
    static final String KEY = "sakasho_user_token";
    static final String DEVICE_NAME_KEY = "sakasho_device_name";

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
                        String userToken = JsonFieldReader.getString(new JSONObject(body), "user_token", null);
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

    public static void setUserToken(String userToken, String gameId) {
        save(gameId, KEY, userToken);
    }

    public static void getUserToken(String gameId, PlatformDelegate delegate) {
        delegate.onSuccess(RequestSender.fields("userToken", load(gameId, KEY)).toString());
    }

    public static void setDeviceName(String deviceName, String gameId) {
        save(gameId, DEVICE_NAME_KEY, deviceName);
    }

    public static void getDeviceName(String gameId, PlatformDelegate delegate) {
        delegate.onSuccess(RequestSender.fields("deviceName", load(gameId, DEVICE_NAME_KEY)).toString());
    }

    public static void createPlayerFromFacebookToken(String accessToken, boolean keepOtherPlayerDevices,
            PlatformDelegate delegate) {
        post("/v1/user_token/facebook_token", delegate, "access_token", accessToken,
                "keep_other_player_devices", keepOtherPlayerDevices);
    }

    public static void createPlayerFromPassphraseWithPlayerId(int originalPlayerId, String passphrase,
            boolean keepOtherPlayerDevices, PlatformDelegate delegate) {
        post("/v1/user_token/passphrase/" + originalPlayerId, delegate, "passphrase", passphrase,
                "keep_other_player_devices", keepOtherPlayerDevices);
    }

    /**
     * The three below sign in through the browser (see BrowserLinkage) and keep the delegate; the
     * player is made, and the delegate answered, by the create-player call after OAuth.
     */
    public static void createPlayerFromTwitter(boolean keepOtherPlayerDevices, PlatformDelegate delegate) {
        TwitterLinkage.link(keepOtherPlayerDevices, delegate);
    }

    public static void createPlayerFromLine(boolean keepOtherPlayerDevices, PlatformDelegate delegate) {
        LineLinkage.link(keepOtherPlayerDevices, delegate);
    }

    public static void createPlayerFromFacebook(boolean keepOtherPlayerDevices, PlatformDelegate delegate) {
        FacebookLinkage.link(keepOtherPlayerDevices, delegate);
    }

    /** Makes this device the one that the player uses. */
    public static void activateDevice(PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.POST, "/v1/user_token/activate", null, delegate);
    }

    public static void switchPlayer(int originalPlayerId, PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.POST, "/v1/user_token/switch/" + originalPlayerId, null, delegate);
    }

    private static void post(String path, PlatformDelegate delegate, Object... keysAndValues) {
        RequestSender.send(SakashoRequest.POST, path, RequestSender.fields(keysAndValues), delegate);
    }

    private static void save(String gameId, String key, String value) {
        SakashoSystem.saveScopedValue(gameId == null ? SakashoSystem.getGameId() : gameId, key, value);
    }

    private static String load(String gameId, String key) {
        return SakashoSystem.getValueInScope(gameId == null ? SakashoSystem.getGameId() : gameId, key);
    }
}
