/*
 * Feeds camelCase JSON arguments to PlatformBridge entry points and checks the snake_case request
 * each one produces on BackendServer, together with the reply Unity gets. The shared thread and
 * comment fields are kept as paired constants, an argument form and the exact body it must become,
 * so the create and update rows reuse them. Table rows go through runTable, and refusals go
 * through assertRefused, which also requires that nothing reached the server. The last test makes
 * seven calls, waits for seven replies, then compares the whole request log in call order.
 */
package jp.obtarel.sakasho.core;

import static org.junit.Assert.assertEquals;

import java.util.function.BiFunction;

import unnamed.ErrorCodes;

import org.junit.Test;

/**
 * The BBS, game server linkage, normal lot, player counter, master group, blacklist and voting
 * calls, each as the native layer makes it: the request the server saw and the reply Unity got.
 */
public class CommunityCallsTest extends BridgeTestBase {
    /**
     * Thread fields in argument form, left without braces so threadId can be put in front;
     * THREAD_BODY must hold the same values in the same order, because bodies are compared as
     * exact text.
     */
    private static final String THREAD = "\"title\":\"t\",\"detail\":\"d\",\"threadGroup\":\"g\",\"extra\":\"e\",\"minCommentBytes\":1,"
            + "\"maxCommentBytes\":200,\"maxComments\":50,\"expireDays\":7,\"threadScore\":3,\"readPlayerIds\":[1,2],"
            + "\"writePlayerIds\":[3],\"updatePlayerIds\":[],\"applyOwnerBlacklist\":1";
    /**
     * Every camelCase key becomes snake_case, and the empty updatePlayerIds list stays [] rather
     * than becoming null.
     */
    private static final String THREAD_BODY = "{\"title\":\"t\",\"detail\":\"d\",\"thread_group\":\"g\",\"extra\":\"e\",\"min_comment_bytes\":1,"
            + "\"max_comment_bytes\":200,\"max_comments\":50,\"expire_days\":7,\"thread_score\":3,\"read_player_ids\":[1,2],"
            + "\"write_player_ids\":[3],\"update_player_ids\":[],\"apply_owner_blacklist\":1}";
    /**
     * Comment fields in argument form, also brace-free so threadId and commentIndex can go in
     * front.
     */
    private static final String COMMENT = "\"content\":\"hi\",\"nickname\":\"n\",\"extra\":\"x\",\"replyTo\":4,\"sage\":true";
    /**
     * replyTo becomes reply_to, and the other keys keep their names.
     */
    private static final String COMMENT_BODY = "{\"content\":\"hi\",\"nickname\":\"n\",\"extra\":\"x\",\"reply_to\":4,\"sage\":true}";

    @Test
    public void bbsCalls() throws Exception {
        // Create and update send the same body and differ only in method and in the threadId in
        // the path. Thread ids, comment indices and mark types all go into the path. A true
        // excludeBlockedThreads becomes exclude_blocked_threads=1, and the space in threadGroup
        // becomes %20.
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoBbsGetThreads, "{\"op\":1,\"threadOwnerId\":9,\"threadGroup\":\"g 1\",\"excludeBlockedThreads\":true,\"sortKey\":2,\"sortOrder\":1,\"page\":3,\"ipp\":20}", "GET /v1/bbs/threads?op=1&thread_owner_id=9&thread_group=g%201&exclude_blocked_threads=1&sort_key=2&sort_order=1&page=3&ipp=20" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoBbsCreateThread, "{" + THREAD + "}", "POST /v1/bbs/threads " + THREAD_BODY },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoBbsCreateThreadComment, "{\"threadId\":5," + COMMENT + "}", "POST /v1/bbs/threads/5/comments " + COMMENT_BODY },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoBbsUpdateThread, "{\"threadId\":5," + THREAD + "}", "PUT /v1/bbs/threads/5 " + THREAD_BODY },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoBbsUpdateThreadComment, "{\"threadId\":5,\"commentIndex\":2," + COMMENT + "}", "PUT /v1/bbs/threads/5/comments/2 " + COMMENT_BODY },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoBbsMarkThreadComment, "{\"threadId\":5,\"commentIndex\":2,\"markType\":1}", "PUT /v1/bbs/threads/5/comments/2/marks/1" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoBbsUnmarkThreadComment, "{\"threadId\":5,\"commentIndex\":2,\"markType\":1}", "DELETE /v1/bbs/threads/5/comments/2/marks/1" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoBbsDeleteThread, "{\"threadId\":5}", "DELETE /v1/bbs/threads/5" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoBbsDeleteThreadComment, "{\"threadId\":5,\"commentIndex\":2}", "DELETE /v1/bbs/threads/5/comments/2" },
        });
    }

    @Test
    public void gameServerLinkageCalls() throws Exception {
        // "not read" is not JSON, so this row succeeding shows the call ignores its argument.
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoGameServerLinkageGetLinkagePlayerToken, "not read", "GET /v1/game_server_linkage/player_token" },
        });
    }

    @Test
    public void normalLotProductCalls() throws Exception {
        // productId goes into the path and quantity into the query.
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoNormalLotProductGetNormalLotItems, "{\"productId\":12,\"quantity\":3}", "GET /v1/normal_lot/12/items?quantity=3" },
        });
    }

    @Test
    public void playerCounterCalls() throws Exception {
        // A single counter update is still sent as a one-element player_counters list. A criterion
        // given as {} is sent with explicit nulls. An update entry without playerCounterMasterName
        // gets null there, and a negative countDelta is kept as it is.
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoPlayerCounterGetPlayerCounterMasters, "{\"label\":\"daily\",\"page\":1,\"ipp\":10}", "GET /v1/player_counter_masters?label=daily&page=1&ipp=10" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoPlayerCounterGetPlayerCounters, "{\"playerCounterMasterName\":\"wins\",\"playerIds\":[7,8]}", "GET /v1/player_counters/7,8?player_counter_master_name=wins" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoPlayerCounterUpdatePlayerCounter, "{\"playerCounterMasterName\":\"wins\",\"playerId\":7,\"countDelta\":2}", "POST /v1/player_counters {\"player_counters\":[{\"player_id\":7,\"player_counter_master_name\":\"wins\",\"count_delta\":2}]}" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoPlayerCounterGetPlayersCounters, "{\"criteria\":[{\"playerCounterMasterName\":\"wins\",\"playerIds\":[7]},{}]}", "POST /v1/player_counters/search {\"criteria\":[{\"player_counter_master_name\":\"wins\",\"player_ids\":[7]},{\"player_counter_master_name\":null,\"player_ids\":null}]}" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoPlayerCounterUpdatePlayerCounters, "{\"playerCounterInfo\":[{\"playerId\":7,\"playerCounterMasterName\":\"wins\",\"countDelta\":1},{\"playerId\":8,\"countDelta\":-1}]}", "POST /v1/player_counters {\"player_counters\":[{\"player_id\":7,\"player_counter_master_name\":\"wins\",\"count_delta\":1},{\"player_id\":8,\"player_counter_master_name\":null,\"count_delta\":-1}]}" },
        });
    }

    @Test
    public void masterGroupCalls() throws Exception {
        // Each name is encoded on its own, so the space becomes %20 while the joining comma stays
        // literal.
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoMasterGroupGetMasterGroups, "not read", "GET /v1/master_groups" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoMasterGroupGetMasterGroupRecords, "{\"masterGroupNames\":[\"a\",\"b c\"]}", "GET /v1/master_groups/records/a,b%20c" },
        });
    }

    @Test
    public void playerBlacklistCalls() throws Exception {
        // Adding and removing use the same path and differ only in POST versus DELETE.
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoPlayerBlacklistGetBlacklist, "{\"page\":2,\"ipp\":30}", "GET /v1/blacklist?page=2&ipp=30" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoPlayerBlacklistIsBlacklisted, "{\"playerId\":7}", "GET /v1/blacklist/7" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoPlayerBlacklistIsOnBlacklistOf, "{\"playerId\":7}", "GET /v1/blacklist/of/7" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoPlayerBlacklistAddToBlacklist, "{\"playerIds\":[7,8]}", "POST /v1/blacklist/7,8" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoPlayerBlacklistRemoveFromBlacklist, "{\"playerIds\":[7,8]}", "DELETE /v1/blacklist/7,8" },
        });
    }

    @Test
    public void votingCalls() throws Exception {
        // The box key is encoded in the path, the time bounds go into the query as from and to,
        // and currencyId and numOfVotes go into the body.
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoVotingGetActiveSchedules, "not read", "GET /v1/voting/schedules/active" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoVotingGetActiveSchedulesByKeys, "{\"uniqueKeys\":[\"spring\",\"summer\"]}", "GET /v1/voting/schedules/active/spring,summer" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoVotingGetVoteCounts, "{\"uniqueKey\":\"spring\",\"fromDatetimeUnixtime\":1000,\"toDatetimeUnixtime\":2000}", "GET /v1/voting/spring/counts?from=1000&to=2000" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoVotingVote, "{\"uniqueKey\":\"spring\",\"boxKey\":\"box 1\",\"currencyId\":2,\"numOfVotes\":5}", "POST /v1/voting/spring/boxes/box%201/votes {\"currency_id\":2,\"num_of_votes\":5}" },
        });
    }

    @Test
    public void aMissingOrMistypedRequiredFieldSendsNothing() throws Exception {
        // Without excludeBlockedThreads the call is refused, though threadGroup may be left out,
        // as the last test shows.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoBbsGetThreads, "{\"op\":1,\"threadOwnerId\":9,\"sortKey\":2,\"sortOrder\":1,\"page\":3,\"ipp\":20}");
        // One non-number among the player ids refuses the whole thread.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoBbsCreateThread, "{" + THREAD.replace("[3]", "[3,\"x\"]") + "}");
        // applyOwnerBlacklist must be a number, so true is refused.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoBbsUpdateThread, "{\"threadId\":5," + THREAD.replace("\"applyOwnerBlacklist\":1", "\"applyOwnerBlacklist\":true") + "}");
        // The label alone of the string fields is required.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoPlayerCounterGetPlayerCounterMasters, "{\"page\":1,\"ipp\":10}");
        // An explicit null label counts as missing.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoPlayerCounterGetPlayerCounterMasters, "{\"label\":null,\"page\":1,\"ipp\":10}");
        // Each criteria entry must be an object; 3 is refused even though {} is accepted.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoPlayerCounterGetPlayersCounters, "{\"criteria\":[{},3]}");
        // Player ids must be numbers.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoPlayerCounterGetPlayersCounters, "{\"criteria\":[{\"playerIds\":[\"x\"]}]}");
        // Every update entry needs countDelta; a complete first entry does not save the call.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoPlayerCounterUpdatePlayerCounters, "{\"playerCounterInfo\":[{\"playerId\":7,\"countDelta\":1},{\"playerId\":8}]}");
        // Without boxKey and numOfVotes the vote is refused.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoVotingVote, "{\"uniqueKey\":\"spring\",\"currencyId\":2}");
    }

    /**
     * Shows how each call fills in what the argument leaves out, as null, as an empty list or by
     * dropping it.
     */
    @Test
    public void absentListsAndNamesGoAsNullAndEmptyListsAsEmpty() throws Exception {
        // Only the numeric thread fields are given, so every string and list field goes out as
        // null.
        PlatformBridge.sakashoBbsCreateThread(1, "{\"minCommentBytes\":1,\"maxCommentBytes\":2,\"maxComments\":3,\"expireDays\":4,\"threadScore\":5,\"applyOwnerBlacklist\":0}");
        // Unlike player search, a false excludeBlockedThreads is sent as 0 rather than left out.
        PlatformBridge.sakashoBbsGetThreads(1, "{\"op\":0,\"threadOwnerId\":0,\"excludeBlockedThreads\":false,\"sortKey\":0,\"sortOrder\":0,\"page\":1,\"ipp\":10}");
        // With no ids and no master name, only the bare path is left.
        PlatformBridge.sakashoPlayerCounterGetPlayerCounters(1, "{}");
        // Missing criteria is sent as null, not as an empty list.
        PlatformBridge.sakashoPlayerCounterGetPlayersCounters(1, "{}");
        // An empty list stays an empty list in the body.
        PlatformBridge.sakashoPlayerCounterUpdatePlayerCounters(1, "{\"playerCounterInfo\":[]}");
        // With no names, the path ends at records with no trailing separator.
        PlatformBridge.sakashoMasterGroupGetMasterGroupRecords(1, "{}");
        // With no keys, the path ends at active.
        PlatformBridge.sakashoVotingGetActiveSchedulesByKeys(1, "{}");
        // Seven replies for seven calls shows that every call above was accepted; waiting for them
        // also means every request is recorded before the log is read.
        assertEquals(7, settledMessages().size());
        assertEquals("POST /v1/bbs/threads {\"title\":null,\"detail\":null,\"thread_group\":null,\"extra\":null,\"min_comment_bytes\":1,"
                + "\"max_comment_bytes\":2,\"max_comments\":3,\"expire_days\":4,\"thread_score\":5,\"read_player_ids\":null,"
                + "\"write_player_ids\":null,\"update_player_ids\":null,\"apply_owner_blacklist\":0}\n"
                + "GET /v1/bbs/threads?op=0&thread_owner_id=0&exclude_blocked_threads=0&sort_key=0&sort_order=0&page=1&ipp=10\n"
                + "GET /v1/player_counters\n"
                + "POST /v1/player_counters/search {\"criteria\":null}\n"
                + "POST /v1/player_counters {\"player_counters\":[]}\n"
                + "GET /v1/master_groups/records\n"
                + "GET /v1/voting/schedules/active", requests());
    }
}
