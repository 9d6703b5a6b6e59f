/*
 * Drives the native bridge for Facebook unlink, multi-currency step-up lots, player locale, Yami
 * leagues, multiplayer raid bosses, payment transactions and announcements, checking the request
 * the server saw and the reply Unity got. Well-formed calls are run as table rows. Bad arguments
 * are checked against an error code, and a missing required field is expected to be a system error
 * rather than an invalid argument. A final test shows how absent optional fields are left out of,
 * or emptied in, the path and query, and written as null in bodies.
 */
package jp.obtarel.sakasho.core;

import static org.junit.Assert.assertEquals;

import java.util.function.BiFunction;

import unnamed.ErrorCodes;

import org.junit.Test;

/**
 * The Facebook unlink, multi-currency step-up lot, player locale, Yami league, multiplayer raid
 * boss, payment transaction and announcement calls, each as the native layer makes it: the request
 * the server saw and the reply Unity got.
 */
public class AnnouncementLeagueMultiplayCallsTest extends BridgeTestBase {

    @Test
    public void facebookWithBrowserCalls() throws Exception {
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoFacebookWithBrowserUnlinkFacebook, "", "DELETE /v1/facebook/linkage" },
        });
    }

    @Test
    public void multiVcStepUpLotCalls() throws Exception {
        // The step-up lot key is placed in the path and both digit counts go to the query.
        // Purchase reads the snake_case virtual_currency_id and puts key, hash and id in the path
        // as /k/h/3.
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoMultiVcStepUpLotGetStepUpLotDetail, "{\"key\":\"k\",\"itemProbabilityDisplayDigit\":2,\"groupKeyProbabilityDisplayDigit\":3}",
                "GET /v1/multi_vc_step_up_lot/k/detail?item_probability_display_digit=2&group_key_probability_display_digit=3" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoMultiVcStepUpLotGetStepUpLotRecords, "", "GET /v1/multi_vc_step_up_lot" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoMultiVcStepUpLotPurchase, "{\"key\":\"k\",\"hash\":\"h\",\"virtual_currency_id\":3}", "PUT /v1/multi_vc_step_up_lot/k/h/3" },
        });
    }

    @Test
    public void playerLocaleCalls() throws Exception {
        // Both locale calls address the current player as @me in the path.
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoPlayerLocaleSetLocale, "{\"country\":\"JP\",\"language\":\"ja\"}", "POST /v1/players/@me/player_locale {\"country\":\"JP\",\"language\":\"ja\"}" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoPlayerLocaleGetLocale, "", "GET /v1/players/@me/player_locale" },
        });
    }

    @Test
    public void yamiLeagueCalls() throws Exception {
        // League and grade keys become path segments. Get and leave take only the league key.
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoYamiLeagueJoinGroup, "{\"leagueUniqueKey\":\"L\",\"gradeUniqueKey\":\"G\"}", "POST /v1/yami/leagues/L/grades/G/groups/players/@me" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoYamiLeagueGetGroup, "{\"leagueUniqueKey\":\"L\"}", "GET /v1/yami/leagues/L/grades/players/@me/group" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoYamiLeagueLeaveGroup, "{\"leagueUniqueKey\":\"L\"}", "DELETE /v1/yami/leagues/L/grades/groups/players/@me" },
        });
    }

    @Test
    public void vgrMoRaidbossCalls() throws Exception {
        // The entity id is percent-encoded in the path, so "e 1" becomes e%201. JSON strings such
        // as multiplayData are sent as strings, and the body places multiplay_data before
        // player_data whatever the argument order.
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoVgrMoRaidbossAttackMoRaidbossAndSave, "{\"entityId\":\"e 1\",\"damage\":100,\"attackPlayerCount\":2,\"effectDatas\":\"[]\",\"namespacesForResponse\":[\"hp\"],\"namespacesForSave\":[\"log\"],\"playerData\":\"{}\",\"multiplayData\":\"{\\\"t\\\":1}\",\"replace\":true}",
                "POST /v1/vgr/multiplay/raidbosses/e%201/attack_and_save {\"damage\":100,\"attack_player_count\":2,\"effect_datas\":\"[]\",\"namespaces_for_response\":[\"hp\"],\"namespaces_for_save\":[\"log\"],\"multiplay_data\":\"{\\\"t\\\":1}\",\"player_data\":\"{}\",\"replace\":true}" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoVgrMoRaidbossEncounterMoRaidbosses, "{\"uniqueKeys\":[\"a\",\"b\"],\"guestPlayerIds\":[10,11]}",
                "POST /v1/vgr/multiplay/raidbosses {\"unique_keys\":[\"a\",\"b\"],\"guest_player_ids\":[10,11]}" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoVgrMoRaidbossFinishMoRaidbossAndSave, "{\"names\":[\"bag\"],\"playerData\":\"{}\",\"replace\":false,\"clientResult\":\"win\"}",
                "PUT /v1/vgr/multiplay/raidbosses/me/finish_and_save {\"names\":[\"bag\"],\"client_result\":\"win\",\"player_data\":\"{}\",\"replace\":false}" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoVgrMoRaidbossGetMoRaidbosses, "{\"entityIds\":[\"a\",\"b\"],\"namespaces\":[\"x\"]}", "GET /v1/vgr/multiplay/raidbosses/a,b?namespaces=x" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoVgrMoRaidbossGetMyMoRaidbosses, "", "GET /v1/vgr/multiplay/raidbosses/me" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoVgrMoRaidbossFixResult, "{\"multiplay_id\":7}", "PATCH /v1/vgr/multiplay/data/7" },
        });
    }

    @Test
    public void paymentTransactionCallsAnswerOkWithoutARequest() throws Exception {
        // These calls are answered with the OK code and reach the server with no request.
        assertRefused(ErrorCodes.OK, PlatformBridge::sakashoPaymentTransactionCancelTransaction, "{\"transactionId\":\"t\"}");
        assertRefused(ErrorCodes.OK, PlatformBridge::sakashoPaymentTransactionCloseTransaction, "{\"transactionId\":\"t\",\"receipt\":\"r\",\"price\":120,\"currencyCode\":\"JPY\"}");
        assertRefused(ErrorCodes.OK, PlatformBridge::sakashoPaymentTransactionGetUnclosedTransactions, "{\"platformProductId\":\"p\"}");
        assertRefused(ErrorCodes.OK, PlatformBridge::sakashoPaymentTransactionOpenTransaction, "{\"productId\":9,\"quantity\":1,\"price\":120,\"currencyCode\":\"JPY\"}");
    }

    @Test
    public void announcementCalls() throws Exception {
        // markAsRead true is sent as mark_as_read=1 on the v2 path. Category keys are joined with
        // commas.
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoAnnouncementGetAnnouncements, "{\"markAsRead\":true,\"lang\":\"ja\",\"country\":\"JP\",\"categoryUniqueKey\":\"news\",\"perPage\":20,\"cursor\":\"c1\"}",
                "GET /v2/announcement?mark_as_read=1&lang=ja&country=JP&category_unique_key=news&per_page=20&cursor=c1" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoAnnouncementGetAnnouncementCategories, "{\"categoryUniqueKeys\":[\"a\",\"b\"],\"lang\":\"en\"}", "GET /v2/announcement/categories?category_unique_keys=a,b&lang=en" },
        });
    }

    @Test
    public void badArgumentsAreAnsweredWithoutARequest() throws Exception {
        // An empty key is refused here, while a missing hash is refused as an invalid argument
        // rather than a system error.
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoMultiVcStepUpLotGetStepUpLotDetail, "{\"key\":\"\",\"itemProbabilityDisplayDigit\":2,\"groupKeyProbabilityDisplayDigit\":3}");
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoMultiVcStepUpLotPurchase, "{\"key\":\"k\",\"virtual_currency_id\":3}");
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoPlayerLocaleSetLocale, "{\"country\":\"JP\",\"language\":\"\"}");
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoYamiLeagueJoinGroup, "{\"leagueUniqueKey\":\"L\"}");
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoYamiLeagueGetGroup, "{}");
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoYamiLeagueLeaveGroup, "{\"leagueUniqueKey\":\"\"}");
        // entityIds must hold an element; namespaces must hold no empty one.
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoVgrMoRaidbossGetMoRaidbosses, "{\"namespaces\":[\"x\"]}");
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoVgrMoRaidbossGetMoRaidbosses, "{\"entityIds\":[\"a\"],\"namespaces\":[\"\"]}");
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoAnnouncementGetAnnouncementCategories, "{\"categoryUniqueKeys\":[]}");
    }

    @Test
    public void aMissingRequiredFieldIsASystemError() throws Exception {
        // The key is empty here too, yet the missing groupKeyProbabilityDisplayDigit yields
        // SYSTEM_ERROR. The missing field is therefore caught before the empty key is.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoMultiVcStepUpLotGetStepUpLotDetail, "{\"key\":\"\",\"itemProbabilityDisplayDigit\":2}");
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoMultiVcStepUpLotPurchase, "{\"key\":\"k\",\"hash\":\"h\"}");
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoVgrMoRaidbossAttackMoRaidbossAndSave, "{\"entityId\":\"e\",\"damage\":1,\"attackPlayerCount\":1}");
        // A guest player id that is not a number is a system error.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoVgrMoRaidbossEncounterMoRaidbosses, "{\"uniqueKeys\":[\"a\"],\"guestPlayerIds\":[\"x\"]}");
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoVgrMoRaidbossFinishMoRaidbossAndSave, "{\"names\":[\"bag\"]}");
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoVgrMoRaidbossFixResult, "{\"multiplayId\":7}");
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoPaymentTransactionCloseTransaction, "{\"transactionId\":\"t\"}");
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoPaymentTransactionOpenTransaction, "{\"quantity\":1,\"price\":120}");
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoAnnouncementGetAnnouncements, "{\"markAsRead\":false}");
    }

    @Test
    public void absentOptionalArgumentsShapePathAndBody() throws Exception {
        // markAsRead false becomes mark_as_read=0. The absent lang, country, key and cursor are
        // left out of the query, but perPage 0 is still sent.
        PlatformBridge.sakashoAnnouncementGetAnnouncements(1, "{\"markAsRead\":false,\"perPage\":0}");
        PlatformBridge.sakashoAnnouncementGetAnnouncementCategories(1, "{\"categoryUniqueKeys\":[\"a\"]}");
        // Only the array's length is checked for entityIds; absent namespaces pass.
        PlatformBridge.sakashoVgrMoRaidbossGetMoRaidbosses(1, "{\"entityIds\":[\"\"]}");
        // Each optional field absent from these bodies is written as null, and the field order is
        // kept.
        PlatformBridge.sakashoVgrMoRaidbossAttackMoRaidbossAndSave(1, "{\"entityId\":\"e\",\"damage\":1,\"attackPlayerCount\":1,\"replace\":false}");
        PlatformBridge.sakashoVgrMoRaidbossEncounterMoRaidbosses(1, "{}");
        PlatformBridge.sakashoVgrMoRaidbossFinishMoRaidbossAndSave(1, "{\"replace\":true}");
        // Each of the six calls settles one message, and the six requests appear in call order,
        // separated by newlines.
        assertEquals(6, settledMessages().size());
        assertEquals("GET /v2/announcement?mark_as_read=0&per_page=0\n"
                + "GET /v2/announcement/categories?category_unique_keys=a\n"
                + "GET /v1/vgr/multiplay/raidbosses/?namespaces=\n"
                + "POST /v1/vgr/multiplay/raidbosses/e/attack_and_save {\"damage\":1,\"attack_player_count\":1,\"effect_datas\":null,\"namespaces_for_response\":null,\"namespaces_for_save\":null,\"multiplay_data\":null,\"player_data\":null,\"replace\":false}\n"
                + "POST /v1/vgr/multiplay/raidbosses {\"unique_keys\":null,\"guest_player_ids\":null}\n"
                + "PUT /v1/vgr/multiplay/raidbosses/me/finish_and_save {\"names\":null,\"client_result\":null,\"player_data\":null,\"replace\":true}",
                requests());
    }
}
