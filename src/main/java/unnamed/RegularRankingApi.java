/*
 * Builds regular-ranking paths and sends each as a bodiless GET through RequestSender.send to the
 * given delegate. Category and target ids are encoded by PathSegmentUtil inside categoryPath and
 * targetPath. Page, size, range and sort values are written into the query unencoded, as decimal
 * ints.
 */
package unnamed;

import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.network.SakashoRequest;

/**
 * Regular rankings: rankings that the server runs per category and target, page by page.
 */
public final class RegularRankingApi {
    private RegularRankingApi() {
    }

    public static void getRegularRankingCategories(int page, int ipp, PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.GET,
                "/v1/regular_rankings/categories?page=" + page + "&ipp=" + ipp,
                null, delegate);
    }

    public static void getRegularRankings(String categoryId, int sortOrderByTargetId, int page, int ipp,
            PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.GET,
                categoryPath(categoryId) + "?sort_order_by_target_id=" + sortOrderByTargetId + "&page=" + page
                        + "&ipp=" + ipp,
                null, delegate);
    }

    public static void getRegularRankingTopRanks(String categoryId, String targetId, int page, int ipp,
            PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.GET,
                targetPath(categoryId, targetId) + "/top?page=" + page + "&ipp=" + ipp,
                null, delegate);
    }

    public static void getRegularRankingRanksAroundTarget(String categoryId, String targetId, int from, int to,
            Integer playerId, PlatformDelegate delegate) {
        // A null playerId drops the player_id parameter altogether, so the query then ends at the
        // to value.
        RequestSender.send(SakashoRequest.GET, targetPath(categoryId, targetId) + "/around?from=" + from + "&to=" + to
                + (playerId != null ? "&player_id=" + playerId : ""), null, delegate);
    }

    private static String categoryPath(String categoryId) {
        return "/v1/regular_rankings/categories/" + PathSegmentUtil.encode(categoryId) + "/rankings";
    }

    /**
     * Nests under categoryPath, giving /v1/regular_rankings/categories/<encoded
     * category>/rankings/<encoded target>; the top and around calls then append their own suffix
     * and query.
     */
    private static String targetPath(String categoryId, String targetId) {
        return categoryPath(categoryId) + "/" + PathSegmentUtil.encode(targetId);
    }
}
