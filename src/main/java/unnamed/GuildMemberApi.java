package unnamed;

import jp.obtarel.sakasho.core.delegate.CookedResponseDelegate;
import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.http.CookedRequestBody;
import jp.obtarel.sakasho.core.network.SakashoRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The members of the player's guild, as the guild's master arranges them.
 */
public final class GuildMemberApi {
    private GuildMemberApi() {
    }

    /** Puts the members with these player ids, in this order, at the index in the member list. */
    public static void arrangeGuildMemberOrder(int[] memberPlayerIds, int index, PlatformDelegate delegate) {
        JSONObject body = new JSONObject();
        try {
            JSONArray ids = null;
            if (memberPlayerIds != null) {
                ids = new JSONArray();
                for (int id : memberPlayerIds) {
                    ids.put(id);
                }
            }
            body.put("member_player_ids", ids == null ? JSONObject.NULL : ids);
            body.put("index", index);
        } catch (JSONException e) {
            ErrorResponder.sendError(delegate, e.toString());
            return;
        }
        new SakashoRequest(SakashoRequest.POST, "/v1/guild/member/order", new CookedRequestBody(body.toString()))
                .send(new CookedResponseDelegate(delegate));
    }
}
