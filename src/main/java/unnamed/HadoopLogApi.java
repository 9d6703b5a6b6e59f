/*
 * Turns an array of LogEntry into one JSON body and posts it to /v1/hadoop_log, and the answer
 * reaches the delegate through CookedResponseDelegate.
 */
package unnamed;

import jp.obtarel.sakasho.core.delegate.CookedResponseDelegate;
import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.http.CookedRequestBody;
import jp.obtarel.sakasho.core.network.SakashoRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game logs for the server's log store (Hadoop).
 */
public final class HadoopLogApi {
    private HadoopLogApi() {
    }

    /** Sends the entries in one batch; null logs go as a null list, apart from an empty one. */
    public static void sendLogs(LogEntry[] logs, PlatformDelegate delegate) {
        try {
            JSONArray entries = new JSONArray();
            for (int i = 0; logs != null && i < logs.length; i++) {
                JSONObject entry = new JSONObject();
                // A JSON null keeps the key in the entry, whereas putting a plain null would leave
                // the key out.
                entry.put("label", logs[i].label == null ? JSONObject.NULL : logs[i].label);
                // jsonData goes as a string value, so the server gets the log's JSON text quoted,
                // not as a nested object.
                entry.put("json_data", logs[i].jsonData == null ? JSONObject.NULL : logs[i].jsonData);
                entries.put(entry);
            }
            JSONObject body = new JSONObject();
            body.put("logs", logs == null ? JSONObject.NULL : entries);
            new SakashoRequest(SakashoRequest.POST, "/v1/hadoop_log", new CookedRequestBody(body.toString()))
                    .send(new CookedResponseDelegate(delegate));
        } catch (JSONException e) {
            // If a JSON error comes before the request is built, the delegate gets a system error
            // and nothing is sent.
            ErrorResponder.sendError(delegate, e.toString());
        }
    }
}
