package unnamed;

import jp.obtarel.sakasho.core.SakashoSystem;

import org.json.JSONObject;

/**
 * Keeps the player id that the server gives in an answer ("player_id"), in the game's
 * preferences.
 */
public final class AccountManager {
    static final String KEY = "sakasho_player_id";

    private static String gameId;

    private AccountManager() {
    }

    public static void init() {
        gameId = SakashoSystem.getGameId();
    }

    public static EventObservers.Observer createObserver() {
        return new EventObservers.Observer() {
            @Override
            public void onEvent(JSONObject data) {
                if (data.has("player_id") && !data.isNull("player_id")) {
                    SakashoSystem.saveScopedValue(gameId, KEY, data.optString("player_id"));
                }
            }
        };
    }

    /** True when a player id is kept for that game. */
    public static boolean isValid(String gameId) {
        return SakashoSystem.getValueInScope(gameId, KEY) != null;
    }
}
