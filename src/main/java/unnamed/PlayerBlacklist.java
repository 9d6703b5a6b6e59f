package unnamed;

import jp.obtarel.sakasho.core.delegate.CookedResponseDelegate;
import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.network.SakashoRequest;

/**
 * The player's blacklist: the players it blocks, and whether another player blocks it.
 */
public final class PlayerBlacklist {
    private static final String BLACKLIST = "/v1/blacklist";

    private PlayerBlacklist() {
    }

    public static void getBlacklist(int page, int ipp, PlatformDelegate delegate) {
        send(SakashoRequest.GET, BLACKLIST + "?page=" + page + "&ipp=" + ipp, delegate);
    }

    /** Whether the player blocks that player. */
    public static void isBlacklisted(int playerId, PlatformDelegate delegate) {
        send(SakashoRequest.GET, BLACKLIST + "/" + playerId, delegate);
    }

    /** Whether that player blocks the player. */
    public static void isOnBlacklistOf(int playerId, PlatformDelegate delegate) {
        send(SakashoRequest.GET, BLACKLIST + "/of/" + playerId, delegate);
    }

    public static void addToBlacklist(int[] playerIds, PlatformDelegate delegate) {
        send(SakashoRequest.POST, BLACKLIST + "/" + IntArrayJoiner.join(playerIds, ","), delegate);
    }

    public static void removeFromBlacklist(int[] playerIds, PlatformDelegate delegate) {
        send(SakashoRequest.DELETE, BLACKLIST + "/" + IntArrayJoiner.join(playerIds, ","), delegate);
    }

    private static void send(int method, String path, PlatformDelegate delegate) {
        new SakashoRequest(method, path, null).send(new CookedResponseDelegate(delegate));
    }
}
