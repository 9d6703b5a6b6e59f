/*
 * Checks how the guild, raid boss and step-up lot bridge calls turn a JSON argument into one HTTP
 * request line. Each table row holds three things: the bridge method, the JSON passed to it, and
 * the expected method, path and optional body. Other tests pin down which bad inputs are answered
 * as INVALID_ARGUMENT and which as SYSTEM_ERROR. The last test shows how absent optional fields
 * either drop out of the path or query, or go into the body as JSON null. The helpers and the
 * recorded requests come from BridgeTestBase.
 */
package jp.obtarel.sakasho.core;

import static org.junit.Assert.assertEquals;

import java.util.function.BiFunction;

import unnamed.ErrorCodes;

import org.junit.Test;

/**
 * The guild, raid boss and step-up lot calls, each as the native layer makes it: the request the
 * server saw and the reply Unity got.
 */
public class GuildRaidbossStepUpLotCallsTest extends BridgeTestBase {

    @Test
    public void guildCalls() throws Exception {
        // Camel-case argument keys become snake_case body keys, and a space in a path segment is
        // percent-encoded, so "my name" goes out as my%20name. Lists are joined with commas, so
        // names [a,b] becomes a,b. The guildData string is sent as a string value holding JSON,
        // not as a nested object. JoinGuild reads its id from guild_id in snake case, unlike the
        // other guild calls.
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoGuildSaveGuildData, "{\"name\":\"my name\",\"guildData\":\"{\\\"a\\\":1}\"}", "PUT /v1/guild/me/data/my%20name {\"guild_data\":\"{\\\"a\\\":1}\"}" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoGuildGetGuildData, "{\"guildId\":7,\"names\":[\"a\",\"b\"]}", "GET /v1/guild/7/data/a,b" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoGuildSaveGuildMemberData, "{\"name\":\"role\",\"guildMemberData\":\"{}\"}", "PUT /v1/guild/me/member_data/role {\"guild_member_data\":\"{}\"}" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoGuildGetGuildMemberData, "{\"guildId\":7,\"name\":\"role\"}", "GET /v1/guild/7/member_data/role" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoGuildGetGuildRecords, "{\"guildIds\":[1,2,3]}", "GET /v1/guild/multiple/1,2,3" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoGuildRejectGuildRequests, "{\"playerIds\":[10,11]}", "POST /v1/guild/request/multiple/10,11/rejection" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoGuildJoinGuild, "{\"guild_id\":7}", "POST /v1/guild/join/7" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoGuildSaveGuildDataBulk, "{\"names\":[\"a\",\"b\"],\"guildData\":\"{}\"}", "PUT /v1/guild/me/bulk_data/a,b {\"guild_data\":\"{}\"}" },
        });
    }

    @Test
    public void raidbossCalls() throws Exception {
        // GetMyRaidbossCounts and GetMyRaidbosses take an empty string and send no body.
        // GetRaidboss puts player_count and the comma-joined namespaces into the query string. The
        // attack, rewards and help calls carry their fields in the body, with lists kept as JSON
        // arrays and replace kept as a boolean.
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoRaidbossAttackRaidbossAndSave, "{\"entityId\":5,\"damage\":100,\"attackPlayerCount\":2,\"effectId\":3,\"numberOfTimes\":4,\"durationSeconds\":60,\"namespacesForResponse\":[\"hp\"],\"namespacesForSave\":[\"log\"],\"playerData\":\"{}\",\"replace\":true}",
                "POST /v1/raidboss/5/attack_and_save {\"damage\":100,\"attack_player_count\":2,\"effect_id\":3,\"number_of_times\":4,\"duration_seconds\":60,\"namespaces_for_response\":[\"hp\"],\"namespaces_for_save\":[\"log\"],\"player_data\":\"{}\",\"replace\":true}" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoRaidbossEncounterRaidboss, "{\"uniqueKey\":\"boss\"}", "POST /v1/raidboss {\"unique_key\":\"boss\"}" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoRaidbossGetMyRaidbossCounts, "", "GET /v1/raidboss/me/counts" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoRaidbossGetMyRaidbosses, "", "GET /v1/raidboss/me" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoRaidbossSetRaidbossRewardsReceivedAndSave, "{\"entityId\":5,\"names\":[\"bag\"],\"playerData\":\"{}\",\"replace\":false}",
                "PUT /v1/raidboss/5/rewards_received_and_save {\"names\":[\"bag\"],\"player_data\":\"{}\",\"replace\":false}" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoRaidbossGetRaidboss, "{\"entityId\":5,\"playerCount\":3,\"namespaces\":[\"a\",\"b\"]}", "GET /v1/raidboss/5?player_count=3&namespaces=a,b" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoRaidbossRequestRaidbossHelp, "{\"entityId\":5,\"friendPlayerCount\":2,\"otherPlayerCount\":3,\"namespaces\":[\"hp\"],\"searchKey\":\"level\",\"searchNumberFrom\":10,\"searchNumberTo\":20}",
                "POST /v1/raidboss/5/help {\"friend_player_count\":2,\"other_player_count\":3,\"namespaces\":[\"hp\"],\"search_key\":\"level\",\"search_number_from\":10,\"search_number_to\":20}" },
        });
    }

    @Test
    public void stepUpLotCalls() throws Exception {
        // The lot key and the purchase hash are each a single path segment, so the space becomes
        // %20 and the slash in "s/2" becomes %2F instead of adding a path level. Only the detail
        // call uses the v3 path. A group digit of 0 is still sent in the query.
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoStepUpLotGetStepUpLotRecords, "", "GET /v1/step_up_lot" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoStepUpLotGetStepUpLotDetail, "{\"key\":\"lot 1\",\"itemProbabilityDisplayDigit\":8,\"groupKeyProbabilityDisplayDigit\":0}",
                "GET /v3/step_up_lot/lot%201/detail?item_probability_display_digit=8&group_key_probability_display_digit=0" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoStepUpLotPurchase, "{\"key\":\"lot 1\",\"hash\":\"s/2\"}", "PUT /v1/step_up_lot/lot%201/s%2F2" },
        });
    }

    @Test
    public void badArgumentsAreAnsweredWithoutARequest() throws Exception {
        // Each input here has the right shape but an unusable value: an empty name, an empty
        // string inside a names or namespaces list, or an empty guildIds list. The other cases
        // leave out a list or key that the call needs. Each one is answered with INVALID_ARGUMENT,
        // and the test name states that no request goes out.
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoGuildSaveGuildData, "{\"name\":\"\",\"guildData\":\"{}\"}");
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoGuildSaveGuildMemberData, "{\"name\":\"role\"}");
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoGuildGetGuildData, "{\"guildId\":7,\"names\":[\"a\",\"\"]}");
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoGuildGetGuildRecords, "{\"guildIds\":[]}");
        // An absent playerIds list is treated the same as the empty guildIds list above: an
        // invalid argument, not a system error.
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoGuildRejectGuildRequests, "{}");
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoRaidbossEncounterRaidboss, "{}");
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoRaidbossGetRaidboss, "{\"entityId\":5,\"playerCount\":3,\"namespaces\":[\"\"]}");
        // This holds every field the help call needs except namespaces, so the only fault in the
        // call below is the empty namespace name.
        String help = "\"entityId\":5,\"friendPlayerCount\":2,\"otherPlayerCount\":3,\"searchNumberFrom\":1,\"searchNumberTo\":2";
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoRaidbossRequestRaidbossHelp, "{" + help + ",\"namespaces\":[\"\"]}");
        String digits = "\"key\":\"k\",\"itemProbabilityDisplayDigit\":%d,\"groupKeyProbabilityDisplayDigit\":%d";
        // An item digit of 9 is refused while 8 passes in stepUpLotCalls, so 8 is the highest
        // digit shown to be accepted.
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoStepUpLotGetStepUpLotDetail, "{" + String.format(digits, 9, 0) + "}");
        // A group digit of -1 is refused while 0 passes in stepUpLotCalls, so 0 is the lowest
        // digit shown to be accepted.
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoStepUpLotGetStepUpLotDetail, "{" + String.format(digits, 0, -1) + "}");
        // A purchase without a hash is refused as an invalid argument, like the empty name above,
        // not as a missing-field system error.
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoStepUpLotPurchase, "{\"key\":\"k\"}");
    }

    @Test
    public void aMissingRequiredFieldIsASystemError() throws Exception {
        // Unlike the invalid-argument cases, these fail while the JSON is being read. guildId is
        // missing, JoinGuild is given guildId instead of guild_id, or guildIds holds the string
        // "x".
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoGuildGetGuildMemberData, "{\"name\":\"role\"}");
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoGuildJoinGuild, "{\"guildId\":7}");
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoGuildGetGuildRecords, "{\"guildIds\":[\"x\"]}");
        // The attack call needs attackPlayerCount, effectId, numberOfTimes and durationSeconds
        // even though it accepts absent namespace lists and playerData.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoRaidbossAttackRaidbossAndSave, "{\"entityId\":5,\"damage\":1,\"replace\":true}");
        // The rewards call fails without replace, yet a later test shows that names and playerData
        // may be left out.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoRaidbossSetRaidbossRewardsReceivedAndSave, "{\"entityId\":5}");
        // The help call fails without its counts and search range, while namespaces and searchKey
        // may be left out.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoRaidbossRequestRaidbossHelp, "{\"entityId\":5}");
    }

    @Test
    public void absentOptionalArgumentsShapePathAndBody() throws Exception {
        // A playerCount of -1 drops player_count from the query, leaving only namespaces=a.
        PlatformBridge.sakashoRaidbossGetRaidboss(1, "{\"entityId\":5,\"playerCount\":-1,\"namespaces\":[\"a\"]}");
        // Without names the path ends in a bare slash (data/), not in an error.
        PlatformBridge.sakashoGuildGetGuildData(1, "{\"guildId\":7}");
        PlatformBridge.sakashoRaidbossAttackRaidbossAndSave(1, "{\"entityId\":5,\"damage\":1,\"attackPlayerCount\":1,\"effectId\":0,\"numberOfTimes\":1,\"durationSeconds\":0,\"replace\":false}");
        PlatformBridge.sakashoRaidbossSetRaidbossRewardsReceivedAndSave(1, "{\"entityId\":5,\"replace\":true}");
        PlatformBridge.sakashoRaidbossRequestRaidbossHelp(1, "{\"entityId\":5,\"friendPlayerCount\":0,\"otherPlayerCount\":1,\"searchNumberFrom\":1,\"searchNumberTo\":2}");
        // Five calls produce five settled replies. None is refused, even though lists, playerData
        // and searchKey are absent.
        assertEquals(5, settledMessages().size());
        // Absent lists, playerData and searchKey go into the bodies as explicit null, not as
        // missing keys. The two absent query values simply vanish from the paths.
        assertEquals("GET /v1/raidboss/5?namespaces=a\n"
                + "GET /v1/guild/7/data/\n"
                + "POST /v1/raidboss/5/attack_and_save {\"damage\":1,\"attack_player_count\":1,\"effect_id\":0,\"number_of_times\":1,\"duration_seconds\":0,\"namespaces_for_response\":null,\"namespaces_for_save\":null,\"player_data\":null,\"replace\":false}\n"
                + "PUT /v1/raidboss/5/rewards_received_and_save {\"names\":null,\"player_data\":null,\"replace\":true}\n"
                + "POST /v1/raidboss/5/help {\"friend_player_count\":0,\"other_player_count\":1,\"namespaces\":null,\"search_key\":null,\"search_number_from\":1,\"search_number_to\":2}",
                requests());
    }
}
