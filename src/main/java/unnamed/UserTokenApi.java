package unnamed;

import jp.obtarel.sakasho.core.SakashoSystem;

/**
 * The user token: what the game keeps to log the player in again.
 */
public final class UserTokenApi {
    static final String KEY = "sakasho_user_token";

    private UserTokenApi() {
    }

    /** True when a user token is kept for that game. */
    public static boolean isValid(String gameId) {
        return SakashoSystem.getValueInScope(gameId, KEY) != null;
    }
}
