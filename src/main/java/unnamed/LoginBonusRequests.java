package unnamed;

import jp.obtarel.sakasho.core.delegate.CookedResponseDelegate;
import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.network.SakashoRequest;

/**
 * Login bonuses: the player's status in each, and the login count that earns them.
 */
public final class LoginBonusRequests {
    private LoginBonusRequests() {
    }

    /** The player's status in the given login bonuses; at least one id. */
    public static void getStatuses(int[] ids, PlatformDelegate delegate) {
        try {
            ArgValidator.validate(ids);
        } catch (IllegalArgumentException e) {
            ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
            return;
        }
        new SakashoRequest(SakashoRequest.GET, "/v1/login_bonuses/" + IntArrayJoiner.join(ids, ",") + "/statuses", null)
                .send(new CookedResponseDelegate(delegate));
    }

    /** Counts a login for the given login bonuses, or for all of them when ids is null or empty. */
    public static void incrementLoginCount(int[] ids, PlatformDelegate delegate) {
        String path = "/v1/login_bonuses";
        if (ids != null && ids.length > 0) {
            path += "/" + IntArrayJoiner.join(ids, ",");
        }
        new SakashoRequest(SakashoRequest.POST, path, null).send(new CookedResponseDelegate(delegate));
    }
}
