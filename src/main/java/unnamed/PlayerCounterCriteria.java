package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One condition of PlayerCounterApi.getPlayersCounters: the counters of one master for some players.
 */
public class PlayerCounterCriteria {
    String playerCounterMasterName;
    int[] playerIds;

    /**
     * Reads playerCounterMasterName (absent gives null) and playerIds (absent gives null, [] an
     * empty array; an element that is not an int throws).
     */
    public void readJson(JSONObject json) throws JSONException {
        playerCounterMasterName = JsonFieldReader.getString(json, "playerCounterMasterName", null);
        JSONArray array = json.optJSONArray("playerIds");
        playerIds = null;
        if (array != null) {
            playerIds = new int[array.length()];
            for (int i = 0; i < playerIds.length; i++) {
                playerIds[i] = array.getInt(i);
            }
        }
    }
}
