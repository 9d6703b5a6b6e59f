/*
 * Feeds each bridge call a JSON argument string and checks the HTTP request the local server
 * recorded, written as method, raw path with query, then body. Most tests hand rows of call,
 * argument and expected request to runTable; the rest call the bridge directly and read the
 * recorded requests or the reply message. The cases show how argument fields are renamed to snake
 * case in bodies and queries, how id lists are joined with commas into the path, how path segments
 * are percent-encoded, and which bad inputs get an error reply instead of a request. The last test
 * follows tokens from player creation through a session to clearing the local login data.
 */
package jp.obtarel.sakasho.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.function.BiFunction;

import backend.BackendServer;
import unnamed.AccountManager;
import unnamed.ErrorCodes;
import unnamed.SessionManager;
import unnamed.UserTokenApi;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The user token, ranking, friend, message queue, Facebook linkage and regular ranking calls, each
 * as the native layer makes it: the request the server saw and the reply Unity got.
 */
public class TokenRankingSocialCallsTest extends BridgeTestBase {

    @Test
    public void rankingCalls() throws Exception {
        // Each row is a call, its argument and the request expected. Keys lists are joined with
        // commas and a space becomes %20 ("all time" to all%20time); type, from and to move into
        // the query in that order; for the score, id goes into the path while score and extra form
        // the PUT body.
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoRankingGetRankings, "", "GET /v1/rankings" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoRankingGetRankingRecord, "{\"id\":3}", "GET /v1/rankings/3" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoRankingGetRanksAroundSelf, "{\"id\":3,\"type\":1,\"from\":-2,\"to\":2}", "GET /v1/rankings/3/ranks/around_self?type=1&from=-2&to=2" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoRankingGetTopRanks, "{\"id\":3,\"type\":0,\"page\":1,\"ipp\":10}", "GET /v1/rankings/3/ranks/top?type=0&page=1&ipp=10" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoRankingUpdateRankingScore, "{\"id\":3,\"score\":12.5,\"extra\":\"x\"}", "PUT /v1/rankings/3/score {\"score\":12.5,\"extra\":\"x\"}" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoRankingClaimRankingRewards, "{\"id\":3}", "POST /v1/rankings/3/rewards" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoRankingGetRankingRecordsByKeys, "{\"keys\":[\"weekly\",\"all time\"]}", "GET /v1/rankings/key/weekly,all%20time" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoRankingGetMyRanks, "{\"uniqueKeys\":[\"weekly\"]}", "GET /v1/rankings/key/weekly/my_ranks" },
        });
    }

    @Test
    public void friendCalls() throws Exception {
        // The friends-limit call ignores its argument, even text that is not JSON. Refusal reads
        // player_ids in snake case. For limit-and-save, the playerData string is parsed and
        // embedded as a JSON object under player_saved_data, and replace false gives PATCH;
        // replace true gives PUT, and dont_delete=true is in the query in both cases.
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoFriendGetFriendsLimit, "not json", "GET /v1/friends/limit" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoFriendSetFriendsFavoriteValue, "{\"playerIds\":[3,5],\"favorite\":1}", "PUT /v1/friends/3,5/favorite {\"favorite\":1}" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoFriendRefuseFriendsRequest, "{\"player_ids\":[7]}", "PUT /v1/friend_requests/7/refusal" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoFriendSetFriendsLimitAndSave, "{\"names\":[\"main\"],\"playerData\":\"{\\\"lv\\\":3}\",\"replace\":false,\"limit\":50}", "PATCH /v1/player/main/friends/limit?dont_delete=true {\"friend_limit\":50,\"player_saved_data\":{\"lv\":3}}" },
        });
    }

    @Test
    public void messageQueueCalls() throws Exception {
        // The send body always lists label and expired_at, with null for the one not given; in the
        // and-save calls playerSaveData becomes player_data, and token stays out of the body.
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoMessageQueueDeleteMessageQueues, "{\"ids\":[1,2]}", "DELETE /v1/message_queues/1,2" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoMessageQueueDeleteMessageQueuesAndSave, "{\"ids\":[1],\"names\":[\"main\"],\"playerSaveData\":\"{}\",\"token\":\"t9\"}", "DELETE /v1/message_queues/1/and_save {\"names\":[\"main\"],\"player_data\":\"{}\"}" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoMessageQueueGetMessageQueues, "{\"ipp\":20,\"label\":7}", "GET /v1/message_queues?ipp=20&label=7" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoMessageQueueSendMessageQueues, "{\"playerIds\":[4],\"message\":\"hi\",\"label\":2,\"serverDeleteFlag\":true}", "POST /v1/message_queues/players/4 {\"message\":\"hi\",\"label\":2,\"expired_at\":null,\"server_delete_flag\":true}" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoMessageQueueSendMessageQueuesAndSave, "{\"playerIds\":[4,6],\"message\":\"hi\",\"expiredAt\":\"2030-01-01\",\"serverDeleteFlag\":false,\"names\":[\"main\"],\"playerSaveData\":\"{}\",\"token\":\"t9\"}", "POST /v1/message_queues/players/4,6/and_save {\"message\":\"hi\",\"label\":null,\"expired_at\":\"2030-01-01\",\"server_delete_flag\":false,\"names\":[\"main\"],\"player_data\":\"{}\"}" },
        });
    }

    @Test
    public void facebookCalls() throws Exception {
        // accessToken and isOverwritable become access_token and overwritable; the status and
        // unlink calls read no fields.
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoFacebookUnlinkFacebook, "", "DELETE /v1/facebook/linkage" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoFacebookGetFacebookLinkageStatus, "", "GET /v1/facebook/linkage" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoFacebookLinkWithFacebook, "{\"accessToken\":\"fb\",\"isOverwritable\":true}", "POST /v1/facebook/linkage {\"access_token\":\"fb\",\"overwritable\":true}" },
        });
    }

    @Test
    public void regularRankingCalls() throws Exception {
        // sortOrderByTargetId becomes sort_order_by_target_id, targetId is percent-encoded as a
        // path segment ("t 2" to t%202), and playerId is added at the end of the query as
        // player_id.
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoRegularRankingGetRegularRankingCategories, "{\"page\":1,\"ipp\":10}", "GET /v1/regular_rankings/categories?page=1&ipp=10" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoRegularRankingGetRegularRankings, "{\"categoryId\":\"c1\",\"sortOrderByTargetId\":1,\"page\":1,\"ipp\":10}", "GET /v1/regular_rankings/categories/c1/rankings?sort_order_by_target_id=1&page=1&ipp=10" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoRegularRankingGetRegularRankingTopRanks, "{\"categoryId\":\"c1\",\"targetId\":\"t 2\",\"page\":1,\"ipp\":10}", "GET /v1/regular_rankings/categories/c1/rankings/t%202/top?page=1&ipp=10" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoRegularRankingGetRegularRankingRanksAroundTarget, "{\"categoryId\":\"c1\",\"targetId\":\"t2\",\"from\":-1,\"to\":1,\"playerId\":9}", "GET /v1/regular_rankings/categories/c1/rankings/t2/around?from=-1&to=1&player_id=9" },
        });
    }

    @Test
    public void badArgumentsAreAnsweredWithoutARequest() throws Exception {
        // No ids: the favorite call's missing list becomes an empty one, the others pass null on.
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoFriendSetFriendsFavoriteValue, "{\"favorite\":1}");
        // Refusal reads player_ids, so a camel-case playerIds leaves it with no ids.
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoFriendRefuseFriendsRequest, "{\"playerIds\":[7]}");
        // An empty id list is refused in the same way as a missing one.
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoMessageQueueDeleteMessageQueues, "{\"ids\":[]}");
        // Without playerIds the and-save send is refused, although message and flag are given.
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoMessageQueueSendMessageQueuesAndSave, "{\"message\":\"hi\",\"serverDeleteFlag\":true}");
        // The shared tail of the limit-and-save arguments, so that only names and playerData vary
        // below.
        String limit = "\"replace\":true,\"limit\":50";
        // A blank save name is an invalid argument.
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoFriendSetFriendsLimitAndSave, "{\"names\":[\"\"],\"playerData\":\"{}\"," + limit + "}");
        // Player data that parses but is an array rather than an object gets INVALID_PLAYER_DATA
        // instead.
        assertRefused(ErrorCodes.INVALID_PLAYER_DATA, PlatformBridge::sakashoFriendSetFriendsLimitAndSave, "{\"names\":[\"a\"],\"playerData\":\"[1]\"," + limit + "}");

        // A required field missing.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoRankingGetRanksAroundSelf, "{\"id\":3,\"type\":1,\"from\":1}");
        // score is missing, which is different from extra: an absent extra is sent as null.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoRankingUpdateRankingScore, "{\"id\":3}");
        // With empty ids and no favorite the answer is SYSTEM_ERROR, not the INVALID_ARGUMENT that
        // empty ids get when favorite is given, so the missing required field decides.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoFriendSetFriendsFavoriteValue, "{\"playerIds\":[]}");
        // limit is missing.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoFriendSetFriendsLimitAndSave, "{\"names\":[\"a\"],\"playerData\":\"{}\",\"replace\":true}");
        // ipp is required, while label may be left out, as the optional-fields test shows.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoMessageQueueGetMessageQueues, "{\"label\":7}");
        // Only playerIds is given, so the send lacks its required message fields.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoMessageQueueSendMessageQueues, "{\"playerIds\":[4]}");
        // isOverwritable is required; accessToken is not, since the optional-fields test sends
        // without it.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoFacebookLinkWithFacebook, "{\"accessToken\":\"fb\"}");
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoRegularRankingGetRegularRankingRanksAroundTarget, "{\"from\":1}");
        // An id of the wrong type, a string, gets the same Invalid JSON system error, read here
        // from the reply's message.
        PlatformBridge.sakashoRankingGetRankingRecord(1, "{\"id\":\"x\"}");
        assertEquals("System error: Invalid JSON", reply().getString("message"));
    }

    @Test
    public void optionalFieldsAndFlagsShapePathAndBody() throws Exception {
        // Without label, the query holds ipp alone.
        PlatformBridge.sakashoMessageQueueGetMessageQueues(1, "{\"ipp\":20}");
        // replace true gives PUT, and the two names are joined as a,b in the path.
        PlatformBridge.sakashoFriendSetFriendsLimitAndSave(1, "{\"names\":[\"a\",\"b\"],\"playerData\":\"{}\",\"replace\":true,\"limit\":5}");
        // Without uniqueKeys the key segment is dropped, leaving /v1/rankings/my_ranks.
        PlatformBridge.sakashoRankingGetMyRanks(1, "{}");
        // An empty keys list drops the whole key path, which turns the call into the plain
        // rankings list request.
        PlatformBridge.sakashoRankingGetRankingRecordsByKeys(1, "{\"keys\":[]}");
        // An absent extra is sent as null, and the integer score 7 stays 7 rather than 7.0.
        PlatformBridge.sakashoRankingUpdateRankingScore(1, "{\"id\":3,\"score\":7}");
        // Without playerId, the query ends after to.
        PlatformBridge.sakashoRegularRankingGetRegularRankingRanksAroundTarget(1, "{\"categoryId\":\"c\",\"targetId\":\"t\",\"from\":1,\"to\":3}");
        // An absent accessToken is sent as null.
        PlatformBridge.sakashoFacebookLinkWithFacebook(1, "{\"isOverwritable\":false}");
        // Seven calls give seven replies, and the requests are recorded in the order the calls
        // were made.
        assertEquals(7, settledMessages().size());
        assertEquals("GET /v1/message_queues?ipp=20\n"
                + "PUT /v1/player/a,b/friends/limit?dont_delete=true {\"friend_limit\":5,\"player_saved_data\":{}}\n"
                + "GET /v1/rankings/my_ranks\n"
                + "GET /v1/rankings\n"
                + "PUT /v1/rankings/3/score {\"score\":7,\"extra\":null}\n"
                + "GET /v1/regular_rankings/categories/c/rankings/t/around?from=1&to=3\n"
                + "POST /v1/facebook/linkage {\"access_token\":null,\"overwritable\":false}", requests());
    }

    @Test
    public void andSaveCallsCarryTheGivenToken() throws Exception {
        // The and-save delete carries the given t9 as its token, and its absent names and player
        // data become nulls in the body; the plain delete just after carries none, so t9 is used
        // for that one request only.
        PlatformBridge.sakashoMessageQueueDeleteMessageQueuesAndSave(1, "{\"ids\":[1],\"token\":\"t9\"}");
        PlatformBridge.sakashoMessageQueueDeleteMessageQueues(1, "{\"ids\":[1]}");
        settledMessages();
        List<BackendServer.Request> seen = server.takeRequests();
        assertEquals("t9", seen.get(0).token);
        assertEquals("{\"names\":null,\"player_data\":null}", seen.get(0).body);
        assertEquals(null, seen.get(1).token);
    }

    @Test
    public void playerTokensComeFromTheServerAreSentAndCleared() throws Exception {
        // In debug builds the user token is kept locally, so GetUserToken can read it back.
        System.setProperty("sakasho.debug", "true");
        PlatformBridge.sakashoUserTokenCreatePlayer(1, "");
        // Creating a player makes the server hand back a user token, and the next call reads that
        // same token back, so player creation stores it.
        String userToken = new JSONObject(reply().getString("body")).getString("user_token");
        assertEquals("POST /v1/players", requests());
        PlatformBridge.sakashoUserTokenGetUserToken(1, "{}");
        assertEquals(userToken, new JSONObject(reply().getString("body")).getString("userToken"));

        PlatformBridge.sakashoUserTokenCreatePlayerSession(1, "");
        String sessionToken = new JSONObject(reply().getString("body")).getString("session_token");
        // The session request sends the stored user token in its body.
        assertEquals("POST /v1/sessions {\"user_token\":\"" + userToken + "\"}", requests());
        // Once a session exists, 1001 counts as a valid game id.
        assertTrue(SakashoSystem.isValidGameId("1001"));
        PlatformBridge.sakashoUserTokenGetPlayerStatus(1, "");
        reply();
        // Later requests carry the session token from the session reply.
        assertEquals(sessionToken, server.takeRequests().get(0).token);

        // Local only: no request id, no reply, no request; then requests carry no session.
        assertEquals(0, PlatformBridge.sakashoUserTokenClearDeviceLoginData(1, ""));
        assertEquals(0, settledMessages().size());
        assertEquals("", requests());
        // After clearing, the user token, session and account stores for 1001 all report invalid.
        assertFalse(UserTokenApi.isValid("1001"));
        assertFalse(SessionManager.isValid("1001"));
        assertFalse(AccountManager.isValid("1001"));
        PlatformBridge.sakashoUserTokenGetPlayerStatus(1, "");
        reply();
        // The status request now goes out with no token.
        assertEquals(null, server.takeRequests().get(0).token);

        // A token that Unity sets, with no game id, is the one the session is made with.
        PlatformBridge.sakashoUserTokenSetUserToken(1, "{\"userToken\":\"mine\"}");
        PlatformBridge.sakashoUserTokenCreatePlayerSession(1, "");
        reply();
        assertEquals("POST /v1/sessions {\"user_token\":\"mine\"}", requests());

        // The device-token call returns 0 and produces no reply message, yet it sends a PUT with
        // the token under device_token.
        assertEquals(0, PlatformBridge.sakashoPushNotificationSetPushNotificationDeviceTokenInternal(1, "{\"deviceToken\":\"abc\"}"));
        assertEquals(0, settledMessages().size());
        assertEquals("PUT /v1/push_notification/device_token {\"device_token\":\"abc\"}", requests());
    }
}
