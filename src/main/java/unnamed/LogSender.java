package unnamed;

import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.network.SakashoRequest;

import org.json.JSONArray;

/**
 * Sends the game's log records to the server, to the old endpoint or the new one.
 */
public final class LogSender {
    private LogSender() {
    }

    /** No list (null) sends no body; an empty list sends an empty array. */
    public static void sendLogs(LogEntry[] entries, boolean useNewEndpoint, PlatformDelegate delegate) {
        JSONArray body = null;
        if (entries != null) {
            body = new JSONArray();
            for (LogEntry entry : entries) {
                body.put(RequestSender.fields("label", entry.label, "json_data", entry.jsonData));
            }
        }
        RequestSender.send(SakashoRequest.POST, useNewEndpoint ? "/v2/log" : "/v1/log", body, delegate);
    }
}
