package jp.obtarel.sakasho.core;
import jp.obtarel.sakasho.core.delegate.PlatformDelegate;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AchievementApi;
import unnamed.HadoopLogApi;
import unnamed.LogEntry;
import unnamed.RepeatedAchievementApi;
import unnamed.BirthdayApi;
import unnamed.ItemSetApi;
import unnamed.SupportSiteApi;
import unnamed.OpinionApi;
import unnamed.BbsThreadApi;
import unnamed.JsonFieldReader;
import unnamed.ErrorResponder;

/**
 * Entry points that parse their JSON arguments and forward each call to the matching
 * platform API, passing a {@link PlatformDelegate} that carries the callback ID and the
 * returned call ID. A call ID of 0 is returned when no callback was requested.
 */
class PlatformBridge {

    // ── Hadoop ────────────────────────────────────────────────────────────────

    public static int sakashoHadoopLogSendLogToHadoop(int cbId, String argsJson) {
        // A call ID is drawn only when cbId is positive. Zero or a negative value means no
        // callback was asked for, so no ID is used up and 0 is returned. The ID is taken before
        // parsing so that a parse failure can still be answered under the same ID the caller gets
        // back.
        int id = cbId > 0 ? SakashoSystem.nextCallId() : 0;
        try {
            JSONObject args = new JSONObject(argsJson);
            JSONArray logDataArr = args.optJSONArray("logData");
            LogEntry[] logData = null;
            if (logDataArr != null) {
                logData = new LogEntry[logDataArr.length()];
                for (int i = 0; i < logData.length; i++) {
                    LogEntry entry = new LogEntry();
                    // getJSONObject throws when an element is not an object. All entries are
                    // parsed before sendLogs, so one bad entry means nothing from this batch is
                    // sent.
                    entry.parse(logDataArr.getJSONObject(i));
                    logData[i] = entry;
                }
            }
            // logData is null when "logData" is absent or not an array. An empty JSON array gives
            // a zero-length array instead, and the API receives whichever of the two it was.
            HadoopLogApi.sendLogs(logData, new PlatformDelegate(cbId, id));
        } catch (Exception e) {
            SakashoSystem.isDebug();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            // Every exception from the try block ends up here, not only malformed JSON. A missing
            // or mistyped required key, a non-object log entry, or an exception from the forwarded
            // API call itself is also reported as "Invalid JSON". The reply uses a new delegate
            // with the same cbId and call ID, so it arrives under the ID this method returns.
            ErrorResponder.respond(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    // ── Birthday ──────────────────────────────────────────────────────────────

    public static int sakashoBirthdaySetBirthday(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextCallId() : 0;
        try {
            JSONObject args = new JSONObject(argsJson);
            // year and month are both required, because getInt throws on a missing key and
            // BirthdayApi is then never reached. No range check is made here.
            BirthdayApi.setBirthday(args.getInt("year"), args.getInt("month"),
                new PlatformDelegate(cbId, id));
        } catch (Exception e) {
            SakashoSystem.isDebug();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.respond(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    /**
     * argsJson is never read and there is no try block here. An exception from the API call
     * therefore reaches the caller directly instead of being answered through ErrorResponder.
     */
    public static int sakashoBirthdayGetAgeZone(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextCallId() : 0;
        BirthdayApi.getAgeZone(new PlatformDelegate(cbId, id));
        return id;
    }

    public static int sakashoBirthdayJudgeAgeMatching(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextCallId() : 0;
        try {
            JSONObject args = new JSONObject(argsJson);
            JSONArray idsArr = args.optJSONArray("player_ids");
            int[] playerIds = null;
            if (idsArr != null) {
                playerIds = new int[idsArr.length()];
                // Every element must convert to an int. A single unconvertible element rejects the
                // whole list.
                for (int i = 0; i < playerIds.length; i++) playerIds[i] = idsArr.getInt(i);
            }
            // playerIds is null, not empty, when "player_ids" is missing or is not an array.
            BirthdayApi.judgeAgeMatching(playerIds, new PlatformDelegate(cbId, id));
        } catch (Exception e) {
            SakashoSystem.isDebug();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.respond(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    // ── Achievement ───────────────────────────────────────────────────────────

    public static int sakashoAchievementGetAchievements(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextCallId() : 0;
        // No arguments are read. As with the other parameterless calls, an exception propagates to
        // the caller.
        AchievementApi.getAchievements(new PlatformDelegate(cbId, id));
        return id;
    }

    public static int sakashoAchievementGetAchievementRecords(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextCallId() : 0;
        try {
            JSONObject args = new JSONObject(argsJson);
            JSONArray keysArr = args.optJSONArray("keys");
            String[] keys = null;
            if (keysArr != null) {
                keys = new String[keysArr.length()];
                // getString throws on an element it cannot read as a string, which rejects the
                // whole request.
                for (int i = 0; i < keys.length; i++) keys[i] = keysArr.getString(i);
            }
            // keys is null when "keys" is absent, while an explicit [] gives a zero-length array.
            // The API is left to tell those two cases apart.
            AchievementApi.getAchievementRecords(keys, new PlatformDelegate(cbId, id));
        } catch (Exception e) {
            SakashoSystem.isDebug();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.respond(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    public static int sakashoAchievementClaimAchievementPrizes(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextCallId() : 0;
        try {
            JSONObject args = new JSONObject(argsJson);
            JSONArray keysArr = args.optJSONArray("keys");
            String[] keys = null;
            if (keysArr != null) {
                keys = new String[keysArr.length()];
                for (int i = 0; i < keys.length; i++) keys[i] = keysArr.getString(i);
            }
            AchievementApi.claimAchievementPrizes(keys, new PlatformDelegate(cbId, id));
        } catch (Exception e) {
            SakashoSystem.isDebug();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.respond(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    public static int sakashoAchievementClaimAchievementPrizesAndSave(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextCallId() : 0;
        try {
            JSONObject args = new JSONObject(argsJson);
            JSONArray keysArr = args.optJSONArray("keys");
            String[] keys = null;
            if (keysArr != null) {
                keys = new String[keysArr.length()];
                for (int i = 0; i < keys.length; i++) keys[i] = keysArr.getString(i);
            }
            JSONArray namesArr = args.optJSONArray("names");
            String[] names = null;
            if (namesArr != null) {
                names = new String[namesArr.length()];
                for (int i = 0; i < names.length; i++) names[i] = namesArr.getString(i);
            }
            // playerData is read with a null fallback, but asReceived and replace below use
            // getBoolean and are required.
            String playerData = JsonFieldReader.readString(args, "playerData", null);
            boolean asReceived = args.getBoolean("asReceived");
            boolean replace = args.getBoolean("replace");
            // All five values are read before this call. A missing or non-boolean asReceived or
            // replace therefore aborts before any prize is claimed or any data is saved.
            AchievementApi.claimAchievementPrizesAndSave(keys, names, playerData,
                asReceived, replace, new PlatformDelegate(cbId, id));
        } catch (Exception e) {
            SakashoSystem.isDebug();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.respond(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    // ── RepeatedAchievement ───────────────────────────────────────────────────

    public static int sakashoRepeatedAchievementGetAchievements(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextCallId() : 0;
        RepeatedAchievementApi.getAchievements(new PlatformDelegate(cbId, id));
        return id;
    }

    public static int sakashoRepeatedAchievementGetAchievementRecords(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextCallId() : 0;
        try {
            JSONObject args = new JSONObject(argsJson);
            JSONArray keysArr = args.optJSONArray("keys");
            String[] keys = null;
            if (keysArr != null) {
                keys = new String[keysArr.length()];
                for (int i = 0; i < keys.length; i++) keys[i] = keysArr.getString(i);
            }
            RepeatedAchievementApi.getAchievementRecords(keys, new PlatformDelegate(cbId, id));
        } catch (Exception e) {
            SakashoSystem.isDebug();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.respond(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    public static int sakashoRepeatedAchievementClaimAchievementPrizes(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextCallId() : 0;
        try {
            JSONObject args = new JSONObject(argsJson);
            JSONArray keysArr = args.optJSONArray("keys");
            String[] keys = null;
            if (keysArr != null) {
                keys = new String[keysArr.length()];
                for (int i = 0; i < keys.length; i++) keys[i] = keysArr.getString(i);
            }
            // keys keep the same null-versus-empty distinction as in getAchievementRecords.
            RepeatedAchievementApi.claimAchievementPrizes(keys, new PlatformDelegate(cbId, id));
        } catch (Exception e) {
            SakashoSystem.isDebug();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.respond(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    public static int sakashoRepeatedAchievementClaimAchievementPrizesAndSave(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextCallId() : 0;
        try {
            JSONObject args = new JSONObject(argsJson);
            JSONArray keysArr = args.optJSONArray("keys");
            String[] keys = null;
            if (keysArr != null) {
                keys = new String[keysArr.length()];
                for (int i = 0; i < keys.length; i++) keys[i] = keysArr.getString(i);
            }
            JSONArray namesArr = args.optJSONArray("names");
            String[] names = null;
            if (namesArr != null) {
                names = new String[namesArr.length()];
                for (int i = 0; i < names.length; i++) names[i] = namesArr.getString(i);
            }
            // Same rule as the one-shot variant: playerData has a null fallback, and asReceived
            // and replace are required.
            String playerData = JsonFieldReader.readString(args, "playerData", null);
            boolean asReceived = args.getBoolean("asReceived");
            boolean replace = args.getBoolean("replace");
            // Nothing reaches RepeatedAchievementApi unless every field above parsed.
            RepeatedAchievementApi.claimAchievementPrizesAndSave(keys, names, playerData,
                asReceived, replace, new PlatformDelegate(cbId, id));
        } catch (Exception e) {
            SakashoSystem.isDebug();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.respond(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    // ── ItemSet ───────────────────────────────────────────────────────────────

    public static int sakashoItemSetGetItemSetRecord(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextCallId() : 0;
        try {
            JSONObject args = new JSONObject(argsJson);
            String itemSetName = JsonFieldReader.readString(args, "itemSetName", null);
            // The JSON keys carry a "Display" part that the local names drop. Both digit counts
            // are required ints, and itemSetName uses a null fallback.
            int itemProbabilityDigit = args.getInt("itemProbabilityDisplayDigit");
            int groupKeyProbabilityDigit = args.getInt("groupKeyProbabilityDisplayDigit");
            ItemSetApi.getItemSetRecord(itemSetName, itemProbabilityDigit,
                groupKeyProbabilityDigit, new PlatformDelegate(cbId, id));
        } catch (Exception e) {
            SakashoSystem.isDebug();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.respond(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    // ── SupportSite ───────────────────────────────────────────────────────────

    public static int sakashoSupportSiteGetToken(int cbId, String argsJson) {
        // The SupportSite getters that take no parameters all ignore argsJson and have no try
        // block, so their failures are not turned into error callbacks.
        int id = cbId > 0 ? SakashoSystem.nextCallId() : 0;
        SupportSiteApi.getToken(new PlatformDelegate(cbId, id));
        return id;
    }

    public static int sakashoSupportSiteGetInformationURL(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextCallId() : 0;
        SupportSiteApi.getInformationUrl(new PlatformDelegate(cbId, id));
        return id;
    }

    public static int sakashoSupportSiteGetInquiryURL(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextCallId() : 0;
        SupportSiteApi.getInquiryUrl(new PlatformDelegate(cbId, id));
        return id;
    }

    public static int sakashoSupportSiteGetOpinionURL(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextCallId() : 0;
        SupportSiteApi.getOpinionUrl(new PlatformDelegate(cbId, id));
        return id;
    }

    public static int sakashoSupportSiteGetCommonTemplateURL(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextCallId() : 0;
        try {
            JSONObject args = new JSONObject(argsJson);
            String name = JsonFieldReader.readString(args, "name", null);
            // name has a null fallback, so a missing "name" still reaches the API as null rather
            // than being rejected.
            SupportSiteApi.getCommonTemplateUrl(name, new PlatformDelegate(cbId, id));
        } catch (Exception e) {
            SakashoSystem.isDebug();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.respond(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    public static int sakashoSupportSiteGetRemainingForCurrencyIdsURL(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextCallId() : 0;
        try {
            JSONObject args = new JSONObject(argsJson);
            // ids is null when "ids" is missing. Any element that does not convert to an int
            // rejects the request.
            JSONArray idsArr = args.optJSONArray("ids");
            int[] ids = null;
            if (idsArr != null) {
                ids = new int[idsArr.length()];
                for (int i = 0; i < ids.length; i++) ids[i] = idsArr.getInt(i);
            }
            SupportSiteApi.getRemainingForCurrencyIdsUrl(ids, new PlatformDelegate(cbId, id));
        } catch (Exception e) {
            SakashoSystem.isDebug();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.respond(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    public static int sakashoSupportSiteGetConstrainedPlayerDataURL(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextCallId() : 0;
        SupportSiteApi.getConstrainedPlayerDataUrl(new PlatformDelegate(cbId, id));
        return id;
    }

    public static int sakashoSupportSiteGetConstrainedPlayerDataEditURL(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextCallId() : 0;
        try {
            JSONObject args = new JSONObject(argsJson);
            String label = JsonFieldReader.readString(args, "label", null);
            // label has a null fallback, so the API call is made even when "label" is absent.
            SupportSiteApi.getConstrainedPlayerDataEditUrl(label, new PlatformDelegate(cbId, id));
        } catch (Exception e) {
            SakashoSystem.isDebug();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.respond(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    public static int sakashoSupportSiteGetOriginalTemplateURL(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextCallId() : 0;
        try {
            JSONObject args = new JSONObject(argsJson);
            String name = JsonFieldReader.readString(args, "name", null);
            SupportSiteApi.getOriginalTemplateUrl(name, new PlatformDelegate(cbId, id));
        } catch (Exception e) {
            SakashoSystem.isDebug();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.respond(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    public static int sakashoSupportSiteGetViolationReportURL(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextCallId() : 0;
        try {
            JSONObject args = new JSONObject(argsJson);
            // offenderPlayerId is required, while the offender name and the extra violation
            // content are read with a null fallback.
            int offenderId = args.getInt("offenderPlayerId");
            String offenderName = JsonFieldReader.readString(args, "offenderPlayerName", null);
            String violationExtra = JsonFieldReader.readString(args, "violationContentExtra", null);
            SupportSiteApi.getViolationReportUrl(offenderId, offenderName, violationExtra,
                new PlatformDelegate(cbId, id));
        } catch (Exception e) {
            SakashoSystem.isDebug();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.respond(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    public static int sakashoSupportSiteGetGuildBbsThreadURL(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextCallId() : 0;
        SupportSiteApi.getGuildBbsThreadUrl(new PlatformDelegate(cbId, id));
        return id;
    }

    public static int sakashoSupportSiteSetLocaleAndTimeZone(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextCallId() : 0;
        try {
            JSONObject args = new JSONObject(argsJson);
            // locale and timeZone are read independently, so either one may fall back to null
            // while the other is set.
            String locale = JsonFieldReader.readString(args, "locale", null);
            String timeZone = JsonFieldReader.readString(args, "timeZone", null);
            SupportSiteApi.setLocaleAndTimeZone(locale, timeZone, new PlatformDelegate(cbId, id));
        } catch (Exception e) {
            SakashoSystem.isDebug();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.respond(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    public static int sakashoSupportSiteGetLocaleAndTimeZone(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextCallId() : 0;
        SupportSiteApi.getLocaleAndTimeZone(new PlatformDelegate(cbId, id));
        return id;
    }

    public static int sakashoSupportSiteGetQuestionnaireListURL(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextCallId() : 0;
        SupportSiteApi.getQuestionnaireListUrl(new PlatformDelegate(cbId, id));
        return id;
    }

    public static int sakashoSupportSiteGetQuestionnaireDetailURL(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextCallId() : 0;
        try {
            JSONObject args = new JSONObject(argsJson);
            String uniqueKey = JsonFieldReader.readString(args, "uniqueKey", null);
            // uniqueKey has a null fallback, so an absent key does not stop the request.
            SupportSiteApi.getQuestionnaireDetailUrl(uniqueKey, new PlatformDelegate(cbId, id));
        } catch (Exception e) {
            SakashoSystem.isDebug();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.respond(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    public static int sakashoSupportSiteGetInformationDetailURL(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextCallId() : 0;
        try {
            JSONObject args = new JSONObject(argsJson);
            String keyName = JsonFieldReader.readString(args, "keyName", null);
            // keyName has a null fallback, so an absent key does not stop the request.
            SupportSiteApi.getInformationDetailUrl(keyName, new PlatformDelegate(cbId, id));
        } catch (Exception e) {
            SakashoSystem.isDebug();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.respond(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    public static int sakashoSupportSiteGetInformationTopURL(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextCallId() : 0;
        SupportSiteApi.getInformationTopUrl(new PlatformDelegate(cbId, id));
        return id;
    }

    public static int sakashoSupportSiteBuildUrl(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextCallId() : 0;
        try {
            JSONObject args = new JSONObject(argsJson);
            String path = JsonFieldReader.readString(args, "path", null);
            // The JSON key "lang" supplies the overrideLocale parameter, and the path is read
            // under "path".
            String overrideLocale = JsonFieldReader.readString(args, "lang", null);
            SupportSiteApi.buildUrl(path, overrideLocale, new PlatformDelegate(cbId, id));
        } catch (Exception e) {
            SakashoSystem.isDebug();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.respond(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    // ── Opinion ───────────────────────────────────────────────────────────────

    public static int sakashoOpinionGetOpinionCategories(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextCallId() : 0;
        OpinionApi.getOpinionCategories(new PlatformDelegate(cbId, id));
        return id;
    }

    public static int sakashoOpinionPostOpinion(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextCallId() : 0;
        try {
            JSONObject args = new JSONObject(argsJson);
            // categoryId goes through JsonFieldReader.readInt rather than args.getInt, so how a
            // missing category is handled depends on that helper and not on org.json.
            OpinionApi.postOpinion(JsonFieldReader.readInt(args, "categoryId"),
                JsonFieldReader.readString(args, "message", null), new PlatformDelegate(cbId, id));
        } catch (Exception e) {
            SakashoSystem.isDebug();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.respond(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    // ── BbsThread ─────────────────────────────────────────────────────────────

    public static int sakashoBbsGetThreadCommentRecord(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextCallId() : 0;
        try {
            JSONObject args = new JSONObject(argsJson);
            // threadId and commentIndex are both required ints.
            int threadId = args.getInt("threadId");
            int commentIndex = args.getInt("commentIndex");
            BbsThreadApi.getThreadCommentRecord(threadId, commentIndex, new PlatformDelegate(cbId, id));
        } catch (Exception e) {
            SakashoSystem.isDebug();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.respond(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    public static int sakashoBbsGetThreadComments(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextCallId() : 0;
        try {
            JSONObject args = new JSONObject(argsJson);
            int threadId = args.getInt("threadId");
            int writerId = args.getInt("writerId");
            // excludeDeleted must be a JSON boolean or a value getBoolean accepts. Anything else
            // rejects the call.
            boolean excludeDeleted = args.getBoolean("excludeDeleted");
            int sortOrder = args.getInt("sortOrder");
            int page = args.getInt("page");
            // The JSON key is "ipp" and it is passed on as numPerPage. All six values here are
            // required, so omitting any one, even page or sortOrder, sends the request to the
            // error path.
            int numPerPage = args.getInt("ipp");
            BbsThreadApi.getThreadComments(threadId, writerId, excludeDeleted, sortOrder,
                page, numPerPage, new PlatformDelegate(cbId, id));
        } catch (Exception e) {
            SakashoSystem.isDebug();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.respond(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    public static int sakashoBbsGetThreadCommentMarks(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextCallId() : 0;
        try {
            JSONObject args = new JSONObject(argsJson);
            int threadId = args.getInt("threadId");
            int commentIndex = args.getInt("commentIndex");
            int markType = args.getInt("markType");
            int page = args.getInt("page");
            // Same key mapping as getThreadComments: "ipp" becomes numPerPage. All five ints are
            // required.
            int numPerPage = args.getInt("ipp");
            BbsThreadApi.getThreadCommentMarks(threadId, commentIndex, markType,
                page, numPerPage, new PlatformDelegate(cbId, id));
        } catch (Exception e) {
            SakashoSystem.isDebug();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.respond(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

}
