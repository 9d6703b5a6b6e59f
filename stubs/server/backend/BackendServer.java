package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Stand-in for the game's backend server (not rebuilt here): an HTTP server on a free loopback
 * port that answers every request with JSON computed from it: the method (after
 * X-HTTP-Method-Override), the path, the query's parameters, the parsed body and the token it
 * carried. A path outside /v1/, /v2/ and /v3/ is 404, a body that is not a JSON object or array 400. It keeps each request
 * it saw. POST /v1/players also answers a new player_id (counted up) and a user_token made of it
 * and the device-key header; POST /v1/sessions answers a session_token made of the body's
 * user_token, and refuses a body without one with 401.
 */
public final class BackendServer {
    /** One request as the server saw it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;
        public final String token;

        Request(String method, String path, String query, String body, String token) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.token = token;
        }

        /** "METHOD /path?query", then the body when there is one. */
        @Override
        public String toString() {
            return method + " " + path + (query != null ? "?" + query : "") + (body != null ? " " + body : "");
        }
    }

    private final HttpServer server;
    private final List<Request> requests = new ArrayList<Request>();
    private int players;

    private BackendServer(HttpServer server) {
        this.server = server;
    }

    public static BackendServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final BackendServer backend = new BackendServer(http);
        http.createContext("/", exchange -> backend.answer(exchange));
        http.start();
        return backend;
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The requests seen since the last call. */
    public List<Request> takeRequests() {
        synchronized (requests) {
            List<Request> taken = new ArrayList<Request>(requests);
            requests.clear();
            return taken;
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
        String method = override != null ? override : exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = read(exchange.getRequestBody());
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String token = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;
        Request request = new Request(method, path, query, body.isEmpty() ? null : body, token);
        synchronized (requests) {
            requests.add(request);
        }

        int status = 200;
        JSONObject answer = new JSONObject();
        Object parsed = null;
        try {
            answer.put("method", method);
            answer.put("path", path);
            answer.put("query", parseQuery(query));
            answer.put("token", token == null ? JSONObject.NULL : token);
            if (request.body == null) {
                answer.put("body", JSONObject.NULL);
            } else {
                try {
                    JSONTokener tokener = new JSONTokener(request.body);
                    parsed = tokener.nextValue();
                    parsed = tokener.nextClean() == 0 ? parsed : null;
                } catch (JSONException e) {
                    parsed = null;
                }
                if (parsed instanceof JSONObject || parsed instanceof JSONArray) {
                    answer.put("body", parsed);
                } else {
                    status = 400;
                    answer.put("error", "body is not JSON");
                }
            }
            if (!path.startsWith("/v1/") && !path.startsWith("/v2/") && !path.startsWith("/v3/")) {
                status = 404;
                answer.put("error", "no such API");
            } else if (method.equals("POST") && path.equals("/v1/players")) {
                int playerId;
                synchronized (requests) {
                    playerId = ++players;
                }
                answer.put("player_id", playerId);
                answer.put("user_token", "user-" + playerId + "-" + exchange.getRequestHeaders().getFirst("X-Sakasho-Device-Key"));
            } else if (method.equals("POST") && path.equals("/v1/sessions")) {
                Object userToken = parsed instanceof JSONObject ? ((JSONObject) parsed).opt("user_token") : null;
                if (userToken instanceof String) {
                    answer.put("session_token", "session-" + userToken);
                } else {
                    status = 401;
                    answer.put("error", "no user_token");
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }

        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Each parameter's decoded values, in order. */
    private static JSONObject parseQuery(String query) throws JSONException {
        JSONObject parameters = new JSONObject();
        if (query == null || query.isEmpty()) {
            return parameters;
        }
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8);
            String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
            JSONArray values = parameters.optJSONArray(name);
            if (values == null) {
                values = new JSONArray();
                parameters.put(name, values);
            }
            values.put(value);
        }
        return parameters;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
