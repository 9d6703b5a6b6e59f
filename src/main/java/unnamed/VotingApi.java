package unnamed;

import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.network.SakashoRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Voting: the schedules open now, the counts of a vote and the player's own, and casting votes
 * paid in a currency.
 */
public final class VotingApi {
    private static final String VOTING = "/v1/voting";

    private VotingApi() {
    }

    public static void getActiveSchedules(PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.GET, VOTING + "/schedules/active", null, delegate);
    }

    /** The active schedules with those unique keys, or all of them when no keys are given. */
    public static void getActiveSchedulesByKeys(String[] uniqueKeys, PlatformDelegate delegate) {
        String path = VOTING + "/schedules/active";
        if (uniqueKeys != null) {
            path += "/" + PathSegmentUtil.encodeJoined(uniqueKeys, ",");
        }
        RequestSender.send(SakashoRequest.GET, path, null, delegate);
    }

    /** The counts of that vote between the two times (Unix seconds). */
    public static void getVoteCounts(String uniqueKey, int fromDatetimeUnixtime, int toDatetimeUnixtime,
            PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.GET,
                VOTING + "/" + PathSegmentUtil.encode(uniqueKey) + "/counts?from=" + fromDatetimeUnixtime
                + "&to=" + toDatetimeUnixtime, null, delegate);
    }

    /** The votes the player has cast, in the schedule with that unique key, or in all when it is null. */
    public static void getMyVoteCounts(String uniqueKey, PlatformDelegate delegate) {
        String path = VOTING + "/my_vote_counts";
        if (uniqueKey != null) {
            path += "/" + PathSegmentUtil.encode(uniqueKey);
        }
        RequestSender.send(SakashoRequest.GET, path, null, delegate);
    }

    /** Casts that many votes for the box, paid in that currency. */
    public static void vote(String uniqueKey, String boxKey, int currencyId, int numOfVotes, PlatformDelegate delegate) {
        try {
            JSONObject body = new JSONObject();
            body.put("currency_id", currencyId);
            body.put("num_of_votes", numOfVotes);
            RequestSender.send(SakashoRequest.POST, VOTING + "/" + PathSegmentUtil.encode(uniqueKey) + "/boxes/"
                    + PathSegmentUtil.encode(boxKey) + "/votes", body.toString(), delegate);
        } catch (JSONException e) {
            ErrorResponder.sendError(delegate, e.toString());
        }
    }
}
