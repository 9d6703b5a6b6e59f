package jp.obtarel.sakasho.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import backend.BackendServer;

import com.unity3d.player.UnityPlayer;

import host.UnityHost;

import java.util.List;
import java.util.function.BiFunction;

import jp.co.zennevia.social.DdpUnityPlayerNativeActivity;

import unnamed.ErrorCodes;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The game activity running, the SDK initialized through PlatformBridge against the server
 * stand-in, and ways to wait for and read what Unity and the server got.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeTestBase {
    protected static BackendServer server;
    protected Activity activity;

    @Before
    public void startGame() throws Exception {
        if (server == null) {
            server = BackendServer.start();
        }
        System.setProperty("sakasho.api.url", server.url());
        System.setProperty("sakasho.debug", "false");
        activity = Robolectric.buildActivity(DdpUnityPlayerNativeActivity.class).setup().get();
        assertEquals(true, PlatformBridge.sakashoSystemInitialize(activity, "Android", "2.0.0", 0, "1001", "key"));
        UnityHost.awaitIdle();
        UnityPlayer.takeMessages();
        server.takeRequests();
    }

    @After
    public void finishGame() {
        PlatformBridge.sakashoSystemFinish();
    }

    /** The one reply Unity got, after the SDK has settled. */
    protected static JSONObject reply() throws Exception {
        List<String> messages = settledMessages();
        assertEquals(messages.toString(), 1, messages.size());
        String message = messages.get(0);
        assertEquals("Sakasho.OnPlatformCallback", message.substring(0, message.indexOf(' ')));
        return new JSONObject(message.substring(message.indexOf(' ') + 1));
    }

    protected static List<String> settledMessages() throws Exception {
        UnityHost.awaitIdle();
        return UnityPlayer.takeMessages();
    }

    /** The requests the server saw, each as "METHOD /path?query body". */
    protected static String requests() {
        StringBuilder seen = new StringBuilder();
        for (BackendServer.Request request : server.takeRequests()) {
            seen.append(seen.length() > 0 ? "\n" : "").append(request);
        }
        return seen.toString();
    }

    /**
     * Runs each row { call, json, "METHOD /path?query body" } once with callback id 1: the
     * server sees that request and Unity gets its answer.
     */
    protected static void runTable(Object[][] table) throws Exception {
        for (Object[] row : table) {
            @SuppressWarnings("unchecked")
            BiFunction<Integer, String, Integer> call = (BiFunction<Integer, String, Integer>) row[0];
            int requestId = call.apply(1, (String) row[1]);
            JSONObject reply = reply();
            assertEquals(row[2], requests());
            assertEquals(requestId, reply.getInt("requestId"));
            assertEquals(1, reply.getInt("callbackId"));
            assertEquals(ErrorCodes.OK, reply.getInt("code"));
            JSONObject answer = new JSONObject(reply.getString("body"));
            assertEquals((String) row[2], ((String) row[2]).split("[ ?]")[1], answer.getString("path"));
        }
    }

    /** A reply with that code, after which the server saw nothing. */
    protected static void assertRefused(int code, BiFunction<Integer, String, Integer> call, String json) throws Exception {
        call.apply(1, json);
        assertEquals(json, code, reply().getInt("code"));
        assertEquals(json, "", requests());
    }
}
