package unnamed;

import jp.obtarel.sakasho.core.delegate.CookedResponseDelegate;
import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.network.SakashoRequest;

/**
 * Votes: the schedules that take them and the counts cast.
 */
public final class VotingApi {
    private VotingApi() {
    }

    /** The votes the player has cast, in the schedule with that unique key, or in all when it is null. */
    public static void getMyVoteCounts(String uniqueKey, PlatformDelegate delegate) {
        String path = "/v1/voting/my_vote_counts";
        if (uniqueKey != null) {
            path += "/" + PathSegmentUtil.encode(uniqueKey);
        }
        new SakashoRequest(SakashoRequest.GET, path, null).send(new CookedResponseDelegate(delegate));
    }
}
