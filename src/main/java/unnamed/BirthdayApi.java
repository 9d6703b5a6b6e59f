package unnamed;

import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.network.SakashoRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player's birthday (year and month) and the age zone the server derives from it.
 */
public final class BirthdayApi {
    private BirthdayApi() {
    }

    public static void setBirthday(int year, int month, PlatformDelegate delegate) {
        try {
            JSONObject body = new JSONObject();
            body.put("year", year);
            body.put("month", month);
            RequestSender.send(SakashoRequest.PUT, "/v1/birthday", body, delegate);
        } catch (JSONException e) {
            ErrorResponder.sendError(delegate, e.toString());
        }
    }

    public static void getAgeZone(PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.GET, "/v1/birthday/age_zone", null, delegate);
    }

    /** Whether the players are in an age zone that matches the player's. */
    public static void judgeAgeMatching(int[] playerIds, PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.GET,
                "/v1/birthday/age_matching" + (playerIds != null ? "/" + IntArrayJoiner.join(playerIds, ",") : ""),
                null, delegate);
    }
}
