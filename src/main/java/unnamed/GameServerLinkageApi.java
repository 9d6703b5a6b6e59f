package unnamed;

import jp.obtarel.sakasho.core.delegate.CookedResponseDelegate;
import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.network.SakashoRequest;

/**
 * Linkage with the game's own server: a token by which that server can check who the player is.
 */
public final class GameServerLinkageApi {
    private GameServerLinkageApi() {
    }

    public static void getLinkagePlayerToken(PlatformDelegate delegate) {
        new SakashoRequest(SakashoRequest.GET, "/v1/game_server_linkage/player_token", null)
                .send(new CookedResponseDelegate(delegate));
    }
}
