/*
 * Calls bridge functions with JSON arguments and checks the request the local server recorded, the
 * local state, or the reply the caller gets. Besides the request tables, it covers the user token
 * and device name stored in a game's preferences in debug builds, notification permission and
 * channel creation, which need no server, and a client-side NG word checker loaded from a word
 * list and from dictionary files written to temporary files. runTable rows use f to type their
 * method references, and body reads the body field of the next reply.
 */
package jp.obtarel.sakasho.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BiFunction;

import unnamed.ErrorCodes;
import unnamed.UserTokenApi;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The user token, passphrase, log, common template, push notification, inquiry and NG word calls,
 * each as the native layer makes it: the request the server saw, or the local state, and the reply
 * Unity got.
 */
public class UserTokenPushNgWordsTest extends BridgeTestBase {

    /**
     * Identity helper that gives a method reference the BiFunction target type, so table rows need
     * no cast.
     */
    private static BiFunction<Integer, String, Integer> f(BiFunction<Integer, String, Integer> call) {
        return call;
    }

    /**
     * Takes the next reply from reply() and returns its body field as a string.
     */
    private static String body() throws Exception {
        return reply().getString("body");
    }

    @Test
    public void userTokenCalls() throws Exception {
        // With the debug property set, a user token and device name stored under game id 1001 read
        // back as small JSON bodies.
        System.setProperty("sakasho.debug", "true");
        assertEquals(0, PlatformBridge.sakashoUserTokenSetUserToken(1, "{\"userToken\":\"ut\",\"gameId\":\"1001\"}"));
        assertEquals(0, PlatformBridge.sakashoUserTokenSetDeviceName(1, "{\"deviceName\":\"dev\",\"gameId\":\"1001\"}"));
        PlatformBridge.sakashoUserTokenGetUserToken(1, "{\"gameId\":\"1001\"}");
        assertEquals("{\"userToken\":\"ut\"}", body());
        PlatformBridge.sakashoUserTokenGetDeviceName(1, "{\"gameId\":\"1001\"}");
        assertEquals("{\"deviceName\":\"dev\"}", body());
        // keepOtherPlayerDevices becomes keep_other_player_devices, originalPlayerId moves into
        // the path, and activate ignores its argument.
        runTable(new Object[][] {
            { f(PlatformBridge::sakashoUserTokenCreatePlayerFromFacebookToken), "{\"accessToken\":\"at\",\"keepOtherPlayerDevices\":true}", "POST /v1/user_token/facebook_token {\"access_token\":\"at\",\"keep_other_player_devices\":true}" },
            { f(PlatformBridge::sakashoUserTokenCreatePlayerFromPassphraseWithPlayerId), "{\"originalPlayerId\":42,\"passphrase\":\"p\",\"keepOtherPlayerDevices\":false}", "POST /v1/user_token/passphrase/42 {\"passphrase\":\"p\",\"keep_other_player_devices\":false}" },
            { f(PlatformBridge::sakashoUserTokenActivateDevice), "not read", "POST /v1/user_token/activate" },
            { f(PlatformBridge::sakashoUserTokenSwitchPlayer), "{\"originalPlayerId\":42}", "POST /v1/user_token/switch/42" },
        });
    }

    @Test
    public void passphraseLogAndTemplateCalls() throws Exception {
        // The indefinite passphrase adds indefinite=1; a log with useNewEndpoint true goes to
        // /v2/log, its body is the logData array with jsonData renamed json_data, and the template
        // name is percent-encoded ("a b" to a%20b).
        runTable(new Object[][] {
            { f(PlatformBridge::sakashoPassphraseGetPassphrase), "", "GET /v1/passphrase" },
            { f(PlatformBridge::sakashoPassphraseGetIndefinitePassphrase), "", "GET /v1/passphrase?indefinite=1" },
            { f(PlatformBridge::sakashoLogSendLogInternal), "{\"logData\":[{\"label\":\"l\",\"jsonData\":\"{}\"}],\"useNewEndpoint\":true}", "POST /v2/log [{\"label\":\"l\",\"json_data\":\"{}\"}]" },
            { f(PlatformBridge::sakashoCommonTemplateGetCommonTemplate), "{\"name\":\"a b\"}", "GET /v1/common_template/a%20b" },
        });
    }

    @Test
    public void pushNotificationCalls() throws Exception {
        // Every push field under the names the caller uses; sent holds the body the server must
        // see for them. The iOS fields lose their prefix and become category, badge and sound, and
        // the android fields become snake case without the prefix.
        String push = "\"message\":\"m\",\"timeToLive\":60,\"iOSCategory\":\"c\",\"iOSBadgeNumber\":1,\"iOSSoundPath\":\"s\",\"androidMessageTitle\":\"t\",\"androidCollapseKey\":\"k\",\"androidLargeIconName\":\"ln\",\"androidLargeIconUrl\":\"lu\",\"androidSmallIconName\":\"sn\",\"extras\":\"{}\"";
        String sent = "{\"message\":\"m\",\"time_to_live\":60,\"category\":\"c\",\"badge\":1,\"sound\":\"s\",\"message_title\":\"t\",\"collapse_key\":\"k\",\"large_icon_name\":\"ln\",\"large_icon_url\":\"lu\",\"small_icon_name\":\"sn\",\"extras\":\"{}\"}";
        // recipientIds are joined into the path, while sends to friends and to all take the same
        // body with no ids.
        runTable(new Object[][] {
            { f(PlatformBridge::sakashoPushNotificationBlockPushNotifications), "", "POST /v1/push_notification/block" },
            { f(PlatformBridge::sakashoPushNotificationAcceptPushNotifications), "", "POST /v1/push_notification/accept" },
            { f(PlatformBridge::sakashoPushNotificationGetPushNotificationStatus), "", "GET /v1/push_notification/status" },
            { f(PlatformBridge::sakashoPushNotificationSendPushNotification), "{\"recipientIds\":[2,3]," + push + "}", "POST /v1/push_notification/players/2,3 " + sent },
            { f(PlatformBridge::sakashoPushNotificationSendPushNotificationToFriends), "{" + push + "}", "POST /v1/push_notification/friends " + sent },
            { f(PlatformBridge::sakashoPushNotificationSendPushNotificationToAllUsers), "{" + push + "}", "POST /v1/push_notification/all " + sent },
        });
        // Registering settings returns 0 and asks for the notification permission.
        assertEquals(0, PlatformBridge.sakashoPushNotificationRegisterPushNotificationSettings(1, ""));
        assertEquals("android.permission.POST_NOTIFICATIONS", shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // The channel keeps the given id and name, and importance 4 becomes IMPORTANCE_HIGH.
        assertEquals(0, PlatformBridge.sakashoPushNotificationCreateNotificationChannel(1, "{\"id\":\"news\",\"name\":\"News\",\"importance\":4}"));
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("News", manager.getNotificationChannel("news").getName());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("news").getImportance());
        // Neither local call produces a reply message.
        assertEquals(0, settledMessages().size());
    }

    @Test
    public void inquiryCalls() throws Exception {
        // uid goes into the path, state into the PUT body, inReplyToUid becomes in_reply_to_uid,
        // and searchQuery becomes the query parameter query.
        runTable(new Object[][] {
            { f(PlatformBridge::sakashoInquiryGetInquiryResponses), "{\"page\":2,\"ipp\":10}", "GET /v1/inquiry/responses?page=2&ipp=10" },
            { f(PlatformBridge::sakashoInquiryGetInquiryResponse), "{\"uid\":5}", "GET /v1/inquiry/responses/5" },
            { f(PlatformBridge::sakashoInquirySetInquiryResponseStatus), "{\"uid\":5,\"state\":2}", "PUT /v1/inquiry/responses/5 {\"state\":2}" },
            { f(PlatformBridge::sakashoInquiryDeleteInquiryResponse), "{\"uid\":5}", "DELETE /v1/inquiry/responses/5" },
            { f(PlatformBridge::sakashoInquirySendInquiry), "{\"subject\":\"s\",\"body\":\"b\",\"inReplyToUid\":5}", "POST /v1/inquiry {\"subject\":\"s\",\"body\":\"b\",\"in_reply_to_uid\":5}" },
            { f(PlatformBridge::sakashoInquiryGetInquiryResponsesNumber), "{\"searchQuery\":\"a b\"}", "GET /v1/inquiry/responses/number?query=a%20b" },
        });
    }

    @Test
    public void ngWordsCalls() throws Exception {
        // A null entry in targets is left out of the body, so only name is sent.
        runTable(new Object[][] {
            { f(PlatformBridge::sakashoNgWordsGetNgWords), "", "GET /v1/ng_words" },
            { f(PlatformBridge::sakashoNgWordsValidate), "{\"targets\":{\"name\":\"n\",\"gone\":null}}", "POST /v1/ng_words/validate {\"name\":\"n\"}" },
        });
    }

    @Test
    public void userTokenAndDeviceNameLiveInTheGamesPreferencesInDebugBuildsOnly() throws Exception {
        // Without the debug property, the set stores nothing: the get still returns a positive
        // request id, but no reply comes and the token is not valid.
        PlatformBridge.sakashoUserTokenSetUserToken(1, "{\"userToken\":\"ut\",\"gameId\":\"1001\"}");
        int requestId = PlatformBridge.sakashoUserTokenGetUserToken(1, "{\"gameId\":\"1001\"}");
        assertTrue(requestId > 0);
        assertEquals(0, settledMessages().size());
        assertFalse(UserTokenApi.isValid("1001"));

        System.setProperty("sakasho.debug", "true");
        // Without a game id, the initialized game's preferences, whichever game is active.
        PlatformBridge.sakashoSystemSetActiveGameId("2002");
        PlatformBridge.sakashoUserTokenSetDeviceName(1, "{\"deviceName\":\"dev\"}");
        assertEquals("dev", SakashoSystem.getValueInScope("1001", "sakasho_device_name"));
        // An argument that is not JSON is answered with request id 0.
        PlatformBridge.sakashoUserTokenSetUserToken(1, "not json");
        assertEquals(0, reply().getInt("requestId"));
    }

    @Test
    public void aMissingOrBadRequiredFieldIsAnInvalidJsonError() throws Exception {
        // keepOtherPlayerDevices is missing.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoUserTokenCreatePlayerFromFacebookToken, "{\"accessToken\":\"at\"}");
        // originalPlayerId is missing.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoUserTokenSwitchPlayer, "{}");
        // useNewEndpoint is missing; an empty logData alone is not what fails.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoLogSendLogInternal, "{\"logData\":[]}");
        // Each logData entry must be an object, so 1 fails.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoLogSendLogInternal, "{\"logData\":[1],\"useNewEndpoint\":true}");
        // Recipient ids must be numbers.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoPushNotificationSendPushNotification, "{\"recipientIds\":[\"x\"]}");
        // ipp is missing.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoInquiryGetInquiryResponses, "{\"page\":1}");
        // state is missing.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoInquirySetInquiryResponseStatus, "{\"uid\":5}");
        // The text does not parse.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoNgWordsValidate, "[");
        // Channel creation without importance is refused as well, and as a local call its reply
        // has request id 0.
        PlatformBridge.sakashoPushNotificationCreateNotificationChannel(1, "{\"id\":\"news\",\"name\":\"News\"}");
        JSONObject reply = reply();
        assertEquals(0, reply.getInt("requestId"));
        assertEquals("System error: Invalid JSON", reply.getString("message"));
    }

    @Test
    public void optionalFieldsShapeThePathAndBody() throws Exception {
        // With no logData there is no body, and useNewEndpoint false selects /v1/log.
        PlatformBridge.sakashoLogSendLogInternal(1, "{\"useNewEndpoint\":false}");
        // An empty entry is sent with both of its fields null.
        PlatformBridge.sakashoLogSendLogInternal(1, "{\"logData\":[{}],\"useNewEndpoint\":false}");
        // Without recipients the path ends at players and every body field is null.
        PlatformBridge.sakashoPushNotificationSendPushNotification(1, "{}");
        PlatformBridge.sakashoInquirySendInquiry(1, "{}");
        // Without searchQuery there is no query.
        PlatformBridge.sakashoInquiryGetInquiryResponsesNumber(1, "{}");
        // Without targets there is no body.
        PlatformBridge.sakashoNgWordsValidate(1, "{}");
        settledMessages();
        assertEquals("POST /v1/log\n"
                + "POST /v1/log [{\"label\":null,\"json_data\":null}]\n"
                + "POST /v1/push_notification/players {\"message\":null,\"time_to_live\":null,\"category\":null,\"badge\":null,\"sound\":null,\"message_title\":null,\"collapse_key\":null,\"large_icon_name\":null,\"large_icon_url\":null,\"small_icon_name\":null,\"extras\":null}\n"
                + "POST /v1/inquiry {\"subject\":null,\"body\":null,\"in_reply_to_uid\":null}\n"
                + "GET /v1/inquiry/responses/number\n"
                + "POST /v1/ng_words/validate", requests());
    }

    @Test
    public void theMorphEngineChecksTextAgainstItsNgWordsAndDictionaries() throws Exception {
        // Before the engine is initialized, client-side validation answers SYSTEM_ERROR.
        PlatformBridge.sakashoNgWordsValidateAtClientSide(1, "{\"text\":\"bad\"}");
        assertEquals(ErrorCodes.SYSTEM_ERROR, reply().getInt("code"));
        // A dictionary path that does not exist makes initialization fail.
        PlatformBridge.sakashoNgWordsInitializeMorphEngine(1, "{\"systemDicPath\":\"/no/such.dic\",\"ngWords\":\"bad\"}");
        assertEquals(ErrorCodes.SYSTEM_ERROR, reply().getInt("code"));

        // The NG list "ass", blank line, "bad" gives 2 words, since the blank line is dropped; the
        // dictionaries hold grassland and bass, whose trailing CR LF and blank line are dropped,
        // giving 2 dictionary words.
        String words = "{\"systemDicPath\":\"" + dictionary("grassland") + "\",\"userDicPath\":\"" + dictionary("bass\r\n\n") + "\",\"ngWords\":\"ass\\n\\nbad\"}";
        PlatformBridge.sakashoNgWordsInitializeMorphEngine(1, words);
        assertEquals("{\"initialized\":true,\"ngWordCount\":2,\"dictionaryWordCount\":2}", body());
        // "ass" inside the known words "grassland" and "bass" is part of them; standing alone, or
        // inside a word the dictionaries don't hold, it is a use.
        PlatformBridge.sakashoNgWordsValidateAtClientSide(1, "{\"text\":\"grassland bass\"}");
        assertEquals("{\"valid\":true,\"ngWords\":[]}", body());
        // grass is not in the dictionaries, so its "ass" counts, and bad stands alone: two hits.
        PlatformBridge.sakashoNgWordsValidateAtClientSide(1, "{\"text\":\"grass bad\"}");
        assertEquals(2, new JSONObject(body()).getJSONArray("ngWords").length());
        // Missing text counts as valid, with no hits.
        PlatformBridge.sakashoNgWordsValidateAtClientSide(1, "{}");
        assertEquals("{\"valid\":true,\"ngWords\":[]}", body());
        PlatformBridge.sakashoNgWordsFinishMorphEngine(1, "");
        assertFalse(new JSONObject(body()).getBoolean("initialized"));

        PlatformBridge.sakashoNgWordsInitializeMorphEngine(1, words);
        body();
        // System finish also shuts the engine down: after the system is initialized again, the
        // status shows it uninitialized with zero counts.
        PlatformBridge.sakashoSystemFinish();
        PlatformBridge.sakashoSystemInitialize(activity, "Android", "2.0.0", 0, "1001", "key");
        PlatformBridge.sakashoNgWordsGetMorphEngineStatus(1, "");
        assertEquals("{\"initialized\":false,\"ngWordCount\":0,\"dictionaryWordCount\":0}", body());
    }

    /**
     * Writes the text as UTF-8 to a temporary .dic file that is deleted when the JVM exits, and
     * returns its path for use as a dictionary path.
     */
    private static String dictionary(String text) throws Exception {
        File file = File.createTempFile("words", ".dic");
        file.deleteOnExit();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }
}
