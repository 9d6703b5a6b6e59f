package jp.obtarel.sakasho.core;

import jp.obtarel.sakasho.core.delegate.CookedResponseDelegate;
import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.http.CookedRequestBody;
import jp.obtarel.sakasho.core.network.SakashoRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.ArgValidator;
import unnamed.ErrorCodes;
import unnamed.ErrorResponder;
import unnamed.FacebookLinkage;
import unnamed.JsonFieldReader;
import unnamed.PathSegmentUtil;
import unnamed.RaidbossActions;

/**
 * Static bridge entry points. Each takes a callback id and a JSON argument string, and returns a
 * request id at once. The result comes later through a PlatformDelegate built from those two ids.
 * Every method that parses JSON reports any exception from its try block with the same "System
 * error: Invalid JSON" reply, so missing fields, wrong types and failures while sending all look
 * alike to the caller.
 */
class PlatformBridge {

    public static int sakashoFacebookWithBrowserUnlinkFacebook(int callbackId, String json) {
        // A new request id is drawn only when callbackId is positive. A callbackId of zero or less
        // returns 0, and the delegate is built with requestId 0. Every method below follows this
        // rule.
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;

        // The json argument is ignored. Only the callback and request ids reach
        // FacebookLinkage.unlink, and there is no try block here.
        FacebookLinkage.unlink(new PlatformDelegate(callbackId, requestId));
        return requestId;
    }

    /**
     * @brief マルチ VC ステップアップガチャ区画における抽選情報の詳細を取得
 */
    public static int sakashoMultiVcStepUpLotGetStepUpLotDetail(int callbackId, String json) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;

        try {
            // Any parse failure here is handled only by the outer catch, which answers through a
            // new delegate with the same ids.
            JSONObject jsonObject = new JSONObject(json);

            String key = JsonFieldReader.optString(jsonObject, "key", null);
            // getInt throws when either digit field is missing or not numeric. That happens before
            // the key check below, so such input gets the Invalid JSON reply, not
            // INVALID_ARGUMENT.
            int itemProbabilityDisplayDigit = jsonObject.getInt("itemProbabilityDisplayDigit");
            int groupKeyProbabilityDisplayDigit = jsonObject.getInt("groupKeyProbabilityDisplayDigit");




            PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

            // The delegate must exist before validation, because the INVALID_ARGUMENT reply goes
            // through it. The early return is inside the outer try, so the catch is not reached
            // and only one reply is sent.
            try { ArgValidator.requireNonEmpty(key); }
            catch (IllegalArgumentException e) {
                ErrorResponder.respond(delegate, ErrorCodes.INVALID_ARGUMENT, null);
                return requestId;
            }

            // HTTP Requestを組み立て
            StringBuilder path = new StringBuilder();
            path.append("/v1/multi_vc_step_up_lot");
            // The key is inserted as given, so it must already be valid as a single path segment.
            // For key "k" with digits 2 and 3, the path is
            // /v1/multi_vc_step_up_lot/k/detail?item_probability_display_digit=2&group_key_probability_display_digit=3.
            path.append("/" + key);
            path.append("/detail");
            path.append("?item_probability_display_digit=").append(itemProbabilityDisplayDigit);
            path.append("&group_key_probability_display_digit=").append(groupKeyProbabilityDisplayDigit);
            SakashoRequest request = new SakashoRequest();
            request.path = path.toString();
            request.method = 0;
            request.send(new CookedResponseDelegate(delegate));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.respondMessage(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;

    }

    /**
     * @brief マルチ VC ステップアップガチャ区画における記録の一覧を取得
 */
    public static int sakashoMultiVcStepUpLotGetStepUpLotRecords(int callbackId, String json) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;


        // The json argument is never parsed here, and there is no try block. Any exception from
        // send reaches the caller instead of producing an error reply.
        PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

        // HTTP Requestを組み立て
        StringBuilder path = new StringBuilder();
        path.append("/v1/multi_vc_step_up_lot");
        SakashoRequest request = new SakashoRequest();
        request.path = path.toString();
        request.method = 0;
        request.send(new CookedResponseDelegate(delegate));
        return requestId;

    }

    /**
     * @brief マルチ VC ステップアップガチャ区画における購入処理
 */
    public static int sakashoMultiVcStepUpLotPurchase(int callbackId, String json) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;

        try {
            JSONObject jsonObject = new JSONObject(json);

            String key = JsonFieldReader.optString(jsonObject, "key", null);
            String hash = JsonFieldReader.optString(jsonObject, "hash", null);
            // virtual_currency_id is read in snake_case, unlike key and hash. It is required,
            // because getInt throws if it is absent. It has no range check, so 0 or negative
            // values still go into the path.
            int virtualCurrencyId = jsonObject.getInt("virtual_currency_id");




            PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

            try {
                ArgValidator.requireNonEmpty(key);
                ArgValidator.requireNonEmpty(hash);
            }
            catch (IllegalArgumentException e) {
                ErrorResponder.respond(delegate, ErrorCodes.INVALID_ARGUMENT, null);
                return requestId;
            }

            String keyPath = "/" + key;
            String hashPath = "/" + hash;
            String virtualCurrencyIdPath = "/" + virtualCurrencyId;
            // HTTP Requestを組み立て
            SakashoRequest request = new SakashoRequest();
            // For key "k", hash "h" and virtual_currency_id 3, the path is
            // /v1/multi_vc_step_up_lot/k/h/3. All three values become path segments in that fixed
            // order.
            request.path = "/v1/multi_vc_step_up_lot" + keyPath + hashPath + virtualCurrencyIdPath;
            request.method = 2;
            request.send(new CookedResponseDelegate(delegate));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.respondMessage(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;

    }

    /**
     * @brief プレイヤーの Locale を設定します
 */
    public static int sakashoPlayerLocaleSetLocale(int callbackId, String json) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;

        try {
            JSONObject jsonObject = new JSONObject(json);

            String country = JsonFieldReader.optString(jsonObject, "country", null);
            String language = JsonFieldReader.optString(jsonObject, "language", null);




            PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

            try {
                ArgValidator.requireNonEmpty(country);
                ArgValidator.requireNonEmpty(language);
            }
            catch (IllegalArgumentException e) {
                ErrorResponder.respond(delegate, ErrorCodes.INVALID_ARGUMENT, null);
                return requestId;
            }

            String path;
            JSONObject body;
            body = new JSONObject();
            // A JSONException while filling the body gets its own "Can't make JSON." reply. This
            // keeps it apart from a bad argument string, which is handled by the outer catch.
            try {
                body.put("country", country);
                body.put("language", language);
            } catch (JSONException e) {
                ErrorResponder.respondMessage(delegate, "Can't make JSON.");
                return requestId;
            }
            path = "/v1/players/@me/player_locale";

            // HTTP Requestを組み立て
            SakashoRequest request = new SakashoRequest();
            request.path = path;
            request.method = 1;
            // The body is sent as the serialized text of the country and language object. The path
            // itself carries no parameters.
            request.body = new CookedRequestBody(body.toString());
            request.send(new CookedResponseDelegate(delegate));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.respondMessage(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;

    }

    /**
     * @brief プレイヤーの Locale を取得します
 */
    public static int sakashoPlayerLocaleGetLocale(int callbackId, String json) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;


        PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

        // HTTP Requestを組み立て
        StringBuilder path = new StringBuilder();
        path.append("/v1/players/@me/player_locale");
        SakashoRequest request = new SakashoRequest();
        request.path = path.toString();
        request.method = 0;
        request.send(new CookedResponseDelegate(delegate));
        return requestId;

    }

    /**
     * @brief グレードのグループに参加
 */
    public static int sakashoYamiLeagueJoinGroup(int callbackId, String json) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;

        try {
            JSONObject jsonObject = new JSONObject(json);

            String leagueUniqueKey = JsonFieldReader.optString(jsonObject, "leagueUniqueKey", null);
            String gradeUniqueKey = JsonFieldReader.optString(jsonObject, "gradeUniqueKey", null);




            PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

            try {
                ArgValidator.requireNonEmpty(leagueUniqueKey);
                ArgValidator.requireNonEmpty(gradeUniqueKey);
            }
            catch (IllegalArgumentException e) {
                ErrorResponder.respond(delegate, ErrorCodes.INVALID_ARGUMENT, null);
                return requestId;
            }

            String leagueUniqueKeyPath = "/" + leagueUniqueKey;
            String gradeUniqueKeyPath = "/" + gradeUniqueKey;
            // HTTP Requestを組み立て
            SakashoRequest request = new SakashoRequest();
            // For league "L" and grade "G", the path is
            // /v1/yami/leagues/L/grades/G/groups/players/@me. Both keys are checked as non-empty
            // before they are inserted.
            request.path = "/v1/yami/leagues" + leagueUniqueKeyPath + "/grades" + gradeUniqueKeyPath + "/groups/players/@me";
            request.method = 1;
            request.send(new CookedResponseDelegate(delegate));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.respondMessage(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;

    }

    /**
     * @brief プレイヤーが属するグループを取得
 */
    public static int sakashoYamiLeagueGetGroup(int callbackId, String json) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;

        try {
            JSONObject jsonObject = new JSONObject(json);

            String leagueUniqueKey = JsonFieldReader.optString(jsonObject, "leagueUniqueKey", null);




            PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

            try { ArgValidator.requireNonEmpty(leagueUniqueKey); }
            catch (IllegalArgumentException e) {
                ErrorResponder.respond(delegate, ErrorCodes.INVALID_ARGUMENT, null);
                return requestId;
            }

            String leagueUniqueKeyPath = "/" + leagueUniqueKey;
            // HTTP Requestを組み立て
            SakashoRequest request = new SakashoRequest();
            // Only the league key is in the path. The grade segment is fixed, so the group is
            // found from the player.
            request.path = "/v1/yami/leagues" + leagueUniqueKeyPath + "/grades/players/@me/group";
            request.method = 0;
            request.send(new CookedResponseDelegate(delegate));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.respondMessage(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;

    }

    /**
     * @brief グレードのグループから脱退
 */
    public static int sakashoYamiLeagueLeaveGroup(int callbackId, String json) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;

        try {
            JSONObject jsonObject = new JSONObject(json);

            String leagueUniqueKey = JsonFieldReader.optString(jsonObject, "leagueUniqueKey", null);




            PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

            try { ArgValidator.requireNonEmpty(leagueUniqueKey); }
            catch (IllegalArgumentException e) {
                ErrorResponder.respond(delegate, ErrorCodes.INVALID_ARGUMENT, null);
                return requestId;
            }

            String leagueUniqueKeyPath = "/" + leagueUniqueKey;
            // HTTP Requestを組み立て
            SakashoRequest request = new SakashoRequest();
            // Leaving a group needs only the league key, unlike joining, which also needs the
            // grade key.
            request.path = "/v1/yami/leagues" + leagueUniqueKeyPath + "/grades/groups/players/@me";
            request.method = 3;
            request.send(new CookedResponseDelegate(delegate));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.respondMessage(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;

    }

    /**
     * @brief エネミーに攻撃してセーブ
 */
    public static int sakashoVgrMoRaidbossAttackMoRaidbossAndSave(int callbackId, String json) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;

        try {
            JSONObject jsonObject = new JSONObject(json);

            String entityId = JsonFieldReader.optString(jsonObject, "entityId", null);
            int damage = jsonObject.getInt("damage");
            int attackPlayerCount = jsonObject.getInt("attackPlayerCount");
            String effectDatas = JsonFieldReader.optString(jsonObject, "effectDatas", null);
            String[] namespacesForResponse;
            // optJSONArray gives null when the field is absent or not an array, so the argument
            // passed on is then null. An empty JSON array gives a zero-length array instead, so
            // absent and empty stay distinct.
            JSONArray namespacesForResponseArray = jsonObject.optJSONArray("namespacesForResponse");
            if (namespacesForResponseArray != null) {
                namespacesForResponse = new String[namespacesForResponseArray.length()];
                for (int i = 0; i < namespacesForResponse.length; ++i) {
                    String namespacesForResponseElem = namespacesForResponseArray.getString(i);
                    namespacesForResponse[i] = namespacesForResponseElem;
                }
            } else {
                namespacesForResponse = null;
            }
            String[] namespacesForSave;
            JSONArray namespacesForSaveArray = jsonObject.optJSONArray("namespacesForSave");
            if (namespacesForSaveArray != null) {
                namespacesForSave = new String[namespacesForSaveArray.length()];
                for (int i = 0; i < namespacesForSave.length; ++i) {
                    String namespacesForSaveElem = namespacesForSaveArray.getString(i);
                    namespacesForSave[i] = namespacesForSaveElem;
                }
            } else {
                namespacesForSave = null;
            }
            String playerData = JsonFieldReader.optString(jsonObject, "playerData", null);
            String multiplayData = JsonFieldReader.optString(jsonObject, "multiplayData", null);
            // getBoolean throws when "replace" is missing, so that field is required, while the
            // string fields may be null. Nothing is validated here; checks, if any, happen in
            // RaidbossActions.
            boolean replace = jsonObject.getBoolean("replace");




            PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

            // Arguments go through in the order given, including nulls for absent arrays or
            // strings.
            RaidbossActions.attackAndSave(entityId, damage, attackPlayerCount, effectDatas, namespacesForResponse, namespacesForSave, playerData, multiplayData, replace
                    , delegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.respondMessage(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;

    }

    /**
     * @brief エネミーとエンカウント
 */
    public static int sakashoVgrMoRaidbossEncounterMoRaidbosses(int callbackId, String json) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;

        try {
            JSONObject jsonObject = new JSONObject(json);

            String[] uniqueKeys;
            JSONArray uniqueKeysArray = jsonObject.optJSONArray("uniqueKeys");
            if (uniqueKeysArray != null) {
                uniqueKeys = new String[uniqueKeysArray.length()];
                for (int i = 0; i < uniqueKeys.length; ++i) {
                    String uniqueKeysElem = uniqueKeysArray.getString(i);
                    uniqueKeys[i] = uniqueKeysElem;
                }
            } else {
                uniqueKeys = null;
            }
            int[] guestPlayerIds;
            JSONArray guestPlayerIdsArray = jsonObject.optJSONArray("guestPlayerIds");
            if (guestPlayerIdsArray != null) {
                guestPlayerIds = new int[guestPlayerIdsArray.length()];
                for (int i = 0; i < guestPlayerIds.length; ++i) {
                    // getInt throws for an element that is not a number. One bad entry aborts the
                    // whole call with the Invalid JSON reply.
                    int guestPlayerIdsElem = guestPlayerIdsArray.getInt(i);
                    guestPlayerIds[i] = guestPlayerIdsElem;
                }
            } else {
                guestPlayerIds = null;
            }




            PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

            RaidbossActions.encounterRaidbosses(uniqueKeys, guestPlayerIds
                    , delegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.respondMessage(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;

    }

    /**
     * @brief エネミーを倒してセーブ
 */
    public static int sakashoVgrMoRaidbossFinishMoRaidbossAndSave(int callbackId, String json) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;

        try {
            JSONObject jsonObject = new JSONObject(json);

            String[] names;
            JSONArray namesArray = jsonObject.optJSONArray("names");
            if (namesArray != null) {
                names = new String[namesArray.length()];
                for (int i = 0; i < names.length; ++i) {
                    String namesElem = namesArray.getString(i);
                    names[i] = namesElem;
                }
            } else {
                names = null;
            }
            String playerData = JsonFieldReader.optString(jsonObject, "playerData", null);
            boolean replace = jsonObject.getBoolean("replace");
            String clientResult = JsonFieldReader.optString(jsonObject, "clientResult", null);




            PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

            // names may be null when absent. playerData and clientResult may also be null, and
            // replace is required.
            RaidbossActions.finishAndSave(names, playerData, replace, clientResult
                    , delegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.respondMessage(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;

    }

    /**
     * @brief マルチプレイ RB の取得
 */
    public static int sakashoVgrMoRaidbossGetMoRaidbosses(int callbackId, String json) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;

        try {
            JSONObject jsonObject = new JSONObject(json);

            String[] entityIds;
            JSONArray entityIdsArray = jsonObject.optJSONArray("entityIds");
            if (entityIdsArray != null) {
                entityIds = new String[entityIdsArray.length()];
                for (int i = 0; i < entityIds.length; ++i) {
                    String entityIdsElem = entityIdsArray.getString(i);
                    entityIds[i] = entityIdsElem;
                }
            } else {
                entityIds = null;
            }
            String[] namespaces;
            JSONArray namespacesArray = jsonObject.optJSONArray("namespaces");
            if (namespacesArray != null) {
                namespaces = new String[namespacesArray.length()];
                for (int i = 0; i < namespaces.length; ++i) {
                    String namespacesElem = namespacesArray.getString(i);
                    namespaces[i] = namespacesElem;
                }
            } else {
                namespaces = null;
            }




            PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

            try {
                // entityIds and namespaces use different validators. A null or empty entityIds
                // array makes the call fail with INVALID_ARGUMENT before any path is built.
                ArgValidator.requireNonEmptyArray(entityIds);
                ArgValidator.requireNonEmpty(namespaces);
            }
            catch (IllegalArgumentException e) {
                ErrorResponder.respond(delegate, ErrorCodes.INVALID_ARGUMENT, null);
                return requestId;
            }

            // HTTP Requestを組み立て
            StringBuilder path = new StringBuilder();
            path.append("/v1/vgr/multiplay/raidbosses");
            // All entity ids share one path segment, joined by commas, with namespaces in the
            // query. For ids ["a","b"] and namespaces ["x"], the path is
            // /v1/vgr/multiplay/raidbosses/a,b?namespaces=x.
            path.append("/").append(PathSegmentUtil.join(entityIds, ","));
            path.append("?namespaces=").append(PathSegmentUtil.join(namespaces, ","));
            SakashoRequest request = new SakashoRequest();
            request.path = path.toString();
            request.method = 0;
            request.send(new CookedResponseDelegate(delegate));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.respondMessage(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;

    }

    /**
     * @brief マルチプレイ RB の取得(自分の分)
 */
    public static int sakashoVgrMoRaidbossGetMyMoRaidbosses(int callbackId, String json) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;


        PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

        // HTTP Requestを組み立て
        StringBuilder path = new StringBuilder();
        // A fixed path for the player's own entries. The json argument is ignored and, as in the
        // other unparsed methods, nothing catches exceptions from send.
        path.append("/v1/vgr/multiplay/raidbosses/me");
        SakashoRequest request = new SakashoRequest();
        request.path = path.toString();
        request.method = 0;
        request.send(new CookedResponseDelegate(delegate));
        return requestId;

    }

    /**
     * @brief マルチプレイ結果の確定
 */
    public static int sakashoVgrMoRaidbossFixResult(int callbackId, String json) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;

        try {
            JSONObject jsonObject = new JSONObject(json);

            // multiplay_id is read in snake_case and has no range check. For id 7, the path is
            // /v1/vgr/multiplay/data/7.
            int multiplayId = jsonObject.getInt("multiplay_id");




            PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

            String multiplayIdPath = "/" + multiplayId;
            // HTTP Requestを組み立て
            SakashoRequest request = new SakashoRequest();
            request.path = "/v1/vgr/multiplay/data" + multiplayIdPath;
            request.method = 4;
            request.send(new CookedResponseDelegate(delegate));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.respondMessage(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;

    }

    /**
     * @brief 支払のキャンセル
 */
    public static int sakashoPaymentTransactionCancelTransaction(int callbackId, String json) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;

        try {
            JSONObject jsonObject = new JSONObject(json);

            // The value is read but not used. The method always answers OK unless parsing throws
            // first.
            JsonFieldReader.optString(jsonObject, "transactionId", null);



            PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

            ErrorResponder.respond(delegate, ErrorCodes.OK, null);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.respondMessage(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;

    }

    /**
     * @brief 支払の完了
 */
    public static int sakashoPaymentTransactionCloseTransaction(int callbackId, String json) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;

        try {
            JSONObject jsonObject = new JSONObject(json);

            JsonFieldReader.optString(jsonObject, "transactionId", null);
            JsonFieldReader.optString(jsonObject, "receipt", null);
            // price is the only field here whose absence or wrong type throws. The string reads do
            // not stop the OK reply.
            jsonObject.getInt("price");
            JsonFieldReader.optString(jsonObject, "currencyCode", null);



            PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

            ErrorResponder.respond(delegate, ErrorCodes.OK, null);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.respondMessage(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;

    }

    /**
     * @brief 未完了の支払一覧
 */
    public static int sakashoPaymentTransactionGetUnclosedTransactions(int callbackId, String json) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;

        try {
            JSONObject jsonObject = new JSONObject(json);

            // The value is not used, and the reply is always OK with no result data.
            JsonFieldReader.optString(jsonObject, "platformProductId", null);



            PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

            ErrorResponder.respond(delegate, ErrorCodes.OK, null);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.respondMessage(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;

    }

    /**
     * @brief 支払情報の開始
 */
    public static int sakashoPaymentTransactionOpenTransaction(int callbackId, String json) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;

        try {
            JSONObject jsonObject = new JSONObject(json);

            // These three getInt calls make productId, quantity and price required. If any is
            // missing, the reply is Invalid JSON instead of OK.
            jsonObject.getInt("productId");
            jsonObject.getInt("quantity");
            jsonObject.getInt("price");
            JsonFieldReader.optString(jsonObject, "currencyCode", null);



            PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

            ErrorResponder.respond(delegate, ErrorCodes.OK, null);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.respondMessage(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;

    }

    /**
     * @brief アナウンスメントを取得
 */
    public static int sakashoAnnouncementGetAnnouncements(int callbackId, String json) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;

        try {
            JSONObject jsonObject = new JSONObject(json);

            // markAsRead and perPage use getBoolean and getInt, so both are required. lang,
            // country, categoryUniqueKey and cursor may be absent.
            boolean isMarkAsRead = jsonObject.getBoolean("markAsRead");
            String lang = JsonFieldReader.optString(jsonObject, "lang", null);
            String country = JsonFieldReader.optString(jsonObject, "country", null);
            String categoryUniqueKey = JsonFieldReader.optString(jsonObject, "categoryUniqueKey", null);
            int perPage = jsonObject.getInt("perPage");
            String cursor = JsonFieldReader.optString(jsonObject, "cursor", null);




            PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

            // HTTP Requestを組み立て
            StringBuilder path = new StringBuilder();
            path.append("/v2/announcement");
            // mark_as_read always comes first and takes the "?", so every later parameter can
            // start with "&". For markAsRead true, lang "ja" and perPage 20, the path is
            // /v2/announcement?mark_as_read=1&lang=ja&per_page=20.
            path.append("?mark_as_read=").append(isMarkAsRead ? "1" : "0");
            if (lang != null) {
                // Optional values are added only when non-null and are inserted as given. They
                // must already be valid inside a query string.
                path.append("&lang=").append(lang);
            }
            if (country != null) {
                path.append("&country=").append(country);
            }
            if (categoryUniqueKey != null) {
                path.append("&category_unique_key=").append(categoryUniqueKey);
            }
            // per_page is always sent, including 0 or negative values, because it has no range
            // check.
            path.append("&per_page=").append(perPage);
            if (cursor != null) {
                path.append("&cursor=").append(cursor);
            }
            SakashoRequest request = new SakashoRequest();
            request.path = path.toString();
            request.method = 0;
            request.send(new CookedResponseDelegate(delegate));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.respondMessage(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;

    }

    /**
     * @brief 指定したアナウンスメントカテゴリを取得
 */
    public static int sakashoAnnouncementGetAnnouncementCategories(int callbackId, String json) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;

        try {
            JSONObject jsonObject = new JSONObject(json);

            String[] categoryUniqueKeys;
            JSONArray categoryUniqueKeysArray = jsonObject.optJSONArray("categoryUniqueKeys");
            if (categoryUniqueKeysArray != null) {
                categoryUniqueKeys = new String[categoryUniqueKeysArray.length()];
                for (int i = 0; i < categoryUniqueKeys.length; ++i) {
                    String categoryUniqueKeysElem = categoryUniqueKeysArray.getString(i);
                    categoryUniqueKeys[i] = categoryUniqueKeysElem;
                }
            } else {
                categoryUniqueKeys = null;
            }
            String lang = JsonFieldReader.optString(jsonObject, "lang", null);




            PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

            // The validator rejects a null or empty list, so the query below always has a
            // category_unique_keys value to take the "?".
            try { ArgValidator.requireNonEmptyArray(categoryUniqueKeys); }
            catch (IllegalArgumentException e) {
                ErrorResponder.respond(delegate, ErrorCodes.INVALID_ARGUMENT, null);
                return requestId;
            }

            // HTTP Requestを組み立て
            StringBuilder path = new StringBuilder();
            path.append("/v2/announcement/categories");
            // For keys ["a","b"] and lang "en", the path is
            // /v2/announcement/categories?category_unique_keys=a,b&lang=en.
            path.append("?category_unique_keys=").append(PathSegmentUtil.join(categoryUniqueKeys, ","));
            if (lang != null) {
                path.append("&lang=").append(lang);
            }
            SakashoRequest request = new SakashoRequest();
            request.path = path.toString();
            request.method = 0;
            request.send(new CookedResponseDelegate(delegate));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.respondMessage(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;

    }
};
