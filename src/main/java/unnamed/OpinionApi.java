/*
 * Sends two opinion requests straight through SakashoRequest, each answered through a
 * CookedResponseDelegate that wraps the caller's delegate. One is a GET of the categories with no
 * body, the other a POST of a JSON body holding the category and the message.
 */
package unnamed;

import jp.obtarel.sakasho.core.delegate.CookedResponseDelegate;
import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.http.CookedRequestBody;
import jp.obtarel.sakasho.core.network.SakashoRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opinions that players send to the game's operators, by category.
 */
public final class OpinionApi {
    private OpinionApi() {
    }

    public static void getOpinionCategories(PlatformDelegate delegate) {
        new SakashoRequest(SakashoRequest.GET, "/v1/opinion/categories", null).send(new CookedResponseDelegate(delegate));
    }

    /** A null category or message goes as null. */
    public static void postOpinion(Integer categoryId, String message, PlatformDelegate delegate) {
        try {
            JSONObject body = new JSONObject();
            // Putting JSONObject.NULL keeps the key present, since org.json's put with null would
            // drop it.
            body.put("category_id", categoryId == null ? JSONObject.NULL : categoryId);
            body.put("message", message == null ? JSONObject.NULL : message);
            new SakashoRequest(SakashoRequest.POST, "/v1/opinion", new CookedRequestBody(body.toString()))
                    .send(new CookedResponseDelegate(delegate));
        } catch (JSONException e) {
            ErrorResponder.sendError(delegate, e.toString());
        }
    }
}
