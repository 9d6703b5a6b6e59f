package unnamed;

import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.network.SakashoRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player's linkage with a Facebook account, kept by the game's server. The game signs in to
 * Facebook itself and hands over the access token; Facebook is not called from here.
 */
public final class FacebookApi {
    private static final String PATH = "/v1/facebook/linkage";

    private FacebookApi() {
    }

    public static void getLinkageStatus(PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.GET, PATH, null, delegate);
    }

    /** Links the account of that access token; isOverwritable lets it replace another player's link. */
    public static void linkWithFacebook(String accessToken, boolean isOverwritable, PlatformDelegate delegate) {
        try {
            JSONObject body = new JSONObject();
            body.put("access_token", accessToken == null ? JSONObject.NULL : accessToken);
            body.put("overwritable", isOverwritable);
            RequestSender.send(SakashoRequest.POST, PATH, body.toString(), delegate);
        } catch (JSONException e) {
            ErrorResponder.sendError(delegate, e.toString());
        }
    }

    public static void unlink(PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.DELETE, PATH, null, delegate);
    }
}
