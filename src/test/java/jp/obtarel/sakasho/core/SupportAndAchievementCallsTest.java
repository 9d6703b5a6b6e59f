/*
 * Checks the Hadoop log, birthday, achievement, item set, opinion, BBS and support-site bridge
 * calls against the request each one records. Most calls are checked through table rows of bridge
 * method, JSON argument and expected request line. The support-site URL calls are different: they
 * reply with a URL built on the sss.url property, and the only request they record is the token
 * request. The session token is applied with SakashoSystem.dispatchToObservers, and locale and
 * time zone are kept across calls. Those kept values shape later URLs, so the order of calls
 * within a test matters.
 */
package jp.obtarel.sakasho.core;

import static org.junit.Assert.assertEquals;

import java.util.function.BiFunction;

import unnamed.ErrorCodes;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The Hadoop log, birthday, achievement, item set, support site, opinion and BBS read calls, each
 * as the native layer makes it: the request the server saw and the reply Unity got.
 */
public class SupportAndAchievementCallsTest extends BridgeTestBase {
    /**
     * Every expected support-site URL starts with this base. It is also set as the sakasho.sss.url
     * property below.
     */
    private static final String SSS = "https://sss.test/sss";

    static {
        // Read by initialize() (BridgeTestBase sets only the API base URL); the support site's
        // URLs are built on it and never fetched.
        System.setProperty("sakasho.sss.url", SSS);
    }

    @Test
    public void hadoopLogCall() throws Exception {
        // Each logData entry becomes an element of the logs array, with jsonData renamed to
        // json_data and kept as a string.
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoHadoopLogSendLogToHadoop, "{\"logData\":[{\"label\":\"l\",\"jsonData\":\"{}\"}]}", "POST /v1/hadoop_log {\"logs\":[{\"label\":\"l\",\"json_data\":\"{}\"}]}" },
        });
    }

    @Test
    public void birthdayCalls() throws Exception {
        // JudgeAgeMatching reads player_ids in snake case and puts the ids into the path. The
        // other two calls take no ids.
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoBirthdaySetBirthday, "{\"year\":2000,\"month\":4}", "PUT /v1/birthday {\"year\":2000,\"month\":4}" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoBirthdayGetAgeZone, "", "GET /v1/birthday/age_zone" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoBirthdayJudgeAgeMatching, "{\"player_ids\":[3,4]}", "GET /v1/birthday/age_matching/3,4" },
        });
    }

    @Test
    public void achievementCalls() throws Exception {
        // Keys are comma-joined and percent-encoded into the path. Only the prizes-and-save form
        // sends a body, with names, player_data, as_received and replace.
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoAchievementGetAchievements, "", "GET /v1/achievement" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoAchievementGetAchievementRecords, "{\"keys\":[\"a\",\"b c\"]}", "GET /v1/achievement/records/a,b%20c" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoAchievementClaimAchievementPrizes, "{\"keys\":[\"a\"]}", "POST /v1/achievement/prizes/a" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoAchievementClaimAchievementPrizesAndSave, "{\"keys\":[\"a\"],\"names\":[\"n\"],\"playerData\":\"{}\",\"asReceived\":true,\"replace\":false}", "POST /v1/achievement/prizes_and_save/a {\"names\":[\"n\"],\"player_data\":\"{}\",\"as_received\":true,\"replace\":false}" },
        });
    }

    @Test
    public void repeatedAchievementCalls() throws Exception {
        // With names and playerData left out, the prizes-and-save body still carries both keys as
        // null.
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoRepeatedAchievementGetAchievements, "", "GET /v1/repeated_achievement" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoRepeatedAchievementGetAchievementRecords, "{\"keys\":[\"a\"]}", "GET /v1/repeated_achievement/records/a" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoRepeatedAchievementClaimAchievementPrizes, "{\"keys\":[\"a\",\"b\"]}", "POST /v1/repeated_achievement/prizes/a,b" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoRepeatedAchievementClaimAchievementPrizesAndSave, "{\"keys\":[\"a\"],\"asReceived\":false,\"replace\":true}", "POST /v1/repeated_achievement/prizes_and_save/a {\"names\":null,\"player_data\":null,\"as_received\":false,\"replace\":true}" },
        });
    }

    @Test
    public void itemSetCall() throws Exception {
        // The set name goes into the path, and both display digits go into the query in snake
        // case.
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoItemSetGetItemSetRecord, "{\"itemSetName\":\"box\",\"itemProbabilityDisplayDigit\":2,\"groupKeyProbabilityDisplayDigit\":3}", "GET /v1/item_set/box?item_probability_display_digit=2&group_key_probability_display_digit=3" },
        });
    }

    @Test
    public void opinionCalls() throws Exception {
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoOpinionGetOpinionCategories, "", "GET /v1/opinion/categories" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoOpinionPostOpinion, "{\"categoryId\":2,\"message\":\"hi\"}", "POST /v1/opinion {\"category_id\":2,\"message\":\"hi\"}" },
        });
    }

    @Test
    public void bbsCalls() throws Exception {
        // excludeDeleted true is sent as exclude_deleted=1, not as true. In the comments query,
        // writer_id, exclude_deleted and sort_order come before the paging parameters.
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoBbsGetThreadCommentRecord, "{\"threadId\":5,\"commentIndex\":2}", "GET /v1/bbs/threads/5/comments/2" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoBbsGetThreadComments, "{\"threadId\":5,\"writerId\":9,\"excludeDeleted\":true,\"sortOrder\":1,\"page\":2,\"ipp\":10}", "GET /v1/bbs/threads/5/comments?writer_id=9&exclude_deleted=1&sort_order=1&page=2&ipp=10" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoBbsGetThreadCommentMarks, "{\"threadId\":5,\"commentIndex\":2,\"markType\":1,\"page\":1,\"ipp\":20}", "GET /v1/bbs/threads/5/comments/2/marks?mark_type=1&page=1&ipp=20" },
        });
    }

    @Test
    public void supportSiteCalls() throws Exception {
        runTable(new Object[][] {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoSupportSiteGetToken, "", "GET /v1/support_site/token" },
        });
        // The server gives the token the request carried: the session's.
        SakashoSystem.dispatchToObservers(new JSONObject("{\"session_token\":\"s1\"}"));
        // Each row's third column is the suffix expected after SSS. Every suffix carries token=s1,
        // the session token dispatched just above. A percent-encoded name in the violation report
        // shows that these query values are encoded too.
        Object[][] table = {
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoSupportSiteGetInformationURL, "", "/information?token=s1" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoSupportSiteGetInquiryURL, "", "/inquiry?token=s1" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoSupportSiteGetOpinionURL, "", "/opinion?token=s1" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoSupportSiteGetCommonTemplateURL, "{\"name\":\"faq\"}", "/common_template/faq?token=s1" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoSupportSiteGetRemainingForCurrencyIdsURL, "{\"ids\":[1,2]}", "/currency/1,2/remaining?token=s1" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoSupportSiteGetConstrainedPlayerDataURL, "", "/constrained_player_data?token=s1" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoSupportSiteGetConstrainedPlayerDataEditURL, "{\"label\":\"l\"}", "/constrained_player_data/l/edit?token=s1" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoSupportSiteGetOriginalTemplateURL, "{\"name\":\"t\"}", "/original_template/t?token=s1" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoSupportSiteGetViolationReportURL, "{\"offenderPlayerId\":7,\"offenderPlayerName\":\"a b\",\"violationContentExtra\":\"x\"}", "/violation_report?token=s1&offender_player_id=7&offender_player_name=a%20b&violation_content_extra=x" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoSupportSiteGetGuildBbsThreadURL, "", "/guild_bbs_thread?token=s1" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoSupportSiteGetQuestionnaireListURL, "", "/questionnaire?token=s1" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoSupportSiteGetQuestionnaireDetailURL, "{\"uniqueKey\":\"q\"}", "/questionnaire/q?token=s1" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoSupportSiteGetInformationDetailURL, "{\"keyName\":\"k\"}", "/information/k?token=s1" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoSupportSiteGetInformationTopURL, "", "/information_top?token=s1" },
            { (BiFunction<Integer, String, Integer>) PlatformBridge::sakashoSupportSiteBuildUrl, "{\"path\":\"/help/a\",\"lang\":\"en\"}", "/help/a?token=s1&locale=en" },
        };
        for (Object[] row : table) {
            // The URL comes from the reply body, checked by url() to be OK and to belong to this
            // call.
            assertEquals(SSS + row[2], url(row[0], (String) row[1]));
            // After every row the recorded request is the token request alone, so building a
            // support-site URL never requests that URL.
            assertEquals("GET /v1/support_site/token", requests());
        }
    }

    @Test
    public void localeAndTimeZoneAreKeptForTheSupportSiteUrls() throws Exception {
        // Setting locale and time zone is answered with OK, like any other call.
        PlatformBridge.sakashoSupportSiteSetLocaleAndTimeZone(1, "{\"locale\":\"ja\",\"timeZone\":\"Asia/Tokyo\"}");
        assertEquals(ErrorCodes.OK, reply().getInt("code"));
        PlatformBridge.sakashoSupportSiteGetLocaleAndTimeZone(1, "");
        // The expected body writes the kept time zone with its slash escaped as \/.
        assertEquals("{\"locale\":\"ja\",\"timeZone\":\"Asia\\/Tokyo\"}", reply().getString("body"));
        // No session token was dispatched in this test, so token= is empty. The kept locale and
        // time zone follow the token, with the time zone's slash encoded as %2F.
        assertEquals(SSS + "/opinion?token=&locale=ja&time_zone=Asia%2FTokyo", url((BiFunction<Integer, String, Integer>) PlatformBridge::sakashoSupportSiteGetOpinionURL, ""));
        // BuildUrl's lang overrides the kept ja, and a path given without a leading slash is still
        // joined as /faq.
        assertEquals(SSS + "/faq?token=&locale=en&time_zone=Asia%2FTokyo", url((BiFunction<Integer, String, Integer>) PlatformBridge::sakashoSupportSiteBuildUrl, "{\"path\":\"faq\",\"lang\":\"en\"}"));
        // A null value drops the kept one; nothing of these reached the server but the token requests.
        PlatformBridge.sakashoSupportSiteSetLocaleAndTimeZone(1, "{\"timeZone\":\"UTC\"}");
        // Takes the set call's reply off, so url() below reads the reply to its own call, which it
        // checks by requestId.
        reply();
        // The locale is gone and only time_zone remains. time_zone comes before
        // offender_player_id, and the absent name and extra add no parameters.
        assertEquals(SSS + "/violation_report?token=&time_zone=UTC&offender_player_id=7", url((BiFunction<Integer, String, Integer>) PlatformBridge::sakashoSupportSiteGetViolationReportURL, "{\"offenderPlayerId\":7}"));
        // One token request for each of the three URLs built in this test. The set and get locale
        // calls added none.
        assertEquals("GET /v1/support_site/token\nGET /v1/support_site/token\nGET /v1/support_site/token", requests());
    }

    @Test
    public void absentListsAndFieldsGoAsNull() throws Exception {
        // When lists or fields are absent, the body carries them as null and the path loses its
        // list segment.
        PlatformBridge.sakashoHadoopLogSendLogToHadoop(1, "{}");
        PlatformBridge.sakashoAchievementGetAchievementRecords(1, "{}");
        // An empty keys list, unlike an absent one, leaves a trailing slash on records/.
        PlatformBridge.sakashoAchievementGetAchievementRecords(1, "{\"keys\":[]}");
        PlatformBridge.sakashoBirthdayJudgeAgeMatching(1, "{}");
        PlatformBridge.sakashoOpinionPostOpinion(1, "{}");
        // The replies are taken but not checked here; only the recorded requests matter.
        settledMessages();
        assertEquals("POST /v1/hadoop_log {\"logs\":null}\n"
                + "GET /v1/achievement/records\n"
                + "GET /v1/achievement/records/\n"
                + "GET /v1/birthday/age_matching\n"
                + "POST /v1/opinion {\"category_id\":null,\"message\":null}", requests());
    }

    @Test
    public void missingOrMistypedRequiredFieldsAreRefused() throws Exception {
        // A log entry that is an empty object or a bare number is refused as a whole.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoHadoopLogSendLogToHadoop, "{\"logData\":[{},1]}");
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoBirthdaySetBirthday, "{\"year\":2000}");
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoBirthdayJudgeAgeMatching, "{\"player_ids\":[1,\"x\"]}");
        // The repeated prizes-and-save call fails without replace, although the table above shows
        // names and playerData may be left out.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoRepeatedAchievementClaimAchievementPrizesAndSave, "{\"keys\":[\"a\"],\"asReceived\":true}");
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoItemSetGetItemSetRecord, "{\"itemSetName\":\"box\",\"itemProbabilityDisplayDigit\":2}");
        // offenderPlayerId is required, while the name and the extra are optional, as the locale
        // test shows.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoSupportSiteGetViolationReportURL, "{\"offenderPlayerName\":\"a\"}");
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoOpinionPostOpinion, "{\"categoryId\":\"x\"}");
        // BBS comments need ipp even though every other field is given.
        assertRefused(ErrorCodes.SYSTEM_ERROR, PlatformBridge::sakashoBbsGetThreadComments, "{\"threadId\":5,\"writerId\":9,\"excludeDeleted\":true,\"sortOrder\":1,\"page\":2}");
        PlatformBridge.sakashoBbsGetThreadCommentMarks(1, "not json");
        assertEquals("System error: Invalid JSON", reply().getString("message"));
    }

    /** The URL that a support-site call replies with. */
    @SuppressWarnings("unchecked")
    private static String url(Object call, String json) throws Exception {
        // The bridge method returns a request id, and the reply must echo it. That ties the reply
        // read back here to this call and not to an earlier one.
        int requestId = ((BiFunction<Integer, String, Integer>) call).apply(1, json);
        JSONObject reply = reply();
        assertEquals(requestId, reply.getInt("requestId"));
        assertEquals(ErrorCodes.OK, reply.getInt("code"));
        // The reply body is itself a JSON string, so it is parsed again to read its url field.
        return new JSONObject(reply.getString("body")).getString("url");
    }
}
