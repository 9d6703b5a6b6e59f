package unnamed;

import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.network.SakashoRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Raid bosses: attacking one and taking its rewards, each saving the player data in the same call,
 * and asking other players for help; multiplayer raid bosses: encountering them, attacking one and
 * finishing it, each attack or finish saving the player data in the same call.
 */
public final class RaidbossActions {
    private static final String MULTIPLAY = "/v1/vgr/multiplay/raidbosses";

    private RaidbossActions() {
    }

    /** Attacks the raid boss, then saves the player data, in one call. */
    public static void attackAndSave(int entityId, int damage, int attackPlayerCount, int effectId, int numberOfTimes,
            int durationSeconds, String[] namespacesForResponse, String[] namespacesForSave, String playerData,
            boolean replace, PlatformDelegate delegate) {
        try {
            JSONObject body = new JSONObject();
            body.put("damage", damage);
            body.put("attack_player_count", attackPlayerCount);
            body.put("effect_id", effectId);
            body.put("number_of_times", numberOfTimes);
            body.put("duration_seconds", durationSeconds);
            body.put("namespaces_for_response", array(namespacesForResponse));
            body.put("namespaces_for_save", array(namespacesForSave));
            putSave(body, playerData, replace);
            RequestSender.send(SakashoRequest.POST, "/v1/raidboss/" + entityId + "/attack_and_save", body, delegate);
        } catch (JSONException e) {
            ErrorResponder.sendError(delegate, e.toString());
        }
    }

    /** Asks friends, and other players whose search key's number lies in the range, to help. */
    public static void requestHelp(int entityId, int friendPlayerCount, int otherPlayerCount, String[] namespaces,
            String searchKey, int searchNumberFrom, int searchNumberTo, PlatformDelegate delegate) {
        try {
            ArgValidator.validate(namespaces);
        } catch (IllegalArgumentException e) {
            ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
            return;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("friend_player_count", friendPlayerCount);
            body.put("other_player_count", otherPlayerCount);
            body.put("namespaces", array(namespaces));
            body.put("search_key", searchKey == null ? JSONObject.NULL : searchKey);
            body.put("search_number_from", searchNumberFrom);
            body.put("search_number_to", searchNumberTo);
            RequestSender.send(SakashoRequest.POST, "/v1/raidboss/" + entityId + "/help", body, delegate);
        } catch (JSONException e) {
            ErrorResponder.sendError(delegate, e.toString());
        }
    }

    /** Marks the raid boss's rewards as received, then saves the player data, in one call. */
    public static void setRewardsReceivedAndSave(int entityId, String[] names, String playerData, boolean replace,
            PlatformDelegate delegate) {
        try {
            JSONObject body = new JSONObject();
            body.put("names", array(names));
            putSave(body, playerData, replace);
            RequestSender.send(SakashoRequest.PUT, "/v1/raidboss/" + entityId + "/rewards_received_and_save", body,
                    delegate);
        } catch (JSONException e) {
            ErrorResponder.sendError(delegate, e.toString());
        }
    }

    /** Attacks the multiplayer raid boss, then saves the player and multiplayer data, in one call. */
    public static void attackAndSave(String entityId, int damage, int attackPlayerCount, String effectDatas,
            String[] namespacesForResponse, String[] namespacesForSave, String playerData, String multiplayData,
            boolean replace, PlatformDelegate delegate) {
        try {
            JSONObject body = new JSONObject();
            body.put("damage", damage);
            body.put("attack_player_count", attackPlayerCount);
            body.put("effect_datas", effectDatas == null ? JSONObject.NULL : effectDatas);
            body.put("namespaces_for_response", array(namespacesForResponse));
            body.put("namespaces_for_save", array(namespacesForSave));
            body.put("multiplay_data", multiplayData == null ? JSONObject.NULL : multiplayData);
            putSave(body, playerData, replace);
            RequestSender.send(SakashoRequest.POST, MULTIPLAY + "/" + PathSegmentUtil.encode(entityId) + "/attack_and_save",
                    body, delegate);
        } catch (JSONException e) {
            ErrorResponder.sendError(delegate, e.toString());
        }
    }

    /** Encounters the multiplayer raid bosses of those unique keys, together with the guest players. */
    public static void encounterRaidbosses(String[] uniqueKeys, int[] guestPlayerIds, PlatformDelegate delegate) {
        try {
            JSONObject body = new JSONObject();
            body.put("unique_keys", array(uniqueKeys));
            body.put("guest_player_ids", array(guestPlayerIds));
            RequestSender.send(SakashoRequest.POST, MULTIPLAY, body, delegate);
        } catch (JSONException e) {
            ErrorResponder.sendError(delegate, e.toString());
        }
    }

    /** Finishes the player's multiplayer raid boss with the client's result, then saves the player data. */
    public static void finishAndSave(String[] names, String playerData, boolean replace, String clientResult,
            PlatformDelegate delegate) {
        try {
            JSONObject body = new JSONObject();
            body.put("names", array(names));
            body.put("client_result", clientResult == null ? JSONObject.NULL : clientResult);
            putSave(body, playerData, replace);
            RequestSender.send(SakashoRequest.PUT, MULTIPLAY + "/me/finish_and_save", body, delegate);
        } catch (JSONException e) {
            ErrorResponder.sendError(delegate, e.toString());
        }
    }

    /** A String[] or int[] as a JSON array; null stays JSON null. */
    private static Object array(Object values) throws JSONException {
        return values == null ? JSONObject.NULL : new JSONArray(values);
    }

    private static void putSave(JSONObject body, String playerData, boolean replace) throws JSONException {
        body.put("player_data", playerData == null ? JSONObject.NULL : playerData);
        body.put("replace", replace);
    }
}
