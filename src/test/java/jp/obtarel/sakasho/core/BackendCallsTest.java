/*
 * Drives PlatformBridge entry points with JSON argument strings and checks two sides of each call:
 * the request BackendServer recorded and the one Sakasho.OnPlatformCallback message Unity
 * received. Table tests go through runTable, which waits for the SDK to settle before reading
 * either side. The other tests call PlatformBridge directly, then drain messages with reply or
 * settledMessages before reading requests, so each request is known to have gone out first. Every
 * test starts from the SDK that startGame has just initialized, with earlier messages and requests
 * discarded.
 */
package jp.obtarel.sakasho.core;

import static org.junit.Assert.assertEquals;

import java.util.function.BiFunction;

import jp.obtarel.sakasho.core.network.SakashoRequest;
import backend.BackendServer;
import unnamed.ErrorCodes;

import org.junit.Test;

/**
 * The master, information, payment and player data calls, each as the native layer makes it: the
 * request the server saw and the reply Unity got.
 */
public class BackendCallsTest extends BridgeTestBase {

    @Test
    public void masterCalls() throws Exception {
        // Name and id lists are joined with commas into one path segment, and a true onlyPermitted
        // becomes only_permitted=1 beside the glob.
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoMasterGetMasters, "{\"names\":[\"items\",\"quests\"]}", "GET /v1/master/items,quests" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoMasterGetMasterRecord, "{\"name\":\"items\",\"id\":7}", "GET /v1/master/items/records/7" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoMasterGetDistributionSchedulesInternal, "{\"label\":3}", "GET /v1/master/distribution_schedules?label=3" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoMasterGetMasterRecords, "{\"name\":\"items\",\"ids\":[1,2]}", "GET /v1/master/items/records/1,2" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoMasterGetMastersWithGlob, "{\"query\":\"item*\",\"onlyPermitted\":true}", "GET /v1/master?glob=item*&only_permitted=1" },
        });
    }

    @Test
    public void informationCalls() throws Exception {
        // These calls use v2 paths, and uniqueKeys go comma-joined into the path after key.
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoInformationGetInformation, "{\"page\":2,\"ipp\":20}", "GET /v2/information?page=2&ipp=20" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoInformationGetInformationRecord, "{\"id\":7}", "GET /v2/information/7" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoInformationGetInformationRecords, "{\"uniqueKeys\":[\"a\",\"b\"]}", "GET /v2/information/key/a,b" },
        });
    }

    @Test
    public void paymentCalls() throws Exception {
        // Query parameters keep a fixed order whatever the JSON field order. In the products row,
        // currency_id, product_type, page and ipp come before label and master_group_name, and a
        // space is encoded as %20. Bodies carry snake_case keys, and playerData goes into the body
        // as a JSON string value. The rows given "" succeed, so those entry points need no JSON
        // argument.
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoPaymentGetLotBoxMaster, "{\"id\":5,\"round\":2}", "GET /v1/lot_box/5?round=2" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoPaymentGetLotBoxForPlayer, "{\"id\":5}", "GET /v1/lot_box/5/player" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoPaymentUpgradeLotBoxForPlayer, "{\"id\":5}", "POST /v1/lot_box/5/player/upgrade" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoPaymentGetProducts, "{\"currencyId\":1,\"label\":2,\"productType\":3,\"masterGroupName\":\"g 1\",\"page\":1,\"ipp\":10}", "GET /v1/products?currency_id=1&product_type=3&page=1&ipp=10&label=2&master_group_name=g%201" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoPaymentPurchase, "{\"productId\":9,\"quantity\":2,\"currencyId\":1}", "POST /v1/purchase {\"product_id\":9,\"quantity\":2,\"currency_id\":1}" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoPaymentGetRemainingForCurrencyIds, "{\"ids\":[1,2]}", "GET /v1/currency/1,2/remaining" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoPaymentPurchaseAndSave, "{\"productId\":9,\"quantity\":2,\"currencyId\":1,\"names\":[\"a\"],\"playerData\":\"{}\",\"replace\":true}", "POST /v1/purchase_and_save {\"product_id\":9,\"quantity\":2,\"currency_id\":1,\"names\":[\"a\"],\"player_data\":\"{}\",\"replace\":true}" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoPaymentGetGroupedProductBoughtCount, "{\"groupKeys\":[4,5]}", "GET /v1/products/bought_count/4,5" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoPaymentGetPurchasingStatus, "", "GET /v1/purchase/status" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoPaymentRecover, "", "POST /v1/purchase/recover" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoPaymentGetPayments, "{\"cursor\":\"c 1\"}", "GET /v1/payments?cursor=c%201" },
        });
    }

    @Test
    public void playerDataCalls() throws Exception {
        // With replace true and inventoryIds, the save is a PUT whose body is the raw playerData
        // text; dont_delete=true is still added and the token does not appear in the request
        // string. In the search row, order 5 yields both order_by_key=1 and order_by_updated_at=1,
        // the false excludeAccountBan is left out, and names become namespaces.
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoPlayerDataLoadPlayerData, "{\"names\":[\"a\",\"b\"],\"withToken\":true}", "GET /v1/player/a,b?with_token=1" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoPlayerDataSavePlayerData, "{\"names\":[\"a\"],\"playerData\":\"{\\\"x\\\":1}\",\"replace\":true,\"inventoryIds\":[10,11],\"token\":\"t1\"}", "PUT /v1/player/a/inventories/10,11?dont_delete=true {\"x\":1}" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoPlayerDataSearchForPlayer, "{\"key\":\"k\",\"equalTo\":\"v w\",\"onlyFriends\":true,\"excludeAccountBan\":false,\"names\":[\"n\"],\"order\":5,\"page\":1,\"ipp\":10}", "GET /v2/player_search?page=1&ipp=10&query=v%20w&friend_only=1&key=k&namespaces=n&order_by_key=1&order_by_updated_at=1" },
        });
    }

    /**
     * SYSTEM_ERROR marks JSON that cannot be read or that lacks a required field. INVALID_ARGUMENT
     * marks a well-formed argument with a bad value. In both cases there is exactly one reply and
     * the server sees nothing.
     */
    @Test
    public void badArgumentsAreAnsweredWithoutARequest() throws Exception {
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoMasterGetMasters, "not json");
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoMasterGetMasterRecord, "{\"name\":\"items\"}");
        // The missing withToken makes this a SYSTEM_ERROR before the empty name is looked at; the
        // next line adds withToken to reach the empty-name check.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoPlayerDataLoadPlayerData, "{\"names\":[\"\"]}");
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoPlayerDataLoadPlayerData, "{\"names\":[\"\"],\"withToken\":false}");
        // One empty key among several is enough to refuse the whole call.
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoInformationGetInformationRecords, "{\"uniqueKeys\":[\"a\",\"\"]}");
        // Shared search fields with no condition; each following case adds a key, a condition or
        // both.
        String search = "\"onlyFriends\":false,\"excludeAccountBan\":false,\"order\":0,\"page\":1,\"ipp\":10";
        // A key with no equalTo, stringStartsWith or number range is refused.
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoPlayerDataSearchForPlayer, "{\"key\":\"k\"," + search + "}");
        // Two conditions at once are refused as well.
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoPlayerDataSearchForPlayer, "{\"key\":\"k\",\"equalTo\":\"v\",\"stringStartsWith\":\"v\"," + search + "}");
        // A condition without a key is refused too.
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoPlayerDataSearchForPlayer, "{\"equalTo\":\"v\"," + search + "}");
        // "[" is JSON cut short, and the reply message names the cause.
        PlatformBridge.sakashoMasterGetMasters(1, "[");
        assertEquals("System error: Invalid JSON", reply().getString("message"));
    }

    @Test
    public void searchOrderAndRangeShapeTheQuery() throws Exception {
        // A true excludeAccountBan shows up as exclude_account_ban=1, while the false onlyFriends
        // is omitted.
        String base = "\"key\":\"k\",\"onlyFriends\":false,\"excludeAccountBan\":true,\"page\":1,\"ipp\":10";
        // Worked example: from=1&to=5 follow page and ipp, and order 10 yields order_by_key=2 and
        // order_by_updated_at=2.
        PlatformBridge.sakashoPlayerDataSearchForPlayer(1, "{" + base + ",\"numberFrom\":1,\"numberTo\":5,\"order\":10}");
        // A range with only numberTo sends only to=5, and order 3 yields order_by_key=1 alone.
        PlatformBridge.sakashoPlayerDataSearchForPlayer(1, "{" + base + ",\"numberTo\":5,\"order\":3}");
        // stringStartsWith becomes starts_with, and order 0 adds no ordering parameters.
        PlatformBridge.sakashoPlayerDataSearchForPlayer(1, "{" + base + ",\"stringStartsWith\":\"ab\",\"order\":0}");
        // Waits for all three replies without checking them, so all three requests are recorded
        // before they are read.
        settledMessages();
        assertEquals("GET /v2/player_search?page=1&ipp=10&from=1&to=5&exclude_account_ban=1&key=k&order_by_key=2&order_by_updated_at=2\n"
                + "GET /v2/player_search?page=1&ipp=10&to=5&exclude_account_ban=1&key=k&order_by_key=1\n"
                + "GET /v2/player_search?page=1&ipp=10&starts_with=ab&exclude_account_ban=1&key=k", requests());
    }

    @Test
    public void savePlayerDataChoosesMethodPathAndToken() throws Exception {
        // replace false with an empty inventoryIds list gives PATCH on the bare names path, and
        // with no token field the request carries none.
        PlatformBridge.sakashoPlayerDataSavePlayerData(1, "{\"names\":[\"a\"],\"playerData\":\"{}\",\"replace\":false,\"inventoryIds\":[]}");
        // reply waits for the call to finish, so takeRequests then holds its request.
        reply();
        BackendServer.Request saved = server.takeRequests().get(0);
        assertEquals("PATCH /v1/player/a?dont_delete=true {}", saved.toString());
        assertEquals(null, saved.token);
        // The token from the JSON travels with the request and is read from BackendServer.Request,
        // not from its string form.
        PlatformBridge.sakashoPlayerDataSavePlayerData(1, "{\"names\":[\"a\"],\"playerData\":\"{}\",\"replace\":true,\"token\":\"t1\"}");
        reply();
        assertEquals("t1", server.takeRequests().get(0).token);
    }

    @Test
    public void serverErrorStatusAndUnreachableServerAreFailures() throws Exception {
        // The server refuses player data that is not JSON with 400; the reply carries that status.
        PlatformBridge.sakashoPlayerDataSavePlayerData(1, "{\"names\":[\"a\"],\"playerData\":\"not json\",\"replace\":true}");
        // The HTTP status itself arrives in code, not an SDK error code.
        assertEquals(400, reply().getInt("code"));

        // Starting then stopping a server yields a URL that nothing answers on.
        BackendServer closed = BackendServer.start();
        closed.stop();
        System.setProperty("sakasho.api.url", closed.url());
        // Initializing again makes the calls use the dead URL; startGame sets the property afresh
        // before each test.
        PlatformBridge.sakashoSystemInitialize(activity, "Android", "2.0.0", 0, "1001", "key");
        PlatformBridge.sakashoMasterGetMasters(1, "{}");
        // A failed connection is reported as NETWORK_ERROR rather than as an HTTP status.
        assertEquals(ErrorCodes.NETWORK_ERROR, reply().getInt("code"));
    }

    @Test
    public void noCallbackMeansNoReplyAndCancelledCallsStaySilent() throws Exception {
        // Callback id 0 returns request id 0 and produces no Unity message, yet the request still
        // reaches the server.
        assertEquals(0, PlatformBridge.sakashoMasterGetMasters(0, "{}"));
        assertEquals(0, settledMessages().size());
        assertEquals("GET /v1/master", requests());

        int cancelled = PlatformBridge.sakashoMasterGetMasters(1, "{}");
        // Cancelling after the call was made suppresses only the reply; the server still saw the
        // GET.
        PlatformBridge.sakashoSystemCancelAPICall(cancelled);
        assertEquals(0, settledMessages().size());
        assertEquals("GET /v1/master", requests());

        int next = PlatformBridge.sakashoMasterGetMasters(1, "{}");
        // reply demands exactly one message, so this also shows that no late reply from the
        // cancelled call arrives alongside it.
        assertEquals(next, reply().getInt("requestId"));
    }

    @Test
    public void requestDefaultIsAGet() {
        // getRequestDefault hands back a SakashoRequest whose method is GET.
        assertEquals(SakashoRequest.GET, ((SakashoRequest) PlatformBridge.getRequestDefault()).method);
    }
}
