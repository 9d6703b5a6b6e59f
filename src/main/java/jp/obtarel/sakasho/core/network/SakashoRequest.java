/*
 * Describes one backend call and runs it. initialize stores the game id, user agent, device info
 * and base URL in static fields that every later send reads, so it must run before the first send.
 * send builds the URL and picks the token on the caller's thread, then does the HTTP exchange on
 * the SakashoSystem worker. It posts either the status and body text, or the IOException, back
 * through SakashoSystem.dispatch to the CookedResponseDelegate.
 */
package jp.obtarel.sakasho.core.network;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import jp.obtarel.sakasho.core.SakashoSystem;
import jp.obtarel.sakasho.core.delegate.CookedResponseDelegate;
import jp.obtarel.sakasho.core.http.CookedRequestBody;
import unnamed.SessionManager;

import org.json.JSONObject;

/**
 * One call to the backend: method, path relative to the API base URL (it may carry a query) and an
 * optional JSON body. send() runs the HTTP call on SakashoSystem's worker and hands the answer to
 * the main thread.
 */
public class SakashoRequest {
    /**
     * The method constants are indices into METHOD_NAMES, so a method outside 0 to 4 makes the
     * worker throw on the array lookup.
     */
    public static final int GET = 0;
    public static final int POST = 1;
    public static final int PUT = 2;
    public static final int DELETE = 3;
    public static final int PATCH = 4;

    private static final String[] METHOD_NAMES = { "GET", "POST", "PUT", "DELETE", "PATCH" };

    private static String gameId;
    private static String userAgent;
    private static JSONObject deviceInfo;
    private static String apiBaseUrl;

    public int method = GET;
    public String path;
    public CookedRequestBody body;
    /**
     * When this is null, send uses the session token at the moment send is called; only withToken
     * sets it.
     */
    private String token;

    public SakashoRequest() {
    }

    public SakashoRequest(int method, String path, CookedRequestBody body) {
        this.method = method;
        this.path = path;
        this.body = body;
    }

    /** Keeps what every request carries. The emoji map is not used by this client. */
    public static void initialize(Context context, String gameId, String userAgent, JSONObject deviceInfo,
            String apiBaseUrl, byte[] emojiMap) {
        SakashoRequest.gameId = gameId;
        SakashoRequest.userAgent = userAgent;
        SakashoRequest.deviceInfo = deviceInfo;
        SakashoRequest.apiBaseUrl = apiBaseUrl;
    }

    /** A GET request with no path yet: the defaults the native layer starts from. */
    public static SakashoRequest createDefault() {
        return new SakashoRequest();
    }

    /** The request to use from here on: a copy that carries the given token instead of the session's. */
    public SakashoRequest withToken(String token) {
        // The copy shares the same body object and leaves this request unchanged.
        SakashoRequest request = new SakashoRequest(method, path, body);
        request.token = token;
        return request;
    }

    public void send(final CookedResponseDelegate delegate) {
        // The URL and token are fixed here, when send is called, while method and body are read
        // later by the worker, so changing those fields before the worker runs changes what is
        // sent.
        final String url = apiBaseUrl + path;
        final String sentToken = token != null ? token : SessionManager.getToken();
        SakashoSystem.postToWorker(new Runnable() {
            @Override
            public void run() {
                int status;
                String answer;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        // HttpURLConnection knows no PATCH: it goes as POST with the override header.
                        connection.setRequestMethod(method == PATCH ? "POST" : METHOD_NAMES[method]);
                        // The override header always carries the real method name: PATCH goes out
                        // as POST with X-HTTP-Method-Override: PATCH, and GET goes as GET with
                        // GET.
                        connection.setRequestProperty("X-HTTP-Method-Override", METHOD_NAMES[method]);
                        connection.setRequestProperty("User-Agent", userAgent);
                        connection.setRequestProperty("X-Sakasho-Game-Id", gameId);
                        connection.setRequestProperty("X-Sakasho-Device-Key", SakashoSystem.getDeviceKey());
                        if (deviceInfo != null) {
                            connection.setRequestProperty("X-Sakasho-Device-Info", deviceInfo.toString());
                        }
                        if (sentToken != null) {
                            connection.setRequestProperty("Authorization", "Bearer " + sentToken);
                        }
                        byte[] bytes = body == null ? null : body.getBytes();
                        // Only a non-null byte array turns on output and sets a Content-Type; a
                        // request without a body, or whose body text is null, sends headers only.
                        if (bytes != null) {
                            connection.setDoOutput(true);
                            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                            OutputStream out = connection.getOutputStream();
                            out.write(bytes);
                            out.close();
                        }
                        status = connection.getResponseCode();
                        // Statuses below 400 are read from the input stream and others from the
                        // error stream, which may be null; in that case the body is empty, so a
                        // 404 with no error body reaches onResponse as (404, "").
                        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                        answer = in == null ? "" : read(in);
                    } finally {
                        // Runs before the catch below, so the connection is released even when
                        // writing or reading throws.
                        connection.disconnect();
                    }
                } catch (final IOException e) {
                    // Any IOException, from connecting, writing, getting the status or reading the
                    // body, is reported as a network error, and no status reaches the delegate.
                    SakashoSystem.dispatch(new Runnable() {
                        @Override
                        public void run() {
                            delegate.onNetworkError(e);
                        }
                    });
                    return;
                }
                final int code = status;
                final String text = answer;
                SakashoSystem.dispatch(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onResponse(code, text);
                    }
                });
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until read returns -1 at end of stream; the bytes are decoded as UTF-8 only after
        // all are collected, so a character split across two reads stays whole.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
