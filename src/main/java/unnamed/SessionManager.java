package unnamed;

import android.app.Activity;

import jp.obtarel.sakasho.core.SakashoSystem;

import org.json.JSONObject;

/**
 * Keeps the session token that requests carry. The server hands it out as "session_token" in an
 * answer; it is kept in the game's preferences, so a later initialize() finds it again.
 */
public final class SessionManager {
    static final String KEY = "sakasho_session_token";

    private static String token;

    private SessionManager() {
    }

    public static void init(Activity activity) {
        token = SakashoSystem.getValueInScope(SakashoSystem.getGameId(), KEY);
    }

    public static EventObservers.Observer createObserver() {
        return new EventObservers.Observer() {
            @Override
            public void onEvent(JSONObject data) {
                String received = JsonFieldReader.getString(data, "session_token", null);
                if (received != null) {
                    token = received;
                    SakashoSystem.saveScopedValue(SakashoSystem.getGameId(), KEY, received);
                }
            }
        };
    }

    public static String getToken() {
        return token;
    }

    /** True when a session token is kept for that game. */
    public static boolean isValid(String gameId) {
        return SakashoSystem.getValueInScope(gameId, KEY) != null;
    }

    public static void reset() {
        token = null;
    }
}
