/*
 * Sends blacklist requests through RequestSender.send, all under one base path and none with a
 * body. GETs fetch a page of the list or check either direction of blocking. A POST or DELETE
 * whose path carries the player ids adds or removes them.
 */
package unnamed;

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
        // Page and ipp go in the query: page 2, ipp 10 gives "/v1/blacklist?page=2&ipp=10".
        RequestSender.send(SakashoRequest.GET, BLACKLIST + "?page=" + page + "&ipp=" + ipp, null, delegate);
    }

    /** Whether the player blocks that player. */
    public static void isBlacklisted(int playerId, PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.GET, BLACKLIST + "/" + playerId, null, delegate);
    }

    /** Whether that player blocks the player. */
    public static void isOnBlacklistOf(int playerId, PlatformDelegate delegate) {
        // The "/of/" segment tells this direction apart from isBlacklisted, which uses the same id
        // directly under the base path.
        RequestSender.send(SakashoRequest.GET, BLACKLIST + "/of/" + playerId, null, delegate);
    }

    public static void addToBlacklist(int[] playerIds, PlatformDelegate delegate) {
        // Adding and removing share one path, such as "/v1/blacklist/5,9" for {5,9}; only the HTTP
        // method decides which is done.
        RequestSender.send(SakashoRequest.POST, BLACKLIST + "/" + IntArrayJoiner.join(playerIds, ","), null, delegate);
    }

    public static void removeFromBlacklist(int[] playerIds, PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.DELETE, BLACKLIST + "/" + IntArrayJoiner.join(playerIds, ","), null,
                delegate);
    }
}
