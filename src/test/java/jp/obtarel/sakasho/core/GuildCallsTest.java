/*
 * Feeds JSON arguments to the guild and own-vote-count entry points of PlatformBridge and checks
 * the request BackendServer recorded and the reply Unity got. Argument keys are not uniform: most
 * are camelCase, but sending and answering guild requests read guild_id and player_id, and the
 * refusal tests pin down which spelling each call accepts. Bad input splits two ways. Empty or
 * missing names and id lists give INVALID_ARGUMENT, while missing required fields, wrong types or
 * unreadable JSON give SYSTEM_ERROR, and in neither case does a request go out.
 */
package jp.obtarel.sakasho.core;

import static org.junit.Assert.assertEquals;

import java.util.function.BiFunction;

import unnamed.ErrorCodes;

import org.junit.Test;

/**
 * The guild calls and the player's own vote counts, each as the native layer makes it: the request
 * the server saw and the reply Unity got.
 */
public class GuildCallsTest extends BridgeTestBase {

    @Test
    public void guildCalls() throws Exception {
        // Calls that take no argument are given "" and still succeed. In the update row,
        // autoAccept as the string "false" is sent as the boolean false. guild_id and player_id
        // are read in snake_case here, while DeleteGuildMember reads playerId. Search sends only
        // the one optional field it was given, as point_from.
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoGuildGetGuildRecord, "{\"guildId\":42}", "GET /v1/guild/42" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoGuildGetMyGuildRecord, "", "GET /v1/guild/me" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoGuildSearchGuilds, "{\"page\":2,\"ipp\":20,\"pointFrom\":100}", "GET /v1/guild/search?page=2&ipp=20&point_from=100" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoGuildGetMyGuildStatus, "", "GET /v1/guild/me/status" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoGuildClaimGuildPoint, "", "POST /v1/guild/claim_point" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoGuildDonateGuildPoint, "{\"point\":30}", "POST /v1/guild/donate_point {\"point\":30}" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoGuildCreateGuild, "{\"name\":\"n\",\"description\":\"d\",\"policyId\":2,\"autoAccept\":true}", "POST /v1/guild {\"name\":\"n\",\"description\":\"d\",\"policy_id\":2,\"auto_accept\":true}" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoGuildUpdateGuild, "{\"name\":\"n\",\"description\":\"d\",\"policyId\":2,\"autoAccept\":\"false\",\"isRecruiting\":true}", "PUT /v1/guild {\"name\":\"n\",\"description\":\"d\",\"policy_id\":2,\"auto_accept\":false,\"is_recruiting\":true}" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoGuildGetGuildPolicyRecords, "", "GET /v1/guild/policies" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoGuildGetGuildMembers, "{\"guildId\":42}", "GET /v1/guild/42/members" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoGuildGetMyGuildMembers, "", "GET /v1/guild/me/members" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoGuildGetGuildRequests, "{\"page\":1,\"ipp\":10,\"sortOrder\":2}", "GET /v1/guild/requests?page=1&ipp=10&sort_order=2" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoGuildSendGuildRequest, "{\"guild_id\":42}", "POST /v1/guild/request/42" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoGuildDeleteGuildRequest, "", "DELETE /v1/guild/request" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoGuildAcceptGuildRequest, "{\"player_id\":5}", "POST /v1/guild/request/5/acceptance" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoGuildRejectGuildRequest, "{\"player_id\":5}", "POST /v1/guild/request/5/rejection" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoGuildSetDenyGuildMasterFlag, "{\"denyFlag\":true}", "POST /v1/guild/deny_guild_master_flag {\"deny_flag\":true}" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoGuildResignGuildMaster, "", "POST /v1/guild/resign/master" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoGuildArrangeGuildMemberOrder, "{\"memberPlayerIds\":[7,3],\"index\":1}", "POST /v1/guild/member/order {\"member_player_ids\":[7,3],\"index\":1}" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoGuildDeleteGuild, "", "POST /v1/guild/delete" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoGuildLeaveGuild, "", "POST /v1/guild/leave" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoGuildDeleteGuildMember, "{\"playerId\":5}", "DELETE /v1/guild/member/5" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoGuildGetPlayerGuildRecords, "{\"playerIds\":[5,6]}", "GET /v1/guild/players/5,6" },
        });
    }

    @Test
    public void votingCalls() throws Exception {
        // The unique key is encoded as one path segment, so its space becomes %20.
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoVotingGetMyVoteCounts, "{\"uniqueKey\":\"spring vote\"}", "GET /v1/voting/my_vote_counts/spring%20vote" },
        });
    }

    @Test
    public void emptyNamesAndIdListsAreInvalidArguments() throws Exception {
        // Shared fields, so each case below differs only in name and description.
        String guild = "\"policyId\":2,\"autoAccept\":true,\"isRecruiting\":true";
        // An empty name is refused.
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoGuildCreateGuild, "{\"name\":\"\",\"description\":\"d\"," + guild + "}");
        // A missing description is an invalid argument, not a JSON error, unlike the missing
        // fields in the next test.
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoGuildCreateGuild, "{\"name\":\"n\"," + guild + "}");
        // The same holds for a missing name on update.
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoGuildUpdateGuild, "{\"description\":\"d\"," + guild + "}");
        // An empty playerIds list is refused, and so is a missing one on the next line.
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoGuildGetPlayerGuildRecords, "{\"playerIds\":[]}");
        assertRefused(ErrorCodes.INVALID_ARGUMENT, PlatformBridge::sakashoGuildGetPlayerGuildRecords, "{}");
    }

    @Test
    public void missingRequiredFieldsAreInvalidJson() throws Exception {
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoGuildGetGuildRecord, "not json");
        // ipp is required alongside page.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoGuildSearchGuilds, "{\"page\":1}");
        // An optional field that is present but of the wrong type is still refused.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoGuildSearchGuilds, "{\"page\":1,\"ipp\":10,\"pointTo\":\"many\"}");
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoGuildDonateGuildPoint, "{}");
        // Update requires isRecruiting, though create succeeds without it in the table above.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoGuildUpdateGuild, "{\"name\":\"n\",\"description\":\"d\",\"policyId\":2,\"autoAccept\":true}");
        // The camelCase guildId does not count, because this call reads guild_id.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoGuildSendGuildRequest, "{\"guildId\":42}");
        // Likewise, this call reads player_id.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoGuildAcceptGuildRequest, "{\"playerId\":5}");
        // The reverse holds here: DeleteGuildMember reads playerId, so player_id is refused.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoGuildDeleteGuildMember, "{\"player_id\":5}");
        // index is required.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoGuildArrangeGuildMemberOrder, "{\"memberPlayerIds\":[7]}");
        // Ids must be numbers.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoGuildGetPlayerGuildRecords, "{\"playerIds\":[\"x\"]}");
        // Cut-off JSON gets the same message as in the backend calls.
        PlatformBridge.sakashoVotingGetMyVoteCounts(1, "[");
        assertEquals("System error: Invalid JSON", reply().getString("message"));
    }

    @Test
    public void optionalArgumentsShapePathAndBody() throws Exception {
        // Worked example: every optional search field follows page and ipp in a fixed order, the
        // space in name becomes %20, and autoAccept given as 1 goes out as auto_accept=1.
        PlatformBridge.sakashoGuildSearchGuilds(1, "{\"page\":1,\"ipp\":10,\"name\":\"a b\",\"pointFrom\":1,\"pointTo\":9,"
                + "\"guildPolicyId\":3,\"masterPlayerId\":4,\"autoAccept\":1,\"sortKey\":2,\"sortOrder\":1}");
        // memberPlayerIds given as a string instead of a list is not refused; it is sent as null,
        // while index 0 is kept.
        PlatformBridge.sakashoGuildArrangeGuildMemberOrder(1, "{\"memberPlayerIds\":\"7\",\"index\":0}");
        // With no uniqueKey, the path stops at my_vote_counts.
        PlatformBridge.sakashoVotingGetMyVoteCounts(1, "{}");
        // All three calls are accepted, and waiting for their replies makes sure their requests
        // are recorded.
        assertEquals(3, settledMessages().size());
        assertEquals("GET /v1/guild/search?page=1&ipp=10&name=a%20b&point_from=1&point_to=9&guild_policy_id=3"
                + "&master_player_id=4&auto_accept=1&sort_key=2&sort_order=1\n"
                + "POST /v1/guild/member/order {\"member_player_ids\":null,\"index\":0}\n"
                + "GET /v1/voting/my_vote_counts", requests());
    }
}
