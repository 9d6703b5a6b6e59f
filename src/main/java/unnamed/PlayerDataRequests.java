package unnamed;

import jp.obtarel.sakasho.core.delegate.CookedResponseDelegate;
import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.network.SakashoRequest;

/**
 * Other players' player data.
 */
public final class PlayerDataRequests {
    private PlayerDataRequests() {
    }

    /**
     * The player data of the given players under the given names. Either list may be null, and is
     * then left out of the query.
     */
    public static void getPlayerData(int[] ids, String[] names, PlatformDelegate delegate) {
        StringBuilder query = new StringBuilder();
        if (ids != null) {
            query.append("&ids=").append(IntArrayJoiner.join(ids, ","));
        }
        if (names != null) {
            query.append("&names=").append(PathSegmentUtil.encodeJoined(names, ","));
        }
        String path = "/v1/player_data" + (query.length() > 0 ? "?" + query.substring(1) : "");
        new SakashoRequest(SakashoRequest.GET, path, null).send(new CookedResponseDelegate(delegate));
    }
}
