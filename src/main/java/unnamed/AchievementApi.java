package unnamed;

import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.network.SakashoRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Achievements and the prizes for them. The package-private methods take the feature's path, so
 * that RepeatedAchievementApi makes the same calls on its own.
 */
public final class AchievementApi {
    private static final String FEATURE = "/v1/achievement";

    private AchievementApi() {
    }

    public static void getAchievements(PlatformDelegate delegate) {
        getAchievements(FEATURE, delegate);
    }

    /** The records of the keys given; null keys ask for all, an empty array for none. */
    public static void getAchievementRecords(String[] keys, PlatformDelegate delegate) {
        getAchievementRecords(FEATURE, keys, delegate);
    }

    public static void claimAchievementPrizes(String[] keys, PlatformDelegate delegate) {
        claimAchievementPrizes(FEATURE, keys, delegate);
    }

    /** Claims the prizes, then saves the player data under the given names, in one call. */
    public static void claimAchievementPrizesAndSave(String[] keys, String[] names, String playerData,
            boolean asReceived, boolean replace, PlatformDelegate delegate) {
        claimAchievementPrizesAndSave(FEATURE, keys, names, playerData, asReceived, replace, delegate);
    }

    static void getAchievements(String feature, PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.GET, feature, null, delegate);
    }

    static void getAchievementRecords(String feature, String[] keys, PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.GET, keyed(feature + "/records", keys), null, delegate);
    }

    static void claimAchievementPrizes(String feature, String[] keys, PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.POST, keyed(feature + "/prizes", keys), null, delegate);
    }

    static void claimAchievementPrizesAndSave(String feature, String[] keys, String[] names, String playerData,
            boolean asReceived, boolean replace, PlatformDelegate delegate) {
        try {
            JSONObject body = new JSONObject();
            body.put("names", names == null ? JSONObject.NULL : new JSONArray(names));
            body.put("player_data", playerData == null ? JSONObject.NULL : playerData);
            body.put("as_received", asReceived);
            body.put("replace", replace);
            RequestSender.send(SakashoRequest.POST, keyed(feature + "/prizes_and_save", keys), body, delegate);
        } catch (JSONException e) {
            ErrorResponder.sendError(delegate, e.toString());
        }
    }

    /** The path with the keys as one more segment, joined by commas; null keys add none. */
    private static String keyed(String path, String[] keys) {
        return keys != null ? path + "/" + PathSegmentUtil.encodeJoined(keys, ",") : path;
    }
}
