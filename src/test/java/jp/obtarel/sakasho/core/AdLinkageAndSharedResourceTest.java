/*
 * Drives the native bridge for ad events, questionnaires, shared resources and browser sign-in for
 * Twitter, LINE and Facebook, plus URL-scheme launches, and checks both the request text the
 * server saw and the reply Unity received. Table rows pair a bridge call with its JSON argument
 * and the expected request line, and each row is run and checked in turn. Order matters inside a
 * table: the ad launch URLs are set by the first rows and then carried by every later ad event.
 * Sign-in tests follow a fixed order of link, browser page, post-OAuth callback and reply, and the
 * helper for it is shared by all three services.
 */
package jp.obtarel.sakasho.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import host.UnityHost;

import java.time.Duration;
import java.util.function.BiFunction;

import jp.co.zennevia.social.DdpUnityPlayerNativeActivity;
import jp.co.zennevia.urlscheme.IntentReceiveActivity;

import unnamed.ErrorCodes;
import unnamed.PathSegmentUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The ad, questionnaire, shared resource and browser sign-in (Twitter, LINE, Facebook) calls, each
 * as the native layer makes it: the request the server saw and the reply Unity got. Also the URL
 * launch, whose URL the ad events carry.
 */
public class AdLinkageAndSharedResourceTest extends BridgeTestBase {
    static {
        System.setProperty("sakasho.sss.url", "https://sss.test");
    }

    /**
     * The rows run top to bottom against the same bridge state, so the two set-URL rows must stay
     * above the event rows that read the URLs they store.
     */
    @Test
    public void adCalls() throws Exception {
        // { call, json, the request the server saw ("" for none) }; the events get no reply.
        Object[][] table = {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoAdSetLaunchURL, "{\"url\":\"ddp://ad\"}", "" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoAdSetLaunchURLWithFOX, "{\"url\":\"ddp://fox\"}", "" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoAdSendLaunchEvent, "{\"payloadJson\":\"p\"}", "POST /v1/ad/launch {\"browser_tracking\":true,\"launch_url\":\"ddp:\\/\\/ad\",\"payload\":\"p\"}" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoAdSendLaunchEventWithoutBrowserTracking, "{}", "POST /v1/ad/launch {\"browser_tracking\":false,\"launch_url\":\"ddp:\\/\\/ad\",\"payload\":null}" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoAdSendResumeEvent, "{\"payloadJson\":\"p\"}", "POST /v1/ad/resume {\"launch_url\":\"ddp:\\/\\/ad\",\"payload\":\"p\"}" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoAdSendAnalyticsEvent, "{\"eventId\":\"e1\",\"payloadJson\":\"p\"}", "POST /v1/ad/analytics {\"event_id\":\"e1\",\"launch_url\":\"ddp:\\/\\/ad\",\"payload\":\"p\"}" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoAdSendLaunchEventWithFOX, "{\"payloadJson\":\"p\"}", "POST /v1/ad/fox/launch {\"launch_url\":\"ddp:\\/\\/fox\",\"payload\":\"p\"}" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoAdSendResumeEventWithFOX, "{\"payloadJson\":\"p\"}", "POST /v1/ad/fox/resume {\"launch_url\":\"ddp:\\/\\/fox\",\"payload\":\"p\"}" },
        };
        // Each row's expected string names only the request made by that row's call, so every row
        // is checked on its own.
        for (Object[] row : table) {
            @SuppressWarnings("unchecked")
            BiFunction<Integer, String, Integer> call = (BiFunction<Integer, String, Integer>) row[0];
            // Each call in this table returns 0, and none of them settles a message to Unity.
            assertEquals(0, (int) call.apply(1, (String) row[1]));
            assertEquals(0, settledMessages().size());
            assertEquals(row[2], requests());
        }
        // Unlike the events, the DUID call returns a request id and is answered by a reply
        // carrying that id. It makes no server request.
        int requestId = PlatformBridge.sakashoAdGetDUID(1, "{}");
        JSONObject reply = reply();
        assertEquals(requestId, reply.getInt("requestId"));
        // The DUID in the reply body must equal the value stored under the preference key
        // sakasho_ad_duid.
        assertEquals(SakashoSystem.getPreferenceValue("sakasho_ad_duid"), new JSONObject(reply.getString("body")).getString("duid"));
        assertEquals("", requests());
    }

    @Test
    public void urlSchemeLaunchRecordsColdStartsThenOpensTheGameWithTheUrl() throws Exception {
        // A browsable VIEW intent for the ddp scheme must resolve to IntentReceiveActivity, which
        // is the entry point this test launches by hand below.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("ddp://boot?x=1")).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(IntentReceiveActivity.class.getName(),
                activity.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // Both the launch counter and BootScheme are read from the player-prefs file, which is
        // named after the package name plus .v2.playerprefs.
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE);

        // With no current Unity activity, the launch counts as a cold start. The receiver is
        // expected to set the ddp count to 1 and to store the URL as BootScheme.
        UnityPlayer.currentActivity = null;
        IntentReceiveActivity cold = Robolectric.buildActivity(IntentReceiveActivity.class, view).setup().get();
        assertEquals(1, prefs.getInt("ddp", 0));
        assertEquals("ddp://boot?x=1", prefs.getString("BootScheme", null));
        // The game activity is started only after the main looper is idled for 10 ms. The receiver
        // then finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(DdpUnityPlayerNativeActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(cold.isFinishing());
        ActivityController<DdpUnityPlayerNativeActivity> game = Robolectric.buildActivity(DdpUnityPlayerNativeActivity.class, started).setup();
        PlatformBridge.sakashoAdSendLaunchEvent(41, "{\"payloadJson\":\"cold\"}");
        UnityHost.awaitIdle();
        assertTrue(requests().contains("\"launch_url\":\"ddp:\\/\\/boot?x=1\""));

        // Once a game activity is current, a second launch counts as warm. BootScheme is removed
        // instead of written.
        UnityPlayer.currentActivity = game.get();
        // This intent is built for the receiver class directly, so it needs no BROWSABLE category
        // to resolve.
        Robolectric.buildActivity(IntentReceiveActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("ddp://shop"))).setup();
        assertFalse(prefs.contains("BootScheme"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        game.newIntent(shadowOf(activity.getApplication()).getNextStartedActivity());
        PlatformBridge.sakashoAdSendResumeEvent(42, "{\"payloadJson\":\"warm\"}");
        UnityHost.awaitIdle();
        assertTrue(requests().contains("\"launch_url\":\"ddp:\\/\\/shop\""));
    }

    /**
     * The DUID read after finish and a fresh initialize must match the first one, so it outlives a
     * restart of the system.
     */
    @Test
    public void duidIsMadeOnceAndKeptForTheDevice() throws Exception {
        PlatformBridge.sakashoAdGetDUID(1, "{}");
        String first = new JSONObject(reply().getString("body")).getString("duid");
        PlatformBridge.sakashoSystemFinish();
        PlatformBridge.sakashoSystemInitialize(activity, "Android", "2.0.0", 0, "2002", "key");
        PlatformBridge.sakashoAdGetDUID(1, "{}");
        assertEquals(first, new JSONObject(reply().getString("body")).getString("duid"));
    }

    @Test
    public void questionnaireCalls() throws Exception {
        // An empty argument string is passed where the call takes no arguments.
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoQuestionnaireGetQuestionnaireList, "", "GET /v1/questionnaire" },
        });
    }

    /**
     * Each row expects the camelCase argument names to reach the server as snake_case. Id arrays
     * are joined with commas into the path: resourceIds [1,2] becomes /v1/shared_resources/1,2.
     */
    @Test
    public void sharedResourceCalls() throws Exception {
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoSharedResourceCreateResource, "{\"type\":1,\"resourceValue\":\"v\",\"effectiveSeconds\":60}", "POST /v1/shared_resources {\"type\":1,\"resource_value\":\"v\",\"effective_seconds\":60}" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoSharedResourceSendMessage, "{\"resourceId\":42,\"messageValue\":\"m\"}", "POST /v1/shared_resources/42/messages {\"message_value\":\"m\"}" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoSharedResourceGetMessages, "{\"resourceId\":7,\"searchOrder\":0,\"page\":1,\"ipp\":20}", "GET /v1/shared_resources/7/messages?search_order=0&page=1&ipp=20" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoSharedResourceSearchResources, "{\"type\":1,\"resourceValue\":\"abc\",\"searchOp\":2,\"searchOrder\":1,\"page\":1,\"ipp\":20}", "GET /v1/shared_resources/search?type=1&resource_value=abc&search_op=2&search_order=1&page=1&ipp=20" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoSharedResourceGetResourcesByIds, "{\"resourceIds\":[1,2]}", "GET /v1/shared_resources/1,2" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoSharedResourceGetResourcesByPlayerIds, "{\"playerIds\":[3,4]}", "GET /v1/shared_resources/player_ids/3,4" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoSharedResourceCreateResourceWithUniqueKey, "{\"type\":1,\"uniqueKey\":\"k\",\"resourceValue\":\"v\",\"effectiveSeconds\":60}", "POST /v1/shared_resources/with_unique_key {\"type\":1,\"unique_key\":\"k\",\"resource_value\":\"v\",\"effective_seconds\":60}" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoSharedResourceGetResourcesByUniqueKeys, "{\"type\":2,\"uniqueKeys\":[\"a\",\"b\"]}", "GET /v1/shared_resources/unique_keys/2/a,b" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoSharedResourceSendMessageAndSave, "{\"resourceId\":42,\"messageValue\":\"m\",\"names\":[\"n\"],\"playerData\":\"{}\",\"replace\":true}", "POST /v1/shared_resources/42/messages_and_save {\"message_value\":\"m\",\"names\":[\"n\"],\"player_data\":\"{}\",\"replace\":true}" },
        });
    }

    @Test
    public void twitterCalls() throws Exception {
        // Twitter and LINE pass "{}" as the OAuth argument and no code. Their link and player
        // bodies therefore carry only the flag.
        signInThroughTheBrowser("twitter", PlatformBridge::sakashoTwitterLinkWithTwitter,
                PlatformBridge::sakashoTwitterCallLinkWithTwitterAfterOAuth, PlatformBridge::sakashoTwitterClearCallback,
                PlatformBridge::sakashoTwitterCallCreatePlayerFromTwitterAfterOAuth, "{}", "",
                PlatformBridge::sakashoUserTokenCreatePlayerFromTwitter);
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoTwitterGetTwitterLinkageStatus, "", "GET /v1/twitter/linkage" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoTwitterUnlinkTwitter, "", "DELETE /v1/twitter/linkage" },
        });
    }

    @Test
    public void lineCalls() throws Exception {
        signInThroughTheBrowser("line", PlatformBridge::sakashoLineLinkWithLine,
                PlatformBridge::sakashoLineCallLinkWithLineAfterOAuth, PlatformBridge::sakashoLineClearCallback,
                PlatformBridge::sakashoLineCallCreatePlayerFromLineAfterOAuth, "{}", "",
                PlatformBridge::sakashoUserTokenCreatePlayerFromLine);
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoLineGetLineLinkageStatus, "", "GET /v1/line/linkage" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoLineUnlinkLine, "", "DELETE /v1/line/linkage" },
        });
    }

    @Test
    public void facebookWithBrowserCalls() throws Exception {
        // Facebook passes codeHash c1 after OAuth, and the request bodies gain "code":"c1".
        signInThroughTheBrowser("facebook", PlatformBridge::sakashoFacebookWithBrowserLinkWithFacebook,
                PlatformBridge::sakashoFacebookWithBrowserCallLinkWithFacebookAfterOAuth,
                PlatformBridge::sakashoFacebookWithBrowserClearCallback,
                PlatformBridge::sakashoFacebookWithBrowserCallCreatePlayerFromFacebookAfterOAuth, "{\"codeHash\":\"c1\"}",
                "{\"code\":\"c1\"}", PlatformBridge::sakashoUserTokenCreatePlayerFromFacebook);
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoFacebookWithBrowserGetFacebookLinkageStatus, "", "GET /v1/facebook/linkage" },
        });
    }

    /**
     * link opens the sign-in page and keeps the delegate; the link after OAuth answers it. Linked
     * again and the callback cleared, the player made after OAuth is answered to no one; making a
     * player from the account signs in too, and the call after OAuth answers it.
     */
    private void signInThroughTheBrowser(String service, BiFunction<Integer, String, Integer> link,
            BiFunction<Integer, String, Integer> linkAfterOAuth, BiFunction<Integer, String, Integer> clearCallback,
            BiFunction<Integer, String, Integer> createPlayerAfterOAuth, String oauthJson, String codeBody,
            BiFunction<Integer, String, Integer> createPlayer) throws Exception {
        // Linking returns a request id but neither replies nor reaches the server yet. It only
        // opens the sign-in page in the browser.
        int requestId = link.apply(1, "{\"isOverwritable\":true}");
        assertEquals(0, settledMessages().size());
        assertEquals("", requests());
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, signIn.getAction());
        // The page URL is the SSS host, then the service name, then /oauth, with game_id 1001 and
        // the percent-encoded device key as the query.
        assertEquals("https://sss.test/" + service + "/oauth?game_id=1001&device_key="
                + PathSegmentUtil.encode(SakashoSystem.getDeviceKey()), signIn.getDataString());

        // The post-OAuth call returns 0 and settles the reply for the id that link returned.
        assertEquals(0, (int) linkAfterOAuth.apply(1, oauthJson));
        assertEquals(requestId, reply().getInt("requestId"));
        // The code part is derived by stripping the braces of codeBody and prefixing a comma.
        // {"code":"c1"} becomes ,"code":"c1", giving {"is_overwritable":true,"code":"c1"}. An
        // empty codeBody adds nothing.
        String code = codeBody.isEmpty() ? "" : "," + codeBody.substring(1, codeBody.length() - 1);
        assertEquals("POST /v1/" + service + "/linkage {\"is_overwritable\":true" + code + "}", requests());

        // After a second link and a cleared callback, the post-OAuth player call still sends its
        // request with keep_other_player_devices false. No message is settled for it.
        link.apply(1, "{\"isOverwritable\":false}");
        clearCallback.apply(1, "");
        createPlayerAfterOAuth.apply(1, oauthJson);
        assertEquals(0, settledMessages().size());
        assertEquals("POST /v1/" + service + "/player {\"keep_other_player_devices\":false" + code + "}", requests());

        // Making a player from the account signs in the same way; the call after OAuth answers it.
        requestId = createPlayer.apply(1, "{\"keepOtherPlayerDevices\":true}");
        // Only the first path segment of the page URL is checked, and it must be the service name.
        assertEquals(service, Uri.parse(shadowOf(activity).getNextStartedActivity().getDataString()).getPathSegments().get(0));
        assertEquals("", requests());
        createPlayerAfterOAuth.apply(1, oauthJson);
        // The reply now carries createPlayer's request id, and the body carries its
        // keepOtherPlayerDevices value of true.
        assertEquals(requestId, reply().getInt("requestId"));
        assertEquals("POST /v1/" + service + "/player {\"keep_other_player_devices\":true" + code + "}", requests());
    }

    @Test
    public void emptyValuesAndIdsAreInvalidArguments() throws Exception {
        // An empty string, an empty array or an empty element is refused as an invalid argument.
        // An absent messageValue, searched resourceValue or resourceIds is refused the same way.
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoSharedResourceCreateResource, "{\"type\":1,\"resourceValue\":\"\",\"effectiveSeconds\":60}");
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoSharedResourceSendMessage, "{\"resourceId\":42}");
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoSharedResourceSearchResources, "{\"type\":1,\"searchOp\":0,\"searchOrder\":0,\"page\":1,\"ipp\":20}");
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoSharedResourceGetResourcesByIds, "{}");
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoSharedResourceGetResourcesByPlayerIds, "{\"playerIds\":[]}");
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoSharedResourceCreateResourceWithUniqueKey, "{\"type\":1,\"uniqueKey\":\"\",\"resourceValue\":\"v\",\"effectiveSeconds\":60}");
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoSharedResourceGetResourcesByUniqueKeys, "{\"type\":2,\"uniqueKeys\":[\"a\",\"\"]}");
    }

    @Test
    public void missingRequiredFieldsAreInvalidJson() throws Exception {
        // A missing number, or input that is not JSON at all, is refused with SYSTEM_ERROR
        // instead.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoSharedResourceCreateResource, "{\"type\":1,\"resourceValue\":\"v\"}");
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoSharedResourceGetMessages, "{\"resourceId\":7,\"searchOrder\":0,\"page\":1}");
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoSharedResourceSendMessageAndSave, "{\"resourceId\":42,\"messageValue\":\"m\"}");
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoAdSendAnalyticsEvent, "not json");

        // Without isOverwritable, the Twitter link is still answered by a reply under its own
        // request id, with the message "System error: Invalid JSON". No browser page is opened.
        int requestId = PlatformBridge.sakashoTwitterLinkWithTwitter(1, "{}");
        JSONObject reply = reply();
        assertEquals(requestId, reply.getInt("requestId"));
        assertEquals("System error: Invalid JSON", reply.getString("message"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
