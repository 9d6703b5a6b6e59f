/*
 * Checks how the player data, inventory, asset, login bonus and friend bridge calls turn a JSON
 * argument into one HTTP request line. Each table row holds the bridge method, its JSON argument
 * (null or empty for calls without one) and the expected method, path and optional body. Later
 * tests separate inputs refused as INVALID_ARGUMENT from those answered as SYSTEM_ERROR, including
 * text that is not JSON. The last test records how optional or sentinel values drop query
 * parameters or path segments.
 */
package jp.obtarel.sakasho.core;

import static org.junit.Assert.assertEquals;

import java.util.function.BiFunction;

import unnamed.ErrorCodes;

import org.junit.Test;

/**
 * The player data, inventory, asset, login bonus and friend calls, each as the native layer makes
 * it: the request the server saw and the reply Unity got.
 */
public class PlayerAndFriendCallsTest extends BridgeTestBase {

    @Test
    public void playerDataCalls() throws Exception {
        // Get puts both ids and names into the query, in that order, with names percent-encoded.
        // Delete puts the names into the path instead.
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoPlayerDataGetPlayerData, "{\"ids\":[3,4],\"names\":[\"a b\",\"c\"]}", "GET /v1/player_data?ids=3,4&names=a%20b,c" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoPlayerDataDeletePlayerData, "{\"names\":[\"a\",\"b c\"]}", "DELETE /v1/player/a,b%20c" },
        });
    }

    @Test
    public void inventoryCalls() throws Exception {
        // 3000000000 is above the int range and still appears unchanged in the path, so inventory
        // ids are not cut to int. When types is given, its comma-joined list becomes the type
        // parameter and the single type 0 does not appear. The parameter order is page, ipp, type,
        // only_unreceived.
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoInventoryGetInventoryRecords, "{\"ids\":[10,3000000000]}", "GET /v1/inventories/10,3000000000" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoInventoryReceiveVirtualCurrencyFromInventory, "{\"ids\":[10,11]}", "PUT /v1/inventories/10,11" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoInventoryGetInventories, "{\"page\":1,\"ipp\":20,\"onlyUnreceived\":false,\"type\":0,\"types\":[1,2]}", "GET /v1/inventories?page=1&ipp=20&type=1,2&only_unreceived=false" },
        });
    }

    @Test
    public void assetCalls() throws Exception {
        // GetBaseUrl is called with a null argument and still produces its request.
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoAssetGetAssetList, "{\"name\":\"ui pack\"}", "GET /v2/assets/ui%20pack" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoAssetGetBaseUrl, null, "GET /v2/assets/url/base" },
        });
    }

    @Test
    public void loginBonusCalls() throws Exception {
        // IncrementLoginCount takes null and posts to the bare path, while the IntArray form adds
        // the comma-joined ids. allPrizes true adds start=head after the paging parameters.
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoLoginBonusGetLoginBonuses, "{\"page\":1,\"ipp\":10}", "GET /v1/login_bonuses?page=1&ipp=10" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoLoginBonusIncrementLoginCount, null, "POST /v1/login_bonuses" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoLoginBonusGetLoginBonusStatuses, "{\"ids\":[5,6]}", "GET /v1/login_bonuses/5,6/statuses" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoLoginBonusIncrementLoginCountIntArray, "{\"ids\":[5,6]}", "POST /v1/login_bonuses/5,6" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoLoginBonusGetLoginBonusRecord, "{\"id\":5,\"allPrizes\":true,\"page\":1,\"ipp\":10}", "GET /v1/login_bonuses/5?page=1&ipp=10&start=head" },
        });
    }

    @Test
    public void friendCalls() throws Exception {
        // autoAcception true becomes a query flag, not a body. Accept and refuse are PUTs to
        // sub-paths of the request id. setFriendsLimit is the only call here with a body.
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoFriendGetFriends, "{\"page\":1,\"ipp\":10}", "GET /v1/friends?page=1&ipp=10" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoFriendSendFriendRequest, "{\"id\":42,\"autoAcception\":true}", "POST /v1/friend_requests/42?auto_acception=true" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoFriendGetReceivedRequests, "{\"page\":1,\"ipp\":10}", "GET /v1/friend_requests/received_request?page=1&ipp=10" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoFriendGetSentRequests, "{\"page\":2,\"ipp\":5}", "GET /v1/friend_requests/sent_request?page=2&ipp=5" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoFriendAcceptFriendRequest, "{\"id\":42}", "PUT /v1/friend_requests/42/acception" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoFriendRefuseFriendRequest, "{\"id\":43}", "PUT /v1/friend_requests/43/refusal" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoFriendDeleteFriendRequest, "{\"id\":44}", "DELETE /v1/friend_requests/44" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoFriendDeleteFriend, "{\"id\":45}", "DELETE /v1/friends/45" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoFriendSetFriendsLimit, "{\"friendLimit\":50}", "PUT /v1/friends/limit {\"friend_limit\":50}" },
        });
    }

    @Test
    public void emptyNamesAndMissingIdsAreInvalidArguments() throws Exception {
        // Each case has the right JSON shape but cannot name a target: an empty string among the
        // names, a missing or empty ids list, or a missing asset name.
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoPlayerDataDeletePlayerData, "{\"names\":[\"a\",\"\"]}");
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoInventoryGetInventoryRecords, "{}");
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoInventoryReceiveVirtualCurrencyFromInventory, "{\"ids\":[]}");
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoAssetGetAssetList, "{}");
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoLoginBonusGetLoginBonusStatuses, "{\"ids\":[]}");
    }

    @Test
    public void missingRequiredFieldsAndBadJsonAreSystemErrors() throws Exception {
        // Unlike the cases above, these fail on a mistyped or missing field. ids holds "x",
        // GetInventories lacks type even though types is given, allPrizes is missing,
        // autoAcception is missing, or friendLimit is missing.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoPlayerDataGetPlayerData, "{\"ids\":[\"x\"]}");
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoInventoryGetInventories, "{\"page\":1,\"ipp\":20,\"onlyUnreceived\":true,\"types\":[1]}");
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoLoginBonusGetLoginBonusRecord, "{\"id\":5,\"page\":1,\"ipp\":10}");
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoFriendSendFriendRequest, "{\"id\":42}");
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoFriendSetFriendsLimit, "{}");
        // Text that does not parse as JSON gets a reply whose message reads "System error: Invalid
        // JSON".
        PlatformBridge.sakashoLoginBonusIncrementLoginCountIntArray(1, "not json");
        assertEquals("System error: Invalid JSON", reply().getString("message"));
    }

    @Test
    public void optionalArgumentsShapeThePath() throws Exception {
        String page = "\"page\":1,\"ipp\":20";
        // A -1 anywhere in types drops the type filter entirely, and the single type 3 is not used
        // either. onlyUnreceived true leaves only_unreceived out of the query.
        PlatformBridge.sakashoInventoryGetInventories(1, "{" + page + ",\"onlyUnreceived\":true,\"type\":3,\"types\":[1,-1]}");
        // An empty types list falls back to the single type, giving type=3.
        PlatformBridge.sakashoInventoryGetInventories(1, "{" + page + ",\"onlyUnreceived\":true,\"type\":3,\"types\":[]}");
        // With no types list, a type of -1 sends no type parameter, and onlyUnreceived false is
        // still sent.
        PlatformBridge.sakashoInventoryGetInventories(1, "{" + page + ",\"onlyUnreceived\":false,\"type\":-1}");
        // allPrizes false drops start=head. autoAcception false in the next call drops the query
        // flag.
        PlatformBridge.sakashoLoginBonusGetLoginBonusRecord(1, "{\"id\":5,\"allPrizes\":false,\"page\":1,\"ipp\":10}");
        PlatformBridge.sakashoFriendSendFriendRequest(1, "{\"id\":42,\"autoAcception\":false}");
        // Without ids, the IntArray form posts to the bare path, the same request as
        // IncrementLoginCount.
        PlatformBridge.sakashoLoginBonusIncrementLoginCountIntArray(1, "{}");
        PlatformBridge.sakashoPlayerDataGetPlayerData(1, "{\"names\":[\"a\"]}");
        // With neither ids nor names the query string is dropped. Delete without names leaves a
        // path ending in a bare slash.
        PlatformBridge.sakashoPlayerDataGetPlayerData(1, "{}");
        PlatformBridge.sakashoPlayerDataDeletePlayerData(1, "{}");
        // All nine calls are answered; none of these inputs is refused.
        assertEquals(9, settledMessages().size());
        assertEquals("GET /v1/inventories?page=1&ipp=20\n"
                + "GET /v1/inventories?page=1&ipp=20&type=3\n"
                + "GET /v1/inventories?page=1&ipp=20&only_unreceived=false\n"
                + "GET /v1/login_bonuses/5?page=1&ipp=10\n"
                + "POST /v1/friend_requests/42\n"
                + "POST /v1/login_bonuses\n"
                + "GET /v1/player_data?names=a\n"
                + "GET /v1/player_data\n"
                + "DELETE /v1/player/", requests());
    }
}
