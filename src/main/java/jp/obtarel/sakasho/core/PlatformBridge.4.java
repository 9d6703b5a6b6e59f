package jp.obtarel.sakasho.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.shimeharitsuru.SakashoNgWords;

import org.json.JSONArray;
import org.json.JSONObject;
import unnamed.LogSender;
import unnamed.LogEntry;
import unnamed.PassphraseApi;
import unnamed.PushNotificationApi;
import unnamed.UserTokenApi;
import unnamed.CommonTemplateApi;
import unnamed.InquiryApi;
import unnamed.JsonFieldReader;
import unnamed.ErrorResponder;

/**
 * Static entry points that each take a caller-chosen callback id and a JSON payload string, and
 * return the request id the reply will carry. A reply can only be matched by that id when
 * callbackId is positive.
 */
class PlatformBridge {

    public static int sakashoUserTokenSetDeviceName(int callbackId, String payload) {
        // Only debug builds act on this call. Release builds ignore the payload, make no call and
        // send no error report.
        if (SakashoSystem.isDebugBuild()) {
            try {
                JSONObject json = new JSONObject(payload);
                UserTokenApi.setDeviceName(
                        JsonFieldReader.getString(json, "deviceName", null),
                        JsonFieldReader.getString(json, "gameId", null));
            } catch (Exception err) {
                SakashoSystem.getLogTag();
                new StringBuilder("System error. Invalid JSON: ").append(payload);
                // Errors here are reported with request id 0 because this method never draws one.
                // The method always returns 0.
                ErrorResponder.report(new PlatformDelegate(callbackId, 0), "System error: Invalid JSON");
            }
        }
        // Always 0, whatever callbackId is, so callers cannot match a later reply by request id.
        return 0;
    }

    public static int sakashoUserTokenSetUserToken(int callbackId, String payload) {
        if (SakashoSystem.isDebugBuild()) {
            try {
                JSONObject json = new JSONObject(payload);
                UserTokenApi.setUserToken(
                        JsonFieldReader.getString(json, "userToken", null),
                        JsonFieldReader.getString(json, "gameId", null));
            } catch (Exception err) {
                SakashoSystem.getLogTag();
                new StringBuilder("System error. Invalid JSON: ").append(payload);
                ErrorResponder.report(new PlatformDelegate(callbackId, 0), "System error: Invalid JSON");
            }
        }
        return 0;
    }

    public static int sakashoUserTokenGetDeviceName(int callbackId, String payload) {
        // A callbackId of zero or less draws no request id from SakashoSystem, so the method
        // returns 0 and the delegate is built with 0. A positive id always consumes one, even if
        // parsing then fails.
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
        // Unlike the create-player calls, this getter is gated on debug builds. In release builds
        // it still returns a fresh request id when callbackId is positive, but nothing is
        // dispatched for that id.
        if (SakashoSystem.isDebugBuild()) {
            try {
                JSONObject json = new JSONObject(payload);
                UserTokenApi.getDeviceName(
                        JsonFieldReader.getString(json, "gameId", null),
                        new PlatformDelegate(callbackId, requestId));
            } catch (Exception err) {
                SakashoSystem.getLogTag();
                new StringBuilder("System error. Invalid JSON: ").append(payload);
                ErrorResponder.report(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
            }
        }
        return requestId;
    }

    public static int sakashoUserTokenGetUserToken(int callbackId, String payload) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
        if (SakashoSystem.isDebugBuild()) {
            try {
                JSONObject json = new JSONObject(payload);
                UserTokenApi.getUserToken(
                        JsonFieldReader.getString(json, "gameId", null),
                        new PlatformDelegate(callbackId, requestId));
            } catch (Exception err) {
                SakashoSystem.getLogTag();
                new StringBuilder("System error. Invalid JSON: ").append(payload);
                ErrorResponder.report(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
            }
        }
        return requestId;
    }

    public static int sakashoUserTokenCreatePlayerFromFacebookToken(int callbackId, String payload) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
        // Not gated on debug builds. "keepOtherPlayerDevices" is read with org.json getBoolean,
        // which throws when the key is absent or not a boolean, so that case is handled as a JSON
        // error too.
        try {
            JSONObject json = new JSONObject(payload);
            UserTokenApi.createPlayerFromFacebookToken(
                    JsonFieldReader.getString(json, "accessToken", null),
                    json.getBoolean("keepOtherPlayerDevices"),
                    new PlatformDelegate(callbackId, requestId));
        } catch (Exception err) {
            SakashoSystem.getLogTag();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            // The catch takes any Exception, including one thrown inside the API call itself. Such
            // failures are also reported as "Invalid JSON", and they use the same request id that
            // the method returns.
            ErrorResponder.report(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }

    public static int sakashoUserTokenCreatePlayerFromPassphraseWithPlayerId(int callbackId, String payload) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject json = new JSONObject(payload);
            UserTokenApi.createPlayerFromPassphraseWithPlayerId(
                    json.getInt("originalPlayerId"),
                    JsonFieldReader.getString(json, "passphrase", null),
                    json.getBoolean("keepOtherPlayerDevices"),
                    new PlatformDelegate(callbackId, requestId));
        } catch (Exception err) {
            SakashoSystem.getLogTag();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.report(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }

    /**
     * This variant and the two below take only the device-keeping flag. A missing flag fails the
     * whole request.
     */
    public static int sakashoUserTokenCreatePlayerFromTwitter(int callbackId, String payload) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject json = new JSONObject(payload);
            UserTokenApi.createPlayerFromTwitter(
                    json.getBoolean("keepOtherPlayerDevices"),
                    new PlatformDelegate(callbackId, requestId));
        } catch (Exception err) {
            SakashoSystem.getLogTag();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.report(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }

    public static int sakashoUserTokenCreatePlayerFromLine(int callbackId, String payload) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject json = new JSONObject(payload);
            UserTokenApi.createPlayerFromLine(
                    json.getBoolean("keepOtherPlayerDevices"),
                    new PlatformDelegate(callbackId, requestId));
        } catch (Exception err) {
            SakashoSystem.getLogTag();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.report(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }

    public static int sakashoUserTokenCreatePlayerFromFacebook(int callbackId, String payload) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject json = new JSONObject(payload);
            UserTokenApi.createPlayerFromFacebook(
                    json.getBoolean("keepOtherPlayerDevices"),
                    new PlatformDelegate(callbackId, requestId));
        } catch (Exception err) {
            SakashoSystem.getLogTag();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.report(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }

    public static int sakashoUserTokenActivateDevice(
            int callbackId, String payload) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
        // The payload is never parsed, so a malformed payload cannot produce an error report here.
        UserTokenApi.activateDevice(new PlatformDelegate(callbackId, requestId));
        return requestId;
    }

    public static int sakashoUserTokenSwitchPlayer(
            int callbackId, String payload) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject json = new JSONObject(payload);
            UserTokenApi.switchPlayer(json.getInt("originalPlayerId"), new PlatformDelegate(callbackId, requestId));
        } catch (Exception err) {
            SakashoSystem.getLogTag();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.report(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }

    public static int sakashoPassphraseGetPassphrase(
            int callbackId, String payload) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
        // The payload is ignored. The only input is the delegate carrying the callback and request
        // ids.
        PassphraseApi.getPassphrase(new PlatformDelegate(callbackId, requestId));
        return requestId;
    }

    public static int sakashoPassphraseGetIndefinitePassphrase(
            int callbackId, String payload) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
        PassphraseApi.getIndefinitePassphrase(new PlatformDelegate(callbackId, requestId));
        return requestId;
    }

    public static int sakashoLogSendLogInternal(int callbackId, String payload) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject json = new JSONObject(payload);
            // "logData" is optional. When it is absent or not an array, null is passed on instead
            // of an empty array, so the sender can tell "no list" from "empty list".
            JSONArray logDataJson = json.optJSONArray("logData");
            LogEntry[] logDataArray = null;
            if (logDataJson != null) {
                // The array length follows the JSON array. An empty JSON array gives an empty
                // array that is not null.
                logDataArray = new LogEntry[logDataJson.length()];
                for (int i = 0; i < logDataArray.length; i++) {
                    LogEntry logEntry = new LogEntry();
                    // getJSONObject throws when an element is not an object. The whole batch then
                    // goes to the error report and nothing is sent.
                    JSONObject logEntryJson = logDataJson.getJSONObject(i);
                    // A missing "label" or "jsonData" is read with null as the fallback, so the
                    // entry is kept with a null field.
                    logEntry.label = JsonFieldReader.getString(logEntryJson, "label", null);
                    logEntry.jsonData = JsonFieldReader.getString(logEntryJson, "jsonData", null);
                    logDataArray[i] = logEntry;
                }
            }
            // "useNewEndpoint" is required and read only after all entries are built. A missing
            // flag therefore discards the already-parsed entries and fails the request.
            LogSender.sendLogs(
                    logDataArray,
                    json.getBoolean("useNewEndpoint"),
                    new PlatformDelegate(callbackId, requestId));
        } catch (Exception err) {
            SakashoSystem.getLogTag();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.report(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }

    public static int sakashoCommonTemplateGetCommonTemplate(
            int callbackId, String payload) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject json = new JSONObject(payload);
            CommonTemplateApi.getCommonTemplate(
                    JsonFieldReader.getString(json, "name", null),
                    new PlatformDelegate(callbackId, requestId));
        } catch (Exception err) {
            SakashoSystem.getLogTag();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.report(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }

    public static int sakashoPushNotificationBlockPushNotifications(
            int callbackId, String payload) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
        // The payload is ignored. The request id follows the usual callbackId rule.
        PushNotificationApi.blockPushNotifications(new PlatformDelegate(callbackId, requestId));
        return requestId;
    }

    public static int sakashoPushNotificationAcceptPushNotifications(
            int callbackId, String payload) {
        // Unlike the other push calls, this one always uses request id 0 and returns 0, even for a
        // positive callbackId.
        PushNotificationApi.acceptPushNotifications(new PlatformDelegate(callbackId, 0));
        return 0;
    }

    public static int sakashoPushNotificationGetPushNotificationStatus(
            int callbackId, String payload) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
        PushNotificationApi.getPushNotificationStatus(
                new PlatformDelegate(callbackId, requestId));
        return requestId;
    }

    public static int sakashoPushNotificationSetPushNotificationDeviceTokenInternal(
            int callbackId, String payload) {
        try {
            JSONObject json = new JSONObject(payload);
            JsonFieldReader.getString(json, "deviceToken", null);
            PushNotificationApi.updateDeviceToken();
        } catch (Exception err) {
            SakashoSystem.getLogTag();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.report(new PlatformDelegate(callbackId, 0), "System error: Invalid JSON");
        }
        return 0;
    }

    public static int sakashoPushNotificationSendPushNotification(
            int callbackId, String payload) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject json = new JSONObject(payload);
            // "recipientIds" is optional. When it is absent or not an array, null is passed rather
            // than an empty int array.
            JSONArray recipientIdsJson = json.optJSONArray("recipientIds");
            int[] recipientIdsArray = null;
            if (recipientIdsJson != null) {
                recipientIdsArray = new int[recipientIdsJson.length()];
                for (int i = 0; i < recipientIdsArray.length; i++) {
                    // getInt throws on any entry that cannot be read as an int, so one bad id
                    // fails the whole send.
                    recipientIdsArray[i] = recipientIdsJson.getInt(i);
                }
            }
            // "timeToLive" and "iOSBadgeNumber" are read as optional ints. All other fields are
            // strings with null as the fallback, so only "recipientIds" parsing or an unreadable
            // payload can fail here.
            PushNotificationApi.sendPushNotification(
                    recipientIdsArray,
                    JsonFieldReader.getString(json, "message", null),
                    JsonFieldReader.getOptionalInt(json, "timeToLive"),
                    JsonFieldReader.getString(json, "iOSCategory", null),
                    JsonFieldReader.getOptionalInt(json, "iOSBadgeNumber"),
                    JsonFieldReader.getString(json, "iOSSoundPath", null),
                    JsonFieldReader.getString(json, "androidMessageTitle", null),
                    JsonFieldReader.getString(json, "androidCollapseKey", null),
                    JsonFieldReader.getString(json, "androidLargeIconName", null),
                    JsonFieldReader.getString(json, "androidLargeIconUrl", null),
                    JsonFieldReader.getString(json, "androidSmallIconName", null),
                    JsonFieldReader.getString(json, "extras", null),
                    new PlatformDelegate(callbackId, requestId));
        } catch (Exception err) {
            SakashoSystem.getLogTag();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.report(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }

    /**
     * The same fields as sendPushNotification, minus the recipient list.
     */
    public static int sakashoPushNotificationSendPushNotificationToFriends(int callbackId, String payload) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject json = new JSONObject(payload);
            PushNotificationApi.sendPushNotificationToFriends(
                    JsonFieldReader.getString(json, "message", null),
                    JsonFieldReader.getOptionalInt(json, "timeToLive"),
                    JsonFieldReader.getString(json, "iOSCategory", null),
                    JsonFieldReader.getOptionalInt(json, "iOSBadgeNumber"),
                    JsonFieldReader.getString(json, "iOSSoundPath", null),
                    JsonFieldReader.getString(json, "androidMessageTitle", null),
                    JsonFieldReader.getString(json, "androidCollapseKey", null),
                    JsonFieldReader.getString(json, "androidLargeIconName", null),
                    JsonFieldReader.getString(json, "androidLargeIconUrl", null),
                    JsonFieldReader.getString(json, "androidSmallIconName", null),
                    JsonFieldReader.getString(json, "extras", null),
                    new PlatformDelegate(callbackId, requestId));
        } catch (Exception err) {
            SakashoSystem.getLogTag();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.report(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }

    /**
     * Takes the same field set as the friends variant. Only the API call differs.
     */
    public static int sakashoPushNotificationSendPushNotificationToAllUsers(int callbackId, String payload) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject json = new JSONObject(payload);
            PushNotificationApi.sendPushNotificationToAllUsers(
                    JsonFieldReader.getString(json, "message", null),
                    JsonFieldReader.getOptionalInt(json, "timeToLive"),
                    JsonFieldReader.getString(json, "iOSCategory", null),
                    JsonFieldReader.getOptionalInt(json, "iOSBadgeNumber"),
                    JsonFieldReader.getString(json, "iOSSoundPath", null),
                    JsonFieldReader.getString(json, "androidMessageTitle", null),
                    JsonFieldReader.getString(json, "androidCollapseKey", null),
                    JsonFieldReader.getString(json, "androidLargeIconName", null),
                    JsonFieldReader.getString(json, "androidLargeIconUrl", null),
                    JsonFieldReader.getString(json, "androidSmallIconName", null),
                    JsonFieldReader.getString(json, "extras", null),
                    new PlatformDelegate(callbackId, requestId));
        } catch (Exception err) {
            SakashoSystem.getLogTag();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.report(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }

    /**
     * Both callbackId and payload are unused. No callback or error report can come from this call,
     * and it always returns 0.
     */
    public static int sakashoPushNotificationRegisterPushNotificationSettings(int callbackId, String payload) {
        PushNotificationApi.registerPushNotificationSettings();
        return 0;
    }

    /**
     * Draws no request id. "importance" is required and must be readable as an int. Otherwise the
     * error is reported with request id 0.
     */
    public static int sakashoPushNotificationCreateNotificationChannel(int callbackId, String payload) {
        try {
            JSONObject json = new JSONObject(payload);
            PushNotificationApi.createNotificationChannel(
                    JsonFieldReader.getString(json, "id", null),
                    JsonFieldReader.getString(json, "name", null),
                    json.getInt("importance"));
        } catch (Exception err) {
            SakashoSystem.getLogTag();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.report(new PlatformDelegate(callbackId, 0), "System error: Invalid JSON");
        }
        return 0;
    }

    public static int sakashoInquiryGetInquiryResponses(int callbackId, String payload) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject json = new JSONObject(payload);
            // "page" and "ipp" are both required ints. If either is missing, no request is made.
            InquiryApi.getInquiryResponses(
                    json.getInt("page"),
                    json.getInt("ipp"),
                    new PlatformDelegate(callbackId, requestId));
        } catch (Exception err) {
            SakashoSystem.getLogTag();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.report(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }

    public static int sakashoInquiryGetInquiryResponse(int callbackId, String payload) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject json = new JSONObject(payload);
            // "uid" is required. This also applies to the status and delete calls below.
            InquiryApi.getInquiryResponse(
                    json.getInt("uid"),
                    new PlatformDelegate(callbackId, requestId));
        } catch (Exception err) {
            SakashoSystem.getLogTag();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.report(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }

    public static int sakashoInquirySetInquiryResponseStatus(int callbackId, String payload) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject json = new JSONObject(payload);
            // "uid" and "state" are both required ints. A missing "state" fails the request before
            // any call is made.
            InquiryApi.setInquiryResponseStatus(json.getInt("uid"), json.getInt("state"), new PlatformDelegate(callbackId, requestId));
        } catch (Exception err) {
            SakashoSystem.getLogTag();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.report(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }

    public static int sakashoInquiryDeleteInquiryResponse(int callbackId, String payload) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject json = new JSONObject(payload);
            InquiryApi.deleteInquiryResponse(
                    json.getInt("uid"),
                    new PlatformDelegate(callbackId, requestId));
        } catch (Exception err) {
            SakashoSystem.getLogTag();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.report(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }

    public static int sakashoInquirySendInquiry(int callbackId, String payload) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject json = new JSONObject(payload);
            // "inReplyToUid" is optional and read as an optional int. "subject" and "body" fall
            // back to null.
            InquiryApi.sendInquiry(
                    JsonFieldReader.getString(json, "subject", null),
                    JsonFieldReader.getString(json, "body", null),
                    JsonFieldReader.getOptionalInt(json, "inReplyToUid"),
                    new PlatformDelegate(callbackId, requestId));
        } catch (Exception err) {
            SakashoSystem.getLogTag();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.report(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }

    public static int sakashoInquiryGetInquiryResponsesNumber(int callbackId, String payload) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject json = new JSONObject(payload);
            // A missing "searchQuery" is passed as null, not as an empty string.
            InquiryApi.getInquiryResponsesNumber(
                    JsonFieldReader.getString(json, "searchQuery", null),
                    new PlatformDelegate(callbackId, requestId));
        } catch (Exception err) {
            SakashoSystem.getLogTag();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.report(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }

    public static int sakashoNgWordsGetNgWords(int callbackId, String payload) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
        // The payload is ignored. The request id follows the usual callbackId rule.
        SakashoNgWords.getNgWords(new PlatformDelegate(callbackId, requestId));
        return requestId;
    }

    public static int sakashoNgWordsValidate(int callbackId, String payload) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject json = new JSONObject(payload);
            // The map stays null when "targets" is absent or not an object, which is distinct from
            // an empty map. An object with no keys yields an empty, non-null map.
            Map<String, String> targetsMap = null;
            JSONObject targetsJson = json.optJSONObject("targets");
            if (targetsJson != null) {
                targetsMap = new HashMap<>();
                Iterator<String> keys = targetsJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // A key whose value reads as null is skipped, so the map never holds null
                    // values. The JSONObject key order does not carry over into the HashMap.
                    String value = JsonFieldReader.getString(targetsJson, key, null);
                    if (value != null) {
                        targetsMap.put(key, value);
                    }
                }
            }
            SakashoNgWords.validate(targetsMap, new PlatformDelegate(callbackId, requestId));
        } catch (Exception err) {
            SakashoSystem.getLogTag();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.report(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }

    public static int sakashoNgWordsInitializeMorphEngine(int callbackId, String payload) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject json = new JSONObject(payload);
            // Each of the three paths or lists may arrive as null when its field is absent. Only
            // an unreadable payload or an exception from the call reaches the error report.
            SakashoNgWords.initializeMorphEngine(
                    JsonFieldReader.getString(json, "systemDicPath", null),
                    JsonFieldReader.getString(json, "userDicPath", null),
                    JsonFieldReader.getString(json, "ngWords", null),
                    new PlatformDelegate(callbackId, requestId));
        } catch (Exception err) {
            SakashoSystem.getLogTag();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.report(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }

    public static int sakashoNgWordsValidateAtClientSide(int callbackId, String payload) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject json = new JSONObject(payload);
            // A missing "text" is passed as null. Validation happens through the delegate, not
            // through this method's return value.
            SakashoNgWords.validateAtClientSide(
                    JsonFieldReader.getString(json, "text", null),
                    new PlatformDelegate(callbackId, requestId));
        } catch (Exception err) {
            SakashoSystem.getLogTag();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.report(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }

    public static int sakashoNgWordsFinishMorphEngine(int callbackId, String payload) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
        // The payload is ignored. Like the status query below, this call only forwards the
        // delegate.
        SakashoNgWords.finishMorphEngine(new PlatformDelegate(callbackId, requestId));
        return requestId;
    }

    public static int sakashoNgWordsGetMorphEngineStatus(int callbackId, String payload) {
        int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
        SakashoNgWords.getMorphEngineStatus(new PlatformDelegate(callbackId, requestId));
        return requestId;
    }

}
