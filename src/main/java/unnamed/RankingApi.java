/*
 * Builds ranking request paths and bodies and passes each to RequestSender.send with the caller's
 * delegate, which receives the server's answer. Ids and numbers go into the path and query as
 * plain decimal text, and keys go through PathSegmentUtil. Only updateRankingScore sends a body,
 * and only it can answer the delegate locally, when building its JSON fails.
 */
package unnamed;

import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.network.SakashoRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rankings: their records, the ranks in them, the player's score and the rewards for a rank.
 */
public final class RankingApi {
    private RankingApi() {
    }

    public static void getRankings(PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.GET, "/v1/rankings", null, delegate);
    }

    public static void getRankingRecord(int id, PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.GET, "/v1/rankings/" + id, null, delegate);
    }

    /**
     * For id 3, type 1, from -2 and to 2 the path is
     * /v1/rankings/3/ranks/around_self?type=1&from=-2&to=2.
     */
    public static void getRanksAroundSelf(int id, int type, int from, int to, PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.GET,
                "/v1/rankings/" + id + "/ranks/around_self?type=" + type + "&from=" + from + "&to=" + to,
                null, delegate);
    }

    public static void getTopRanks(int id, int type, int page, int ipp, PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.GET,
                "/v1/rankings/" + id + "/ranks/top?type=" + type + "&page=" + page + "&ipp=" + ipp,
                null, delegate);
    }

    public static void updateRankingScore(int id, double score, String extra, PlatformDelegate delegate) {
        try {
            JSONObject body = new JSONObject();
            body.put("score", score);
            // A null extra is still sent, as JSON null, so the body always carries both keys.
            body.put("extra", extra == null ? JSONObject.NULL : extra);
            RequestSender.send(SakashoRequest.PUT, "/v1/rankings/" + id + "/score", body.toString(), delegate);
        } catch (JSONException e) {
            // The request is never sent on this path; the delegate gets the exception text as an
            // error instead.
            ErrorResponder.sendError(delegate, e.toString());
        }
    }

    public static void claimRankingRewards(int id, PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.POST, "/v1/rankings/" + id + "/rewards", null, delegate);
    }

    /** The records of the rankings with those keys; no keys, or none, gives every ranking's. */
    public static void getRankingRecordsByKeys(String[] keys, PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.GET, "/v1/rankings" + keySegment(keys), null, delegate);
    }

    /** The player's rank in the rankings with those keys; no keys, or none, gives every ranking. */
    public static void getMyRanks(String[] uniqueKeys, PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.GET, "/v1/rankings" + keySegment(uniqueKeys) + "/my_ranks", null, delegate);
    }

    /**
     * Null or empty keys give an empty segment, so getRankingRecordsByKeys falls back to
     * /v1/rankings and getMyRanks to /v1/rankings/my_ranks; otherwise the keys are encoded, joined
     * with commas and placed after /key/.
     */
    private static String keySegment(String[] keys) {
        return keys != null && keys.length > 0 ? "/key/" + PathSegmentUtil.encodeJoined(keys, ",") : "";
    }
}
