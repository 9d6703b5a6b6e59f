package unnamed;

import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.network.SakashoRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Player counters: numbers kept per player and per counter master, that players add to.
 */
public final class PlayerCounterApi {
    private static final String COUNTERS = "/v1/player_counters";

    private PlayerCounterApi() {
    }

    /** A page of the player counter masters with that label. */
    public static void request(String label, int page, int ipp, PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.GET, "/v1/player_counter_masters?label=" + PathSegmentUtil.encode(label)
                + "&page=" + page + "&ipp=" + ipp, null, delegate);
    }

    /** The counters of those players (all when no ids are given), of that master when one is named. */
    public static void getPlayerCounters(String playerCounterMasterName, int[] playerIds, PlatformDelegate delegate) {
        StringBuilder path = new StringBuilder(COUNTERS);
        if (playerIds != null) {
            path.append('/').append(IntArrayJoiner.join(playerIds, ","));
        }
        if (playerCounterMasterName != null) {
            path.append("?player_counter_master_name=").append(PathSegmentUtil.encode(playerCounterMasterName));
        }
        RequestSender.send(SakashoRequest.GET, path.toString(), null, delegate);
    }

    /** The counters that each condition names, in one request. */
    public static void getPlayersCounters(PlayerCounterCriteria[] criteria, PlatformDelegate delegate) {
        try {
            JSONArray list = criteria == null ? null : new JSONArray();
            for (int i = 0; criteria != null && i < criteria.length; i++) {
                JSONObject item = new JSONObject();
                item.put("player_counter_master_name", JSONObject.wrap(criteria[i].playerCounterMasterName));
                item.put("player_ids", JSONObject.wrap(criteria[i].playerIds));
                list.put(item);
            }
            post(COUNTERS + "/search", "criteria", list, delegate);
        } catch (JSONException e) {
            ErrorResponder.sendError(delegate, e.toString());
        }
    }

    /** One change, sent as a batch of one. */
    public static void updatePlayerCounter(String playerCounterMasterName, int playerId, int countDelta,
            PlatformDelegate delegate) {
        PlayerCounterUpdate update = new PlayerCounterUpdate();
        update.playerCounterMasterName = playerCounterMasterName;
        update.playerId = playerId;
        update.countDelta = countDelta;
        updatePlayerCounters(new PlayerCounterUpdate[] { update }, delegate);
    }

    public static void updatePlayerCounters(PlayerCounterUpdate[] playerCounterInfo, PlatformDelegate delegate) {
        try {
            JSONArray list = playerCounterInfo == null ? null : new JSONArray();
            for (int i = 0; playerCounterInfo != null && i < playerCounterInfo.length; i++) {
                JSONObject item = new JSONObject();
                item.put("player_id", playerCounterInfo[i].playerId);
                item.put("player_counter_master_name", JSONObject.wrap(playerCounterInfo[i].playerCounterMasterName));
                item.put("count_delta", playerCounterInfo[i].countDelta);
                list.put(item);
            }
            post(COUNTERS, "player_counters", list, delegate);
        } catch (JSONException e) {
            ErrorResponder.sendError(delegate, e.toString());
        }
    }

    /** A POST whose body holds the list under that key; a null list goes as null. */
    private static void post(String path, String key, JSONArray list, PlatformDelegate delegate) throws JSONException {
        JSONObject body = new JSONObject();
        body.put(key, JSONObject.wrap(list));
        RequestSender.send(SakashoRequest.POST, path, body, delegate);
    }
}
