package jp.obtarel.sakasho.core;

import android.app.Activity;

import jp.obtarel.sakasho.core.delegate.CookedResponseDelegate;
import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.http.CookedRequestBody;
import jp.obtarel.sakasho.core.network.SakashoRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import unnamed.ErrorCodes;
import unnamed.ArgValidator;
import unnamed.ErrorResponder;
import unnamed.IntArrayJoiner;
import unnamed.JsonFieldReader;
import unnamed.MasterService;
import unnamed.PaymentService;
import unnamed.PathSegmentUtil;
import unnamed.PlatformLogger;
import org.json.JSONException;
import unnamed.IntArrayUtil;
import unnamed.LoginBonusRequests;
import unnamed.PlayerDataRequests;
import unnamed.FacebookApi;
import unnamed.MessageQueueApi;
import unnamed.RankingApi;
import unnamed.RegularRankingApi;
import unnamed.UserTokenApi;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import jp.obtarel.sakasho.core.shimeharitsuru.SakashoNgWords;
import unnamed.LogSender;
import unnamed.LogEntry;
import unnamed.PassphraseApi;
import unnamed.PushNotificationApi;
import unnamed.CommonTemplateApi;
import unnamed.InquiryApi;
import unnamed.PlayerBlacklist;
import unnamed.PlayerCounterApi;
import unnamed.PlayerCounterCriteria;
import unnamed.PlayerCounterUpdate;
import unnamed.NormalLotApi;
import unnamed.VotingApi;
import unnamed.GameServerLinkageApi;
import unnamed.MasterGroupApi;
import unnamed.BbsThreadApi;
import unnamed.GuildMemberApi;
import unnamed.RaidbossActions;
import unnamed.FacebookLinkage;
import unnamed.LineLinkage;
import unnamed.TwitterLinkage;
import unnamed.SharedResourceMessageStore;
import unnamed.LaunchEventSender;
import unnamed.AchievementApi;
import unnamed.HadoopLogApi;
import unnamed.RepeatedAchievementApi;
import unnamed.BirthdayApi;
import unnamed.ItemSetApi;
import unnamed.SupportSiteApi;
import unnamed.OpinionApi;

// Static entry points that forward platform calls to the SDK's services: system, master, information, payment,
// player data and the families of the sections below.
class PlatformBridge {
    private static final String TAG = PlatformBridge.class.getSimpleName();

    private PlatformBridge() { }

    public static Object getRequestDefault() {
        return SakashoRequest.createDefault();
    }

    public static boolean sakashoSystemInitialize(Activity activity, String sdkType, String sdkVersionNumber, int serverMode, String gameId, String commonKey) {
        return SakashoSystem.initialize(activity, sdkType, sdkVersionNumber, serverMode, gameId, commonKey);
    }
    public static void sakashoSystemFinish() {
        SakashoSystem.reset();
    }
    public static void sakashoSystemPause() {
        SakashoSystem.pause();
    }
    public static void sakashoSystemResume() {
        SakashoSystem.resume();
    }
public static void sakashoSystemSetActiveGameId(String activeGameId) {
        SakashoSystem.setUserId(activeGameId);
        SakashoSystem.setFinalGameId(activeGameId);
    }
    public static String sakashoSystemGetConnectingGameId() {
        return SakashoSystem.getFinalGameIdNow();
    }
    public static void sakashoSystemCancelAPICall(int callId) {
        SakashoSystem.addPendingRequest(callId);
    }
    public static void sakashoSystemSetLogger(boolean setPlatformLogger) {
        SakashoSystem.setLogger(setPlatformLogger ? new PlatformLogger() : null);
    }
    public static int sakashoMasterGetMasters(int callbackId, String json) {
        // A positive callbackId gets a fresh request id, and any other value gets 0. The same id
        // goes into the delegate and is returned, so the caller can match the later callback to
        // this call.
        int requestId = (callbackId > 0) ? SakashoSystem.nextRequestId() : 0;
        String[] names = null;
        try {
            // A malformed string, or a required field that is missing or of the wrong type, throws
            // here or below. The catch at the end reports it through the delegate instead of
            // letting it escape.
            JSONObject data = new JSONObject(json);
            {
                // When "names" is absent or not an array, names stays null and null is passed on
                // as is. An empty array gives a zero-length array instead.
                JSONArray list = data.optJSONArray("names");
                if (list != null) {
                    names = new String[list.length()];
                    for (int i = 0; i < names.length; i++) {
                        // An element that cannot be read as a string throws, and the whole call
                        // fails as invalid JSON.
                        names[i] = list.getString(i);
                    }
                }
            }
            MasterService.getMasters(names, new PlatformDelegate(callbackId, requestId));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            // Failures are still reported to the same callbackId and requestId, so the caller
            // always gets a response for the id this method returns.
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }
    public static int sakashoMasterGetMasterRecord(int callbackId, String json) {
        int requestId = (callbackId > 0) ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject data = new JSONObject(json);
            {
                String name = JsonFieldReader.getString(data, "name", null);
                // "id" is required, so a missing or non-numeric value takes the error path. "name"
                // falls back to null.
                int id = data.getInt("id");
                MasterService.getMasterRecord(name, id, new PlatformDelegate(callbackId, requestId));
            }
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }
    public static int sakashoMasterGetDistributionSchedulesInternal(int callbackId, String json) {
        int requestId = (callbackId > 0) ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject data = new JSONObject(json);
            {
                // The label is kept as Integer rather than int, so a null from getValue reaches
                // the service unchanged.
                Integer label = JsonFieldReader.getValue(data, "label");
                MasterService.getDistributionSchedules(label, new PlatformDelegate(callbackId, requestId));
            }
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }
    public static int sakashoMasterGetMasterRecords(int callbackId, String json) {
        int requestId = (callbackId > 0) ? SakashoSystem.nextRequestId() : 0;
        String name = null;
        int[] ids = null;
        try {
            JSONObject data = new JSONObject(json);
            {
                name = JsonFieldReader.getString(data, "name", null);
                {
                    // When "ids" is absent, ids stays null. Elements that are not numbers throw
                    // and take the error path.
                    JSONArray list = data.optJSONArray("ids");
                    if (list != null) {
                        ids = new int[list.length()];
                        for (int i = 0; i < ids.length; i++) {
                            ids[i] = list.getInt(i);
                        }
                    }
                }
            }
            MasterService.getMasterRecords(name, ids, new PlatformDelegate(callbackId, requestId));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }
    public static int sakashoMasterGetMastersWithGlob(int callbackId, String json) {
        int requestId = (callbackId > 0) ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject data = new JSONObject(json);
            {
                String query = JsonFieldReader.getString(data, "query", null);
                // "onlyPermitted" is required. Unlike the query, it has no default.
                boolean onlyPermitted = data.getBoolean("onlyPermitted");
                MasterService.getMastersWithGlob(query, onlyPermitted, new PlatformDelegate(callbackId, requestId));
            }
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }
    public static int sakashoInformationGetInformation(int callbackId, String json) {
        int requestId = (callbackId > 0) ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject data = new JSONObject(json);
            int page;
            int ipp;
            {
                // Both fields are required and are sent without range checks.
                page = data.getInt("page");
                ipp = data.getInt("ipp");
            }
            PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);
            // For example, page 2 with ipp 20 builds "/v2/information?page=2&ipp=20".
            StringBuilder queryAppender = new StringBuilder();
            queryAppender.append("/v2/").append("information");
            queryAppender.append("?page=").append(page);
            queryAppender.append("&ipp=").append(ipp);
            SakashoRequest request = new SakashoRequest();
            request.path = queryAppender.toString();
            request.send(new CookedResponseDelegate(delegate));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }
    public static int sakashoInformationGetInformationRecord(int callbackId, String json) {
        int requestId = (callbackId > 0) ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject data = new JSONObject(json);
            int id;
            {
                id = data.getInt("id");
            }
            PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);
            StringBuilder queryAppender = new StringBuilder();
            queryAppender.append("/v2/").append("information");
            // For example, id 7 builds "/v2/information/7".
            queryAppender.append('/').append(id);
            SakashoRequest request = new SakashoRequest();
            request.path = queryAppender.toString();
            request.send(new CookedResponseDelegate(delegate));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }
    public static int sakashoInformationGetInformationRecords(int callbackId, String json) {
        int requestId = (callbackId > 0) ? SakashoSystem.nextRequestId() : 0;
        String[] uniqueKeys = null;
        try {
            JSONObject data = new JSONObject(json);
            {
                {
                    JSONArray list = data.optJSONArray("uniqueKeys");
                    if (list != null) {
                        uniqueKeys = new String[list.length()];
                        for (int i = 0; i < uniqueKeys.length; i++) {
                            uniqueKeys[i] = list.getString(i);
                        }
                    }
                }
            }
            PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);
            // Bad keys are rejected before any request is built. The caller gets INVALID_ARGUMENT
            // on the same ids, and nothing is sent. Only IllegalArgumentException is caught here,
            // and anything else falls through to the outer handler.
            try { ArgValidator.validate(uniqueKeys); } catch (IllegalArgumentException e) {
                ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
                return requestId;
            }
            StringBuilder queryAppender = new StringBuilder();
            queryAppender.append("/v2/").append("information");
            // The keys go into a single path segment, separated by commas.
            queryAppender.append("/key/").append(PathSegmentUtil.join(uniqueKeys, ","));
            SakashoRequest request = new SakashoRequest();
            request.path = queryAppender.toString();
            request.send(new CookedResponseDelegate(delegate));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }
    public static int sakashoPaymentGetLotBoxMaster(int callbackId, String json) {
        int requestId = (callbackId > 0) ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject data = new JSONObject(json);
            {
                // "id" and "round" are both required.
                int id = data.getInt("id");
                int round = data.getInt("round");
                PaymentService.getLotBoxMaster(id, round, new PlatformDelegate(callbackId, requestId));
            }
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }
    public static int sakashoPaymentGetLotBoxForPlayer(int callbackId, String json) {
        int requestId = (callbackId > 0) ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject data = new JSONObject(json);
            {
                int id = data.getInt("id");
                PaymentService.getLotBoxForPlayer(id, new PlatformDelegate(callbackId, requestId));
            }
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }
    public static int sakashoPaymentUpgradeLotBoxForPlayer(int callbackId, String json) {
        int requestId = (callbackId > 0) ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject data = new JSONObject(json);
            {
                int id = data.getInt("id");
                PaymentService.upgradeLotBoxForPlayer(id, new PlatformDelegate(callbackId, requestId));
            }
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }
    public static int sakashoPaymentGetProducts(int callbackId, String json) {
        int requestId = (callbackId > 0) ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject data = new JSONObject(json);
            {
                int currencyId = data.getInt("currencyId");
                // Only the label and masterGroupName are optional. Every other field is required,
                // and a missing one means nothing is sent to the service.
                Integer label = JsonFieldReader.getValue(data, "label");
                int productType = data.getInt("productType");
                String masterGroupName = JsonFieldReader.getString(data, "masterGroupName", null);
                int page = data.getInt("page");
                int ipp = data.getInt("ipp");
                PaymentService.getProducts(currencyId, label, productType, masterGroupName, page, ipp, new PlatformDelegate(callbackId, requestId));
            }
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }
    public static int sakashoPaymentPurchase(int callbackId, String json) {
        int requestId = (callbackId > 0) ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject data = new JSONObject(json);
            {
                // All three values are required, and quantity is passed through without a range
                // check.
                int productId = data.getInt("productId");
                int quantity = data.getInt("quantity");
                int currencyId = data.getInt("currencyId");
                PaymentService.purchase(productId, quantity, currencyId, new PlatformDelegate(callbackId, requestId));
            }
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }
    public static int sakashoPaymentGetRemainingForCurrencyIds(int callbackId, String json) {
        int requestId = (callbackId > 0) ? SakashoSystem.nextRequestId() : 0;
        int[] ids = null;
        try {
            JSONObject data = new JSONObject(json);
            {
                JSONArray list = data.optJSONArray("ids");
                if (list != null) {
                    ids = new int[list.length()];
                    for (int i = 0; i < ids.length; i++) {
                        ids[i] = list.getInt(i);
                    }
                }
            }
            // When "ids" is absent, null is passed on.
            PaymentService.getRemainingForCurrencyIds(ids, new PlatformDelegate(callbackId, requestId));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }
    public static int sakashoPaymentPurchaseAndSave(int callbackId, String json) {
        int requestId = (callbackId > 0) ? SakashoSystem.nextRequestId() : 0;
        String[] names = null;
        try {
            JSONObject data = new JSONObject(json);
            {
                int productId = data.getInt("productId");
                int quantity = data.getInt("quantity");
                int currencyId = data.getInt("currencyId");
                {
                    JSONArray list = data.optJSONArray("names");
                    if (list != null) {
                        names = new String[list.length()];
                        for (int i = 0; i < names.length; i++) {
                            names[i] = list.getString(i);
                        }
                    }
                }
                // playerData may be missing and then passes as null. "replace" must be present.
                String playerData = JsonFieldReader.getString(data, "playerData", null);
                boolean replace = data.getBoolean("replace");
                PaymentService.purchaseAndSave(productId, quantity, currencyId, names, playerData, replace, new PlatformDelegate(callbackId, requestId));
            }
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }
    public static int sakashoPaymentGetGroupedProductBoughtCount(int callbackId, String json) {
        int requestId = (callbackId > 0) ? SakashoSystem.nextRequestId() : 0;
        int[] groupKeys = null;
        try {
            JSONObject data = new JSONObject(json);
            {
                JSONArray list = data.optJSONArray("groupKeys");
                if (list != null) {
                    groupKeys = new int[list.length()];
                    for (int i = 0; i < groupKeys.length; i++) {
                        groupKeys[i] = list.getInt(i);
                    }
                }
            }
            PaymentService.getGroupedProductBoughtCount(groupKeys, new PlatformDelegate(callbackId, requestId));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }
    public static int sakashoPaymentGetPurchasingStatus(int callbackId, String json) {
        int requestId = (callbackId > 0) ? SakashoSystem.nextRequestId() : 0;
            // The json argument is never read here. There is no parse step, so this call has no
            // invalid-JSON error path.
            PaymentService.getPurchasingStatus(new PlatformDelegate(callbackId, requestId));
        return requestId;
    }
    public static int sakashoPaymentRecover(int callbackId, String json) {
        int requestId = (callbackId > 0) ? SakashoSystem.nextRequestId() : 0;
            // The json argument is never read here either.
            PaymentService.recover(new PlatformDelegate(callbackId, requestId));
        return requestId;
    }
    public static int sakashoPaymentGetPayments(int callbackId, String json) {
        int requestId = (callbackId > 0) ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject data = new JSONObject(json);
            {
                // The cursor is optional and falls back to null.
                String cursor = JsonFieldReader.getString(data, "cursor", null);
                PaymentService.getPayments(cursor, new PlatformDelegate(callbackId, requestId));
            }
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }
    public static int sakashoPlayerDataLoadPlayerData(int callbackId, String json) {
        int requestId = (callbackId > 0) ? SakashoSystem.nextRequestId() : 0;
        String[] names = null;
        try {
            JSONObject data = new JSONObject(json);
            boolean withToken;
            {
                {
                    JSONArray list = data.optJSONArray("names");
                    if (list != null) {
                        names = new String[list.length()];
                        for (int i = 0; i < names.length; i++) {
                            names[i] = list.getString(i);
                        }
                    }
                }
                // "withToken" is read before the names are validated. If it is missing, the caller
                // gets the invalid-JSON error rather than INVALID_ARGUMENT.
                withToken = data.getBoolean("withToken");
            }
            PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);
            try { ArgValidator.validate(names); } catch (IllegalArgumentException e) {
                ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
                return requestId;
            }
            StringBuilder queryAppender = new StringBuilder();
            // For example, names a and b with withToken set build "/v1/player/a,b?with_token=1",
            // assuming the join inserts only the comma.
            queryAppender.append("/v1/").append("player").append('/').append(PathSegmentUtil.join(names, ","));
            if (withToken) {
                queryAppender.append("?with_token=1");
            }
            SakashoRequest request = new SakashoRequest();
            request.path = queryAppender.toString();
            request.send(new CookedResponseDelegate(delegate));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }
    public static int sakashoPlayerDataSavePlayerData(int callbackId, String json) {
        int requestId = (callbackId > 0) ? SakashoSystem.nextRequestId() : 0;
        String[] names = null;
        try {
            JSONObject data = new JSONObject(json);
            String playerData;
            boolean replace;
            // Stays null when "inventoryIds" is absent. Elements are read as long, so values
            // beyond int range are kept.
            long[] inventoryIds = null;
            String token;
            {
                {
                    JSONArray list = data.optJSONArray("names");
                    if (list != null) {
                        names = new String[list.length()];
                        for (int i = 0; i < names.length; i++) {
                            names[i] = list.getString(i);
                        }
                    }
                }
                playerData = JsonFieldReader.getString(data, "playerData", null);
                replace = data.getBoolean("replace");
                {
                    JSONArray list = data.optJSONArray("inventoryIds");
                    if (list != null) {
                        inventoryIds = new long[list.length()];
                        for (int i = 0; i < inventoryIds.length; i++) {
                            inventoryIds[i] = list.getLong(i);
                        }
                    }
                }
                // The token is optional. withToken below receives null when the field is absent.
                token = JsonFieldReader.getString(data, "token", null);
            }
            PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);
            try { ArgValidator.validate(names); } catch (IllegalArgumentException e) {
                ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
                return requestId;
            }
            StringBuilder queryAppender = new StringBuilder();
            queryAppender.append("/v1/").append("player").append('/').append(PathSegmentUtil.join(names, ","));
            // The inventories segment is added only for a non-empty list. A missing or empty list
            // leaves the path at the player names.
            if (inventoryIds != null && inventoryIds.length > 0) {
                // For example, names a and b with inventory ids 10 and 11 give
                // "/v1/player/a,b/inventories/10,11", assuming the joins insert only the comma.
                queryAppender.append('/').append("inventories").append('/').append(IntArrayJoiner.join(inventoryIds, ","));
            }
            // The query string has to come after every path segment. That is why it is appended
            // only once the optional inventories segment is in place.
            queryAppender.append("?dont_delete=true");
            // replace selects PUT, otherwise PATCH.
            SakashoRequest request = new SakashoRequest();
            request.path = queryAppender.toString();
            request.method = replace ? SakashoRequest.PUT : SakashoRequest.PATCH;
            // withToken returns the request to use from here on. The body and the send must go
            // through tokenRequest, not the original request.
            SakashoRequest tokenRequest = request.withToken(token);
            tokenRequest.body = new CookedRequestBody(playerData);
            tokenRequest.send(new CookedResponseDelegate(delegate));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }
    public static int sakashoPlayerDataSearchForPlayer(int callbackId, String json) {
        int requestId = (callbackId > 0) ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject data = new JSONObject(json);
            String key;
            String equalTo;
            Integer numberFrom;
            Integer numberTo;
            String stringStartsWith;
            boolean onlyFriends;
            boolean excludeAccountBan;
            String[] names = null;
            int order;
            int page;
            int ipp;
            {
                key = JsonFieldReader.getString(data, "key", null);
                equalTo = JsonFieldReader.getString(data, "equalTo", null);
                numberFrom = JsonFieldReader.getValue(data, "numberFrom");
                numberTo = JsonFieldReader.getValue(data, "numberTo");
                stringStartsWith = JsonFieldReader.getString(data, "stringStartsWith", null);
                onlyFriends = data.getBoolean("onlyFriends");
                excludeAccountBan = data.getBoolean("excludeAccountBan");
                {
                    JSONArray list = data.optJSONArray("names");
                    if (list != null) {
                        names = new String[list.length()];
                        for (int i = 0; i < names.length; i++) {
                            names[i] = list.getString(i);
                        }
                    }
                }
                order = data.getInt("order");
                page = data.getInt("page");
                ipp = data.getInt("ipp");
            }
            PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);
            StringBuilder queryAppender = new StringBuilder();
            queryAppender.append("/v2/").append("player_search");
            queryAppender.append("?page=").append(page);
            queryAppender.append("&ipp=").append(ipp);
            // Counts how many of the three search conditions were given: exact match, number
            // range, and prefix. The check below accepts exactly one.
            int filledQuery = 0;
            if (equalTo != null) {
                filledQuery++;
                queryAppender.append("&query=").append(PathSegmentUtil.encode(equalTo));
            }
            // A range counts as a single condition whether one bound or both are given. For
            // example, numberFrom 1 and numberTo 5 add "&from=1&to=5" and raise the count by one.
            if (numberFrom != null || numberTo != null) {
                filledQuery++;
                if (numberFrom != null) {
                    queryAppender.append("&from=").append(numberFrom);
                }
                if (numberTo != null) {
                    queryAppender.append("&to=").append(numberTo);
                }
            }
            // Giving both equalTo and stringStartsWith brings the count to 2, and the call is
            // rejected.
            if (stringStartsWith != null) {
                filledQuery++;
                queryAppender.append("&starts_with=").append(PathSegmentUtil.encode(stringStartsWith));
            }
            // A key and exactly one search condition are required
            if (key == null || filledQuery != 1) {
                // The partly built query is discarded and no request is sent.
                ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
                return requestId;
            }
            // The optional flags are only appended after validation has passed.
            if (onlyFriends) {
                queryAppender.append("&friend_only=1");
            }
            if (excludeAccountBan) {
                queryAppender.append("&exclude_account_ban=1");
            }
            // The key is encoded because it is placed in the query string. The namespaces below
            // are joined without a separate encode call here.
            queryAppender.append("&key=").append(PathSegmentUtil.encode(key));
            if (names != null && names.length > 0) {
                queryAppender.append("&namespaces=").append(PathSegmentUtil.join(names, ","));
            }
            // Bit 0x1 wins over 0x2 for key order. For example, order 3 sends only
            // "&order_by_key=1", and order 2 sends "&order_by_key=2".
            if ((order & 0x1) != 0) {
                queryAppender.append("&order_by_key=").append(1);
            }
            else if ((order & 0x2) != 0) {
                queryAppender.append("&order_by_key=").append(2);
            }
            // Updated-at order is independent of key order, and 0x4 wins over 0x8. For example,
            // order 5 sends "&order_by_key=1&order_by_updated_at=1". An order of 0 adds neither
            // parameter.
            if ((order & 0x4) != 0) {
                queryAppender.append("&order_by_updated_at=").append(1);
            }
            else if ((order & 0x8) != 0) {
                queryAppender.append("&order_by_updated_at=").append(2);
            }
            SakashoRequest request = new SakashoRequest();
            request.path = queryAppender.toString();
            request.send(new CookedResponseDelegate(delegate));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }

	/*
	 * Static entry points that each take a callbackId and a JSON string and return a request id.
	 * Results and errors go back through a PlatformDelegate built from the callbackId and that request
	 * id.
	 */

	/**
	 * プレイヤーデータを取得
	 *
	 * @param callbackId
	 * 			コールバックID
	 * @param jsonParameter
	 * 			JSON: {<br>
	 * 				"ids" : [<br>
	 * 					ユーザID1,<br>
	 * 					ユーザID2,<br>
	 * 					...<br>
	 * 				],<br>
	 * 				"names" : [<br>
	 * 					プレイヤーデータ名1,<br>
	 * 					プレイヤーデータ名2,<br>
	 * 					...<br>
	 * 				]<br>
	 * 			}
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoPlayerDataGetPlayerData(final int callbackId, final String jsonParameter) {
		// A callbackId of zero or less skips the counter and uses request id 0. The request is
		// still built and sent either way, and the delegate is given the same id that is returned.
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		try {
			final JSONObject json = new JSONObject(jsonParameter);

			final JSONArray playerIdArray = json.optJSONArray("ids");
			int[] idList = null;
			if(playerIdArray != null) {
				idList = new int[playerIdArray.length()];
				for(int i = 0; i < idList.length; i++) {
					// A missing "ids" leaves idList null, and it is passed on as null. getInt
					// throws on an element that is not numeric, which ends in the generic failure.
					idList[i] = playerIdArray.getInt(i);
				}
			}

			final JSONArray nameArray = json.optJSONArray("names");
			String[] nameList = null;
			if(nameArray != null) {
				nameList = new String[nameArray.length()];
				for(int i = 0; i < nameList.length; i++) {
					nameList[i] = nameArray.getString(i);
				}
			}

			// Building the path and sending the request are left to PlayerDataRequests. Either
			// array may arrive as null.
			PlayerDataRequests.getPlayerData(idList, nameList, new PlatformDelegate(callbackId, requestId));

		} catch(final Exception e) {
			SakashoSystem.getLogger();
			new StringBuilder("System error. Invalid JSON: ").append(jsonParameter);
			// A fresh delegate is built with the same callbackId and requestId, so the failure can
			// still be matched to the id this method returns.
			ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
		}

		return requestId;
	}


	/**
	 * ユーザのプレイヤーデータを削除
	 *
	 * @param callbackId
	 * 			コールバックID
	 * @param jsonParameter
	 * 			JSON: {<br>
	 * 				"names" : [<br>
	 * 					プレイヤーデータ名1,<br>
	 * 					プレイヤーデータ名2,<br>
	 * 					...<br>
	 * 				]<br>
	 * 			}
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoPlayerDataDeletePlayerData(final int callbackId, final String jsonParameter) {
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		try {
			final JSONObject json = new JSONObject(jsonParameter);

			final JSONArray playerDataArray = json.optJSONArray("names");
			// keyArray stays null when "names" is absent, and that null goes to
			// ArgValidator.validate as it is. Whether it is accepted is up to that check.
			String[] keyArray = null;
			if(playerDataArray != null) {
				keyArray = new String[playerDataArray.length()];
				for(int i = 0; i < keyArray.length; i++) {
					keyArray[i] = playerDataArray.getString(i);
				}
			}

			final PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);
			// A validation failure is reported as ErrorCodes.INVALID_ARGUMENT rather than as the
			// JSON failure, and the method returns before any request is built. Only
			// IllegalArgumentException is handled here. Anything else falls through to the outer
			// catch.
			try {
				ArgValidator.validate(keyArray);

			} catch (final IllegalArgumentException e) {
				ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
				return requestId;
			}

			//リクエスト生成。
			final StringBuilder path = new StringBuilder();
			// All names go into a single path segment list, joined with "," after
			// PathSegmentUtil.encodeJoined, so one request covers every name.
			path.append("/v1/player/").append(PathSegmentUtil.encodeJoined(keyArray, ","));

			final SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.method = SakashoRequest.DELETE;
			request.send(new CookedResponseDelegate(delegate));

		} catch(final Exception e) {
			SakashoSystem.getLogger();
			new StringBuilder("System error. Invalid JSON: ").append(jsonParameter);
			ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
		}

		return requestId;
	}

	/**
	 * インベントリレコード詳細を取得
	 *
	 * @param callbackId
	 * 			コールバックID
	 * @param jsonParameter
	 * 			JSON: {<br>
	 * 				"ids" : [<br>
	 * 					インベントリレコードID1,<br>
	 * 					インベントリレコードID2,<br>
	 * 					...<br>
	 * 				]<br>
	 * 			}
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoInventoryGetInventoryRecords(int callbackId, String jsonParameter) {
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		try {
			final JSONObject json = new JSONObject(jsonParameter);

			final JSONArray inventoryRecIdArray = json.optJSONArray("ids");
			// These ids are read with getLong, not getInt, so values beyond the int range are kept
			// whole.
			long[] ids = null;
			if(inventoryRecIdArray != null) {
				ids = new long[inventoryRecIdArray.length()];
				// A null ids array is left to ArgValidator.validate to accept or reject.
				for(int i = 0; i < ids.length; i++) {
					ids[i] = inventoryRecIdArray.getLong(i);
				}
			}

			final PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);
			try {
				ArgValidator.validate(ids);
			} catch (final IllegalArgumentException e) {
				ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
				return requestId;
			}

			//リクエスト生成。
			final StringBuilder path = new StringBuilder();
			path.append("/v1/inventories");
			// All ids are joined with "," into one path segment, so a single request covers every
			// record.
			path.append("/").append(IntArrayJoiner.join(ids, ","));

			final SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.method = SakashoRequest.GET;
			request.send(new CookedResponseDelegate(delegate));

		} catch(final Exception e) {
			SakashoSystem.getLogger();
			new StringBuilder("System error. Invalid JSON: ").append(jsonParameter);
			ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
		}

		return requestId;
	}

	/**
	 * インベントリから仮想通貨を加算
	 *
	 * @param callbackId
	 * 			コールバックID
	 * @param jsonParameter
	 * 			JSON: {<br>
	 * 				"ids" : [<br>
	 * 					インベントリレコードID1,<br>
	 * 					インベントリレコードID2,<br>
	 * 					...<br>
	 * 				]<br>
	 * 			}
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoInventoryReceiveVirtualCurrencyFromInventory(int callbackId, String jsonParameter) {
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		try {
			final JSONObject json = new JSONObject(jsonParameter);

			final JSONArray inventoryRecIdArray = json.optJSONArray("ids");
			long[] ids = null;
			if(inventoryRecIdArray != null) {
				ids = new long[inventoryRecIdArray.length()];
				for(int i = 0; i < ids.length; i++) {
					ids[i] = inventoryRecIdArray.getLong(i);
				}
			}

			final PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);
			try {
				ArgValidator.validate(ids);
			} catch (final IllegalArgumentException e) {
				ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
				return requestId;
			}

			//リクエスト生成。
			final StringBuilder path = new StringBuilder();
			path.append("/v1/inventories");
			path.append("/").append(IntArrayJoiner.join(ids, ","));

			final SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			// This uses the same path as the record lookup above. Only the method differs (PUT
			// here, GET there).
			request.method = SakashoRequest.PUT;
			request.send(new CookedResponseDelegate(delegate));

		} catch(final Exception e) {
			SakashoSystem.getLogger();
			new StringBuilder("System error. Invalid JSON: ").append(jsonParameter);
			ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
		}

		return requestId;
	}

	/**
	 * インベントリ一覧を取得
	 *
	 * @param callbackId コールバックID
	 * @param jsonParameter
	 * 			JSON: {<br>
	 * 				"page" : ページ,<br>
	 * 				"ipp" : 件数,<br>
	 * 				"onlyUnreceived" : 未受け取りのみを対象とするか,<br>
	 * 				"type" : 種類(1個指定/全種類を意味する定数),<br>
	 * 				"types" : [種類(複数指定)]<br>
	 * 			}
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoInventoryGetInventories(final int callbackId, final String jsonParameter) {
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		try {
			final JSONObject json = new JSONObject(jsonParameter);

			// page, ipp, onlyUnreceived and type are all required. If any is missing or has the
			// wrong type, getInt or getBoolean throws, and the outer catch reports the generic
			// JSON failure. Only "types" is optional.
			final int page = json.getInt("page");
			final int ipp = json.getInt("ipp");
			final boolean onlyUnreceived = json.getBoolean("onlyUnreceived");
			final int type = json.getInt("type");
			final JSONArray typeArray = json.optJSONArray("types");
			int[] typeList = null;
			if(typeArray != null) {
				typeList = new int[typeArray.length()];
				for(int i = 0; i < typeList.length; i++) {
					typeList[i] = typeArray.getInt(i);
				}
			}

			final PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

			//クエリパラメータそれぞれをセット。
			final StringBuilder path = new StringBuilder();
			path.append("/v1/inventories");
			// page and ipp are appended exactly as given. No range check is made here, so zero or
			// negative values reach the server unchanged.
			path.append("?page=").append(page);
			path.append("&ipp=").append(ipp);

			//種類が指定された場合は種類のクエリパラメータを追加。
			if(typeList != null && typeList.length > 0) {
				// When every listed type is covered (as IntArrayUtil.coversAllTypes decides), no
				// type parameter is sent at all. The single "type" value is then ignored, but it
				// is still required by getInt above.
				if(!IntArrayUtil.coversAllTypes(typeList)) {
					path.append("&type=").append(IntArrayJoiner.join(typeList, ","));
				}

			} else {
				// Without a usable "types" list, a negative "type" adds no filter, while zero or
				// more filters on that one type. For example, page 1, ipp 20, type 3 and
				// onlyUnreceived true give "/v1/inventories?page=1&ipp=20&type=3".
				if(type >= 0) {
					path.append("&type=").append(type);
				}
			}

			// Only the false case is written into the query. When onlyUnreceived is true nothing
			// is added, so the request relies on the server's own default for that flag.
			if(!onlyUnreceived) {
				path.append("&only_unreceived=false");
			}

			final SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.send(new CookedResponseDelegate(delegate));

		} catch(final Exception e) {
			SakashoSystem.getLogger();
			new StringBuilder("System error. Invalid JSON: ").append(jsonParameter);
			ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
		}

		return requestId;
	}

	/**
	 * アセットリスト取得
	 *
	 * @param callbackId コールバックID
	 * @param jsonParameter JSON: {"name": アセット名}
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoAssetGetAssetList(final int callbackId, final String jsonParameter) {
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		try {
			final JSONObject json = new JSONObject(jsonParameter);
			// A missing "name" gives null instead of throwing, so ArgValidator.validate decides
			// whether an absent name is an error.
			final String name = JsonFieldReader.getString(json, "name", null);

			final PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

			try {
				ArgValidator.validate(name);

			} catch(final IllegalArgumentException e) {
				ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
				return requestId;
			}


			final StringBuilder path = new StringBuilder();
			{
				path.append("/v2/assets/");
				// The name is encoded with PathSegmentUtil.encode before it is appended, so it
				// forms one segment after "/v2/assets/".
				path.append(PathSegmentUtil.encode(name));
			}

			final SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.send(new CookedResponseDelegate(delegate));

		} catch(final Exception e) {
			SakashoSystem.getLogger();
			new StringBuilder("System error. Invalid JSON: ").append(jsonParameter);
			ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
		}

		return requestId;
	}

	/**
	 * アセット用BASEパス
	 *
	 * @param callbackId コールバックID
	 * @param jsonParameter 未使用
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoAssetGetBaseUrl(final int callbackId, final String jsonParameter) {
		// This method never parses jsonParameter and has no try block. Anything thrown while
		// sending goes to the caller instead of being reported through the delegate.
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		final PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

		final StringBuilder path = new StringBuilder();
		{
			path.append("/v2/assets/url/base");
		}

		final SakashoRequest request = new SakashoRequest();
		request.path = path.toString();
		request.send(new CookedResponseDelegate(delegate));

		return requestId;
	}

	/**
	 * ログインボーナス一覧を取得
	 *
	 * @param callbackId
	 * 			コールバックID
	 * @param jsonParameter
	 * 			JSON: {<br>
	 * 				"page": ページ<br>
	 * 				"ipp": 件数<br>
	 * 			}
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoLoginBonusGetLoginBonuses(final int callbackId, final String jsonParameter) {
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		try {
			final JSONObject json = new JSONObject(jsonParameter);

			final int page = json.getInt("page");
			final int ipp = json.getInt("ipp");

			final PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

			final StringBuilder path = new StringBuilder();
			path.append("/v1/login_bonuses");
			path.append("?page=").append(page);
			path.append("&ipp=").append(ipp);

			final SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.send(new CookedResponseDelegate(delegate));

		} catch(final Exception e) {
			SakashoSystem.getLogger();
			new StringBuilder("System error. Invalid JSON: ").append(jsonParameter);
			ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
		}

		return requestId;
	}

	/**
	 * ログインカウントを加算
	 *
	 * @param callbackId
	 * 			コールバックID
	 * @param jsonParameter
	 * 			JSON: {<br>
	 * 			}
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoLoginBonusIncrementLoginCount(final int callbackId, final String jsonParameter) {
		// There is no JSON parse and no try block here. jsonParameter is ignored, and any
		// exception from send goes to the caller.
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		final PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

		//リクエスト生成。
		final StringBuilder path = new StringBuilder();
		path.append("/v1/login_bonuses");

		final SakashoRequest request = new SakashoRequest();
		request.path = path.toString();
		// There is no query and no body. This request has the path of
		// sakashoLoginBonusGetLoginBonuses without its page query.
		request.method = SakashoRequest.POST;
		request.send(new CookedResponseDelegate(delegate));

		return requestId;
	}

	/**
	 * ログインボーナスの状態を取得
	 *
	 * @param callbackId
	 * 			コールバックID
	 * @param jsonParameter
	 * 			JSON: {<br>
	 * 				"ids" : [<br>
	 * 					ログインボーナスID1,<br>
	 * 					ログインボーナスID2,<br>
	 * 					...<br>
	 * 				]<br>
	 * 			}
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoLoginBonusGetLoginBonusStatuses(final int callbackId, final String jsonParameter) {
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		try {
			final JSONObject json = new JSONObject(jsonParameter);

			final JSONArray idArray = json.optJSONArray("ids");

			int[] idList = null;
			if(idArray != null) {
				idList = new int[idArray.length()];
				for(int i = 0; i < idList.length; i++) {
					idList[i] = idArray.getInt(i);
				}
			}

			// Validation and path building are left to LoginBonusRequests. A missing "ids" is
			// passed on as null.
			LoginBonusRequests.getStatuses(idList, new PlatformDelegate(callbackId, requestId));

		} catch(final Exception e) {
			SakashoSystem.getLogger();
			new StringBuilder("System error. Invalid JSON: ").append(jsonParameter);
			ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
		}

		return requestId;
	}

	/**
	 * ログインカウントを加算
	 *
	 * @param callbackId
	 * 			コールバックID
	 * @param jsonParameter
	 * 			JSON: {<br>
	 * 				"ids" : [<br>
	 * 					ログインボーナスID1,<br>
	 * 					ログインボーナスID2,<br>
	 * 					...<br>
	 * 				]<br>
	 * 			}
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoLoginBonusIncrementLoginCountIntArray(final int callbackId, final String jsonParameter) {
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		try {
			final JSONObject json = new JSONObject(jsonParameter);

			final JSONArray idArray = json.optJSONArray("ids");

			int[] idList = null;
			if(idArray != null) {
				idList = new int[idArray.length()];
				for(int i = 0; i < idList.length; i++) {
					idList[i] = idArray.getInt(i);
				}
			}

			// This is the variant of the login count increment that takes a list of ids. The ids,
			// or null when "ids" is absent, go to LoginBonusRequests.incrementLoginCount.
			LoginBonusRequests.incrementLoginCount(idList, new PlatformDelegate(callbackId, requestId));

		} catch(final Exception e) {
			SakashoSystem.getLogger();
			new StringBuilder("System error. Invalid JSON: ").append(jsonParameter);
			ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
		}

		return requestId;
	}

	/**
	 * ログインボーナスの記録を取得
	 *
	 * @param callbackId
	 * 			コールバックID
	 * @param jsonParameter
	 * 			JSON: {<br>
	 * 				"id": ログインボーナスのID<br>
	 * 				"allPrizes": 全てのログインボーナス情報[true, false]<br>
	 * 				"page": ページ<br>
	 * 				"ipp": 件数<br>
	 * 			}
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoLoginBonusGetLoginBonusRecord(final int callbackId, final String jsonParameter) {
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		try {
			final JSONObject json = new JSONObject(jsonParameter);

			final int id = json.getInt("id");
			final boolean allPrizes = json.getBoolean("allPrizes");
			final int page = json.getInt("page");
			final int ipp = json.getInt("ipp");

			final PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

			final StringBuilder path = new StringBuilder();
			path.append("/v1/login_bonuses");
			// The bonus id comes before the query string. For example, id 5, page 1 and ipp 10
			// give "/v1/login_bonuses/5?page=1&ipp=10".
			path.append('/').append(id);
			path.append("?page=").append(page);
			path.append("&ipp=").append(ipp);

			// "start=head" is sent only when allPrizes is true. When it is false the parameter is
			// left out entirely, and nothing like start=false is sent.
			if(allPrizes) {
				path.append("&start=head");
			}

			final SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.send(new CookedResponseDelegate(delegate));

		} catch(final Exception e) {
			SakashoSystem.getLogger();
			new StringBuilder("System error. Invalid JSON: ").append(jsonParameter);
			ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
		}

		return requestId;
	}

	/**
	 * フレンド一覧を取得
	 *
	 * @param callbackId
	 * 			コールバックID
	 * @param jsonParameter
	 * 			JSON: {<br>
	 * 				"page": ページ<br>
	 * 				"ipp": 件数<br>
	 * 			}
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoFriendGetFriends(final int callbackId, final String jsonParameter) {
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		try {
			final JSONObject json = new JSONObject(jsonParameter);

			final int page = json.getInt("page");
			final int ipp = json.getInt("ipp");

			final PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

			final StringBuilder path = new StringBuilder();
			path.append("/v1/friends");
			path.append("?page=").append(page);
			path.append("&ipp=").append(ipp);

			final SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.send(new CookedResponseDelegate(delegate));

		} catch(final Exception e) {
			SakashoSystem.getLogger();
			new StringBuilder("System error. Invalid JSON: ").append(jsonParameter);
			ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
		}

		return requestId;
	}

	/**
	 * フレンド申請を送付する
	 *
	 * @param callbackId
	 * 			コールバックID
	 * @param jsonParameter
	 * 			JSON: {<br>
	 * 				"id": 送り先ユーザのID<br>
	 * 				"autoAcception": 自動承認するか[true, false]<br>
	 * 			}
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoFriendSendFriendRequest(final int callbackId, final String jsonParameter) {
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		try {
			final JSONObject json = new JSONObject(jsonParameter);

			final int id = json.getInt("id");
			final boolean autoAcception = json.getBoolean("autoAcception");

			final PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

			final StringBuilder path = new StringBuilder();
			path.append("/v1/friend_requests");
			// For example, id 42 gives "/v1/friend_requests/42".
			path.append("/" + id);
			// auto_acception is added only when it is true. Because it is the first query
			// parameter, it is written with "?".
			if(autoAcception) {
				path.append("?auto_acception=true");
			}

			final SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.method = SakashoRequest.POST;
			request.send(new CookedResponseDelegate(delegate));

		} catch(final Exception e) {
			SakashoSystem.getLogger();
			new StringBuilder("System error. Invalid JSON: ").append(jsonParameter);
			ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
		}

		return requestId;
	}

	/**
	 * 自分がもらったフレンド申請一覧を取得
	 *
	 * @param callbackId
	 * 			コールバックID
	 * @param jsonParameter
	 * 			JSON: {<br>
	 * 				"page": ページ<br>
	 * 				"ipp": 件数<br>
	 * 			}
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoFriendGetReceivedRequests(final int callbackId, final String jsonParameter) {
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		try {
			final JSONObject json = new JSONObject(jsonParameter);

			final int page = json.getInt("page");
			final int ipp = json.getInt("ipp");

			final PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

			final StringBuilder path = new StringBuilder();
			path.append("/v1/friend_requests/received_request");
			path.append("?page=").append(page);
			path.append("&ipp=").append(ipp);

			final SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.send(new CookedResponseDelegate(delegate));

		} catch(final Exception e) {
			SakashoSystem.getLogger();
			new StringBuilder("System error. Invalid JSON: ").append(jsonParameter);
			ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
		}

		return requestId;
	}

	/**
	 * 自分が送ったフレンド申請一覧を取得
	 *
	 * @param callbackId
	 * 			コールバックID
	 * @param jsonParameter
	 * 			JSON: {<br>
	 * 				"page": ページ<br>
	 * 				"ipp": 件数<br>
	 * 			}
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoFriendGetSentRequests(final int callbackId, final String jsonParameter) {
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		try {
			final JSONObject json = new JSONObject(jsonParameter);

			final int page = json.getInt("page");
			final int ipp = json.getInt("ipp");

			final PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

			final StringBuilder path = new StringBuilder();
			path.append("/v1/friend_requests/sent_request");
			path.append("?page=").append(page);
			path.append("&ipp=").append(ipp);

			final SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.send(new CookedResponseDelegate(delegate));

		} catch(final Exception e) {
			SakashoSystem.getLogger();
			new StringBuilder("System error. Invalid JSON: ").append(jsonParameter);
			ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
		}

		return requestId;
	}

	/**
	 * フレンド申請を受け入れる
	 *
	 * @param callbackId
	 * 			コールバックID
	 * @param jsonParameter
	 * 			JSON: {<br>
	 * 				"id": 対象のID<br>
	 * 			}
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoFriendAcceptFriendRequest(final int callbackId, final String jsonParameter) {
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		try {
			final JSONObject json = new JSONObject(jsonParameter);

			final int id = json.getInt("id");

			final PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

			final StringBuilder path = new StringBuilder();
			path.append("/v1/friend_requests");
			path.append("/" + id);
			// Accept and refuse use the same id path and the same method value, and differ only in
			// the last segment.
			path.append("/acception");

			final SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.method = SakashoRequest.PUT;
			request.send(new CookedResponseDelegate(delegate));

		} catch(final Exception e) {
			SakashoSystem.getLogger();
			new StringBuilder("System error. Invalid JSON: ").append(jsonParameter);
			ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
		}

		return requestId;
	}

	/**
	 * フレンド申請を拒否する
	 *
	 * @param callbackId
	 * 			コールバックID
	 * @param jsonParameter
	 * 			JSON: {<br>
	 * 				"id": 対象のID<br>
	 * 			}
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoFriendRefuseFriendRequest(final int callbackId, final String jsonParameter) {
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		try {
			final JSONObject json = new JSONObject(jsonParameter);

			final int id = json.getInt("id");

			final PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

			final StringBuilder path = new StringBuilder();
			path.append("/v1/friend_requests");
			path.append("/" + id);
			// See the accept call above. Only "/refusal" differs.
			path.append("/refusal");

			final SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.method = SakashoRequest.PUT;
			request.send(new CookedResponseDelegate(delegate));

		} catch(final Exception e) {
			SakashoSystem.getLogger();
			new StringBuilder("System error. Invalid JSON: ").append(jsonParameter);
			ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
		}

		return requestId;
	}

	/**
	 * フレンド申請を削除する
	 *
	 * @param callbackId
	 * 			コールバックID
	 * @param jsonParameter
	 * 			JSON: {<br>
	 * 				"id": 対象のID<br>
	 * 			}
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoFriendDeleteFriendRequest(final int callbackId, final String jsonParameter) {
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		try {
			final JSONObject json = new JSONObject(jsonParameter);

			final int id = json.getInt("id");

			final PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

			final StringBuilder path = new StringBuilder();
			// The trailing slash here replaces the "/" + id concatenation used by the other friend
			// request calls, and the resulting path is the same form.
			path.append("/v1/friend_requests/");
			path.append(id);

			final SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			// Deleting a friend request and deleting a friend both use DELETE, on different base
			// paths.
			request.method = SakashoRequest.DELETE;
			request.send(new CookedResponseDelegate(delegate));

		} catch(final Exception e) {
			SakashoSystem.getLogger();
			new StringBuilder("System error. Invalid JSON: ").append(jsonParameter);
			ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
		}

		return requestId;
	}

	/**
	 * フレンドを削除
	 *
	 * @param callbackId
	 * 			コールバックID
	 * @param jsonParameter
	 * 			JSON: {<br>
	 * 				"id": 対象となるユーザのID<br>
	 * 			}
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoFriendDeleteFriend(final int callbackId, final String jsonParameter) {
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		try {
			final JSONObject json = new JSONObject(jsonParameter);

			final int id = json.getInt("id");

			final PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

			final StringBuilder path = new StringBuilder();
			path.append("/v1/friends/");
			path.append(id);

			final SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.method = SakashoRequest.DELETE;
			request.send(new CookedResponseDelegate(delegate));

		} catch(final Exception e) {
			SakashoSystem.getLogger();
			new StringBuilder("System error. Invalid JSON: ").append(jsonParameter);
			ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
		}

		return requestId;
	}

	/**
	 * フレンド数の上限を設定
	 *
	 * @param callbackId
	 * 			コールバックID
	 * @param jsonParameter
	 * 			JSON: {<br>
	 * 				"friendLimit": フレンド数の上限<br>
	 * 			}
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoFriendSetFriendsLimit(final int callbackId, final String jsonParameter) {
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		try {
			final JSONObject json = new JSONObject(jsonParameter);

			final int friendLimit = json.getInt("friendLimit");

			final PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

			final StringBuilder path = new StringBuilder();
			path.append("/v1/friends/limit");

			// The body key is written in snake case ("friend_limit"), while the input key is camel
			// case ("friendLimit"). For example, friendLimit 50 sends {"friend_limit":50}.
			final JSONObject obj = new JSONObject();
			try {
				obj.put("friend_limit", friendLimit);
			} catch(final JSONException e) {
				ErrorResponder.sendError(delegate, e.getMessage());
				return requestId;
			}

			final SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.method = SakashoRequest.PUT;
			// Of the calls in this section, this is the only one that sends a body. All the others
			// put their data in the path or query.
			request.body = new CookedRequestBody(obj.toString());
			request.send(new CookedResponseDelegate(delegate));

		} catch(final Exception e) {
			SakashoSystem.getLogger();
			new StringBuilder("System error. Invalid JSON: ").append(jsonParameter);
			ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
		}

		return requestId;
	}

    /*
     * Bridge of Platform APIs: user token, ranking, friend, message queue, Facebook and regular
     * ranking calls.
     */

	///////////////////////////////////////////////
	// UserToken
	///////////////////////////////////////////////

	/**
	 * Create a new user. This doesn't request any parameters.
     * @param delegateId Delegate ID should exists if user wants a result via callback.
     * @param params Not used.
     * @return request ID, or 0 when no callback is requested.
     */
	public static int sakashoUserTokenCreatePlayer(final int delegateId, final String params) {
	    // A delegateId of zero or less means no callback is wanted, so no request ID is drawn and
	    // 0 is returned. The delegate is still built, with request ID 0, and handed to the API.
	    final int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
	    final PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);

	    UserTokenApi.createPlayer(delegate);

		return requestId;
	}

	/**
	 * Create a player session.
	 * @param delegateId Delegate ID should exists if user wants a result via callback.
	 * @param params Not used.
	 * @return request ID, or 0 when no callback is requested.
	 */
	public static int sakashoUserTokenCreatePlayerSession(final int delegateId, final String params) {
	    final int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
	    final PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);

	    UserTokenApi.createPlayerSession(delegate);

		return requestId;
	}

	/**
	 * Gets the player status.
	 * @param delegateId	Delegate ID should exists if user wants a result via callback.
	 * @param params	Not used.
	 * @return request ID, or 0 when no callback is requested.
	 */
	public static int sakashoUserTokenGetPlayerStatus(final int delegateId, final String params) {
	    final int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
	    final PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);

	    UserTokenApi.getPlayerStatus(delegate);

		return requestId;
	}

	/**
	 * Clear out device login data.
	 * No request ID is issued.
	 * 
	 * @param delegateId  Not used.
	 * @param params Not used.
	 * @return always 0
	 */
	public static int sakashoUserTokenClearDeviceLoginData(final int delegateId, final String params) {
	    // Runs without a delegate. delegateId is ignored and no request ID is drawn even when it
	    // is positive, so the result is always 0.
	    UserTokenApi.clearDeviceLoginData();

	    return 0;
	}

	///////////////////////////////////////////////
	// Ranking
    ///////////////////////////////////////////////

	/**
     * Get rankings
     *
     * @param delegateId Delegate ID should exists if user wants a result via callback.
     * @param params Not used.
     * @return request ID, or 0 when no callback is requested.
     */
    public static int sakashoRankingGetRankings(int delegateId, String params) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);

        RankingApi.getRankings(delegate);

        return requestId;
    }

    /**
     * Get ranking record
     *
     * @param delegateId Delegate ID should exists if user wants a result via callback.
     * @param params id: ranking id
     * @return request ID, or 0 when no callback is requested.
     */
    public static int sakashoRankingGetRankingRecord(int delegateId, String params) {
        // The request ID is drawn before parsing, so an error reported from the catch block
        // carries the same ID the caller gets back.
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;

        // Params that is not a JSON object, or an id that is missing or not numeric, throws here
        // and ends in the catch block. Exceptions from the API call itself also land there and get
        // the same invalid-JSON message.
        try {
            JSONObject p = new JSONObject(params);
            int   id = p.getInt("id");
            PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);

            RankingApi.getRankingRecord(id, delegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(params);
            // A new delegate is built here because the one in the try block may not exist yet when
            // parsing fails. It uses the same delegateId and requestId, so the caller sees the
            // error under the ID it was given.
            ErrorResponder.sendError(new PlatformDelegate(delegateId, requestId)
                    , "System error: Invalid JSON");
        }

        return requestId;
    }

    /**
     * Get ranks around self
     *
     * @param delegateId Delegate ID should exists if user wants a result via callback.
     * @param params
     * 
     * id: Ranking ID
     * 
     * type: Search type
     * 
     * from: Order of the first to be retrieved
     * 
     * to: Order of the final to be retrieved
     * 
     * @return request ID, or 0 when no callback is requested.
     */
    public static int sakashoRankingGetRanksAroundSelf(int delegateId, String params) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;

        try {
            JSONObject p = new JSONObject(params);
            int   id = p.getInt("id");
            int   type = p.getInt("type");
            int   from = p.getInt("from");
            int   to = p.getInt("to");
            PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);

            // All four fields are required. A missing one ends the call before the API is reached.
            RankingApi.getRanksAroundSelf(id, type, from, to, delegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(params);
            ErrorResponder.sendError(new PlatformDelegate(delegateId, requestId)
                    , "System error: Invalid JSON");
        }

        return requestId;
    }

    /**
     * Get top ranks
     *
     * @param delegateId Delegate ID should exists if user wants a result via callback.
     * @param params
     * 
     * id: Ranking ID
     * 
     * type:  Search type
     * 
     * page: The page
     * 
     * ipp: The number of drawing page
     * 
     * @return request ID, or 0 when no callback is requested.
     */
    public static int sakashoRankingGetTopRanks(int delegateId, String params) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;

        try {
            JSONObject p = new JSONObject(params);
            int   id = p.getInt("id");
            int   type = p.getInt("type");
            int   page = p.getInt("page");
            int   ipp = p.getInt("ipp");
            PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);

            RankingApi.getTopRanks(id, type, page, ipp, delegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(params);
            ErrorResponder.sendError(new PlatformDelegate(delegateId, requestId)
                    , "System error: Invalid JSON");
        }

        return requestId;
    }

    /**
     * Update ranking score
     *
     * @param delegateId Delegate ID should exists if user wants a result via callback.
     * @param params
     * 
     * id: Ranking ID
     * 
     * score: The new score
     * 
     * extra: Extra data as a string.
     * 
     * @return request ID, or 0 when no callback is requested.
     */
    public static int sakashoRankingUpdateRankingScore(int delegateId, String params) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;

        try {
            JSONObject p = new JSONObject(params);
            int   id = p.getInt("id");
            // score is read as a double, so fractional scores pass through. extra is optional and
            // falls back to null.
            double   score = p.getDouble("score");
            String    extra  = JsonFieldReader.getString(p, "extra", null);
            PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);

            RankingApi.updateRankingScore(id, score, extra, delegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(params);
            ErrorResponder.sendError(new PlatformDelegate(delegateId, requestId)
                    , "System error: Invalid JSON");
        }

        return requestId;
    }

    /**
     * Claim ranking rewards
     *
     * @param delegateId Delegate ID should exists if user wants a result via callback.
     * @param params
     * 
     * id: Ranking ID
     * 
     * @return request ID, or 0 when no callback is requested.
     */
    public static int sakashoRankingClaimRankingRewards(int delegateId, String params) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;

        try {
            JSONObject p = new JSONObject(params);
            int   id = p.getInt("id");
            PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);

            RankingApi.claimRankingRewards(id, delegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(params);
            ErrorResponder.sendError(new PlatformDelegate(delegateId, requestId)
                    , "System error: Invalid JSON");
        }

        return requestId;
    }

    /**
     * Get ranking records for each keys
     *
     * @param delegateId Delegate ID should exists if user wants a result via callback.
     * @param params
     * 
     * keys: Key list
     * 
     * @return request ID, or 0 when no callback is requested.
     */
    public static int sakashoRankingGetRankingRecordsByKeys(int delegateId, String params) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;

        try {
            JSONObject p = new JSONObject(params);
            // optJSONArray gives null for a missing or non-array keys entry, and that null is
            // passed on as the key list. An empty array gives a zero-length array instead, which
            // is also passed on.
            JSONArray  _keysJson = p.optJSONArray("keys");
            String   keys[] = null;
            if (_keysJson != null) {
                keys = new String[_keysJson.length()];
                for (int i = 0; i < keys.length; ++i) {
                    keys[i] = _keysJson.getString(i);
                }
            }
            PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);

            RankingApi.getRankingRecordsByKeys(keys, delegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(params);
            ErrorResponder.sendError(new PlatformDelegate(delegateId, requestId)
                    , "System error: Invalid JSON");
        }

        return requestId;
    }

    /**
     * Get own ranking rank for each uniqueKeys
     *
     * @param delegateId Delegate ID should exists if user wants a result via callback.
     * @param params
     * 
     * uniqueKeys: key
     * 
     * @return request ID, or 0 when no callback is requested.
     */
    public static int sakashoRankingGetMyRanks(int delegateId, String params) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;

        try {
            JSONObject p = new JSONObject(params);
            // Same as keys above: no uniqueKeys gives null, and an empty array gives a zero-length
            // array.
            JSONArray  _uniqueKeysJson = p.optJSONArray("uniqueKeys");
            String   uniqueKeys[] = null;
            if (_uniqueKeysJson != null) {
                uniqueKeys = new String[_uniqueKeysJson.length()];
                for (int i = 0; i < uniqueKeys.length; ++i) {
                    uniqueKeys[i] = _uniqueKeysJson.getString(i);
                }
            }
            PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);

            RankingApi.getMyRanks(uniqueKeys, delegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(params);
            ErrorResponder.sendError(new PlatformDelegate(delegateId, requestId)
                    , "System error: Invalid JSON");
        }

        return requestId;
    }

	///////////////////////////////////////////////
	// Friend
	///////////////////////////////////////////////

    /**
     * Get a friend limit number.
     *
     * @param delegateId Delegate ID should exists if user wants a result via callback.
     * @param params Not used.
     * @return request ID, or 0 when no callback is requested.
     */
    public static int sakashoFriendGetFriendsLimit(final int delegateId, final String params) {
        final int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        final PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);

        // ** Make request urls
        StringBuilder apiPath = new StringBuilder();
        apiPath.append("/v1/friends/limit");

        //------------------------------------------------------------/
        // Send Request
        //------------------------------------------------------------/
        SakashoRequest request = new SakashoRequest();
        // The path is fixed and params is never parsed, so a malformed params string cannot make
        // this call fail. No method is set.
        request.path = apiPath.toString();
        request.send(new CookedResponseDelegate(delegate));

        return requestId;
    }

    /**
     * Set favorite for friends.
     *
     * @param delegateId Delegate ID should exists if user wants a result via callback.
     * @param params
     * <table>
     * <tr><td><em>playerIds</em> </td><td>Player IDs.</td></tr>
     * <tr><td><em>favorite</em> </td><td>Favorite value.</td></tr>
     * </table>
     * @return request ID, or 0 when no callback is requested.
     */
    public static int sakashoFriendSetFriendsFavoriteValue(final int delegateId, final String params) {
        final int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;

        try {
	        JSONObject p = new JSONObject(params);
	        JSONArray  _playerIdsJson = p.optJSONArray("playerIds");
	        int   playerIds[] = null;
	        if (_playerIdsJson != null) {
	            playerIds = new int[_playerIdsJson.length()];
	            for (int i = 0; i < playerIds.length; ++i) {
	                playerIds[i] = _playerIdsJson.getInt(i);
	            }
	        }
	        // favorite is required. A missing or non-numeric value throws and is reported as
	        // invalid JSON before any ids are validated.
	        int favorite = p.getInt("favorite");
	        final PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);

	        // ** Make request url
	        StringBuilder apiPath = new StringBuilder();
	        JSONObject jsonParams = new JSONObject();

	        // * validate values
	        if (playerIds == null) {
	            // A missing or non-array playerIds becomes an empty array here, so validate
	            // never sees null in this method. The refusal method below has no such step and
	            // hands its array to validate unchanged.
	            playerIds = new int[0];
	        }

	        // A validation failure ends the call early. INVALID_ARGUMENT goes to the delegate,
	        // nothing is sent, and the caller still gets the same request ID.
	        try {
	            ArgValidator.validate(playerIds);
	        } catch (IllegalArgumentException e) {
	            ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT
	                    , null);
	            return requestId;
	        }

	        // * build url
	        apiPath.append("/v1/friends");
	        // * build id strings
	        apiPath.append("/").append(IntArrayJoiner.join(playerIds, ","));
	        // If the ids join to "3,5", the path becomes /v1/friends/3,5/favorite. The favorite
	        // value travels in the body, not the URL.
	        apiPath.append("/favorite");

	        // * build json body
	        try {
	            // A JSONException here is reported with its own message instead of the
	            // invalid-JSON text, and nothing is sent.
	            jsonParams.put("favorite", favorite);
	        } catch (JSONException e) {
	            ErrorResponder.sendError(delegate, e.getMessage());
	            return requestId;
	        }

	        //------------------------------------------------------------/
	        // Send Request
	        //------------------------------------------------------------/
	        SakashoRequest request = new SakashoRequest();
	        request.path = apiPath.toString();
	        request.method = SakashoRequest.PUT;
	        request.body = new CookedRequestBody(jsonParams.toString());
	        request.send(new CookedResponseDelegate(delegate));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(params);
            ErrorResponder.sendError(new PlatformDelegate(delegateId, requestId)
                    , "System error: Invalid JSON");
        }
        

        return requestId;
    }

    /**
     * Refuse a friend request.
     *
     * @param delegateId Delegate ID should exists if user wants a result via callback.
     * @param params
     * <table>
     * <tr><td><em>player_ids</em> </td><td>Player IDs.</td></tr>
     * </table>
     * @return request ID, or 0 when no callback is requested.
     */
    public static int sakashoFriendRefuseFriendsRequest(final int delegateId, final String params) {
        final int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;

        try {
	        JSONObject p = new JSONObject(params);
	        JSONArray  _playerIdsJson = p.optJSONArray("player_ids");
	        int   playerIds[] = null;
	        if (_playerIdsJson != null) {
	            playerIds = new int[_playerIdsJson.length()];
	            for (int i = 0; i < playerIds.length; ++i) {
	                playerIds[i] = _playerIdsJson.getInt(i);
	            }
	        }
	        final PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);

	        // ** Make request url
	        StringBuilder apiPath = new StringBuilder();

	        // * validate values
	        try {
	            // playerIds is null here when player_ids is missing or not an array. The key read
	            // is player_ids, while the favorite method reads playerIds.
	            ArgValidator.validate(playerIds);
	        } catch (IllegalArgumentException e) {
	            ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
	            return requestId;
	        }

	        // * build url
	        apiPath.append("/v1/friend_requests");
	        // * build id strings
	        apiPath.append("/").append(IntArrayJoiner.join(playerIds, ","));
	        // If the ids join to "3,5", the path becomes /v1/friend_requests/3,5/refusal. No body
	        // is attached to this request.
	        apiPath.append("/refusal");

	        //------------------------------------------------------------/
	        // Send Request
	        //------------------------------------------------------------/
	        SakashoRequest request = new SakashoRequest();
	        request.path = apiPath.toString();
	        request.method = SakashoRequest.PUT;
	        request.send(new CookedResponseDelegate(delegate));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(params);
            ErrorResponder.sendError(new PlatformDelegate(delegateId, requestId)
                    , "System error: Invalid JSON");
        }
        
        return requestId;
    }

    /**
     * Sets a friend limit and save a player data.
     *
     * @param delegateId Delegate ID should exists if user wants a result via callback.
     * @param params
     * <table>
     * <tr><td><em>names</em> </td><td>Names used in the request path.</td></tr>
     * <tr><td><em>playerData</em> </td><td>Player data as a JSON string.</td></tr>
     * <tr><td><em>replace</em> </td><td>Chooses the request method for saving.</td></tr>
     * <tr><td><em>limit</em> </td><td>Number of friends.</td></tr>
     * </table>
     * @return request ID, or 0 when no callback is requested.
     */
    public static int sakashoFriendSetFriendsLimitAndSave(final int delegateId, final String params) {
        final int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;

        try {
	        JSONObject p = new JSONObject(params);
	        JSONArray  _namesJson = p.optJSONArray("names");
	        String   names[] = null;
	        if (_namesJson != null) {
	            names = new String[_namesJson.length()];
	            for (int i = 0; i < names.length; ++i) {
	                names[i] = _namesJson.getString(i);
	            }
	        }
	        // playerData falls back to null when absent. replace and limit below are required, so
	        // a missing one ends in the catch block.
	        String    playerData = JsonFieldReader.getString(p, "playerData", null);
	        boolean   replace = p.getBoolean("replace");
	        int   limit = p.getInt("limit");
	        final PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);

	        // ** Make request url
	        StringBuilder apiPath = new StringBuilder();
	        JSONObject playerDataJson = null;

	        // * validate values
	        try {
	            // Names are checked before the path is built. On failure the delegate gets
	            // INVALID_ARGUMENT, nothing is sent, and the caller still gets the request ID.
	            ArgValidator.validate(names);
	        } catch (IllegalArgumentException e) {
	            ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
	            return requestId;
	        }

	        // * build url
	        apiPath.append("/v1/player").append("/").append(PathSegmentUtil.join(names, ","));
	        apiPath.append("/friends/limit");
	        // The query string must follow every path segment, so this append stays last. The
	        // finished path reads /v1/player/<joined names>/friends/limit?dont_delete=true.
	        apiPath.append("?dont_delete=true");

	        // * build json body
	        try {
	            // playerData that does not parse as a JSON object is reported as
	            // INVALID_PLAYER_DATA, not the generic invalid-JSON error, and nothing is sent.
	            playerDataJson = new JSONObject(playerData);
	
	        } catch (JSONException e) {
	            ErrorResponder.sendError(delegate, ErrorCodes.INVALID_PLAYER_DATA, null);
	            return requestId;
	        }
	        JSONObject jsonBody = new JSONObject();
	        try {
	            jsonBody.put("friend_limit", limit);
	            // The player data goes in as the parsed JSONObject, not the raw string, so it is
	            // sent as a nested object. For example, limit 50 and playerData {"lv":3} give the
	            // body {"friend_limit":50,"player_saved_data":{"lv":3}}.
	            jsonBody.put("player_saved_data", playerDataJson);
	        } catch (JSONException e) {
	            ErrorResponder.sendError(delegate, e.getMessage());
	            return requestId;
	        }

	        //------------------------------------------------------------/
	        // Send Request
	        //------------------------------------------------------------/
	        SakashoRequest request = new SakashoRequest();
	        request.path = apiPath.toString();
	        // replace true selects PUT and false selects PATCH; the favorite and refusal
	        // requests always use PUT. Only the method differs between the two cases: the URL and
	        // body stay the same.
	        request.method = (replace == true) ? SakashoRequest.PUT : SakashoRequest.PATCH;
	        request.body = new CookedRequestBody(jsonBody.toString());
	        request.send(new CookedResponseDelegate(delegate));
		} catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(params);
            ErrorResponder.sendError(new PlatformDelegate(delegateId, requestId)
                    , "System error: Invalid JSON");
        }

        return requestId;
    }

	///////////////////////////////////////////////
	// Message Queue
	///////////////////////////////////////////////

    /**
     * Delete message queues specified in params.
     *
     * @param delegateId Delegate ID should exists if user wants a result via callback.
     * @param params
     * <table>
     * <tr><td><em>ids</em> </td><td>Message queue IDs.</td></tr>
     * </table>
     * @return request ID, or 0 when no callback is requested.
     */
    public static int sakashoMessageQueueDeleteMessageQueues(final int delegateId, final String params) {
        final int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;

        try {
	        JSONObject p = new JSONObject(params);
	        // ids reaches the API as null when missing. An element that is not numeric throws and
	        // goes to the catch block.
	        JSONArray  _idsJson = p.optJSONArray("ids");
	        int   ids[] = null;
	        if (_idsJson != null) {
	            ids = new int[_idsJson.length()];
	            for (int i = 0; i < ids.length; ++i) {
	                ids[i] = _idsJson.getInt(i);
	            }
	        }
	        final PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);

	        //------------------------------------------------------------/
	        // Call API
	        //------------------------------------------------------------/
	        MessageQueueApi.deleteMessageQueues(ids, delegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(params);
            ErrorResponder.sendError(new PlatformDelegate(delegateId, requestId)
                    , "System error: Invalid JSON");
        }

        return requestId;
    }

    /**
     * Delete message queues and save player information.
     *
     * @param delegateId Delegate ID should exists if user wants a result via callback.
     * @param params
     * <table>
     * <tr><td><em>ids</em> </td><td>Message queue IDs.</td></tr>
     * <tr><td><em>names</em> </td><td>Names. [Optional]</td></tr>
     * <tr><td><em>playerSaveData</em> </td><td>Player data as a JSON string.</td></tr>
     * <tr><td><em>token</em> </td><td>Token value.</td></tr>
     * </table>
     * @return request ID, or 0 when no callback is requested.
     */
    public static int sakashoMessageQueueDeleteMessageQueuesAndSave(final int delegateId, final String params) {
        final int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;

        try {
	        JSONObject p = new JSONObject(params);
	        JSONArray  _idsJson = p.optJSONArray("ids");
	        int   ids[] = null;
	        if (_idsJson != null) {
	            ids = new int[_idsJson.length()];
	            for (int i = 0; i < ids.length; ++i) {
	                ids[i] = _idsJson.getInt(i);
	            }
	        }
	        // names is optional. When missing it is passed as null, alongside ids, playerSaveData
	        // and token.
	        JSONArray  _namesJson = p.optJSONArray("names");
	        String   names[] = null;
	        if (_namesJson != null) {
	            names = new String[_namesJson.length()];
	            for (int i = 0; i < names.length; ++i) {
	                names[i] = _namesJson.getString(i);
	            }
	        }
	        String    playerSaveData = JsonFieldReader.getString(p, "playerSaveData", null);
	        String    token = JsonFieldReader.getString(p, "token", null);
	        final PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);

	        //------------------------------------------------------------/
	        // Call API
	        //------------------------------------------------------------/
	        MessageQueueApi.deleteMessageQueuesAndSave(ids, names, playerSaveData, token, delegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(params);
            ErrorResponder.sendError(new PlatformDelegate(delegateId, requestId)
                    , "System error: Invalid JSON");
        }
        
        return requestId;
    }

    /**
     * Get message queues
     *
     * @param delegateId Delegate ID should exists if user wants a result via callback.
     * @param params
     * <table>
     * <tr><td><em>label</em> </td><td>Label to give a message queue. [Optional]</td></tr>
     * <tr><td><em>ipp</em> </td><td>The number of drawing page</td></tr>
     * </table>
     * @return request ID, or 0 when no callback is requested.
     */
    public static int sakashoMessageQueueGetMessageQueues(final int delegateId, final String params) {
        final int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;

        try {
	        JSONObject p = new JSONObject(params);
	        // label is optional and stays null when absent; ipp is required.
	        Integer   label = JsonFieldReader.getValue(p, "label");  // optional
	        int   ipp = p.getInt("ipp");
	        final PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);

	        // ** Make request urls
	        StringBuilder apiPath = new StringBuilder();

	        // * build url
	        apiPath.append("/v1/message_queues");

	        // * Append parameters
	        {
	            // ipp is always the first query parameter, so label can always be joined with "&".
	            // For example, ipp 20 and label 7 give /v1/message_queues?ipp=20&label=7; with no
	            // label the path ends at ?ipp=20.
	            apiPath.append("?").append("ipp").append("=").append(ipp);
	            if (label != null) {
	                apiPath.append("&").append("label").append("=").append(label);
	            }
	        }

	        //------------------------------------------------------------/
	        // Send Request
	        //------------------------------------------------------------/
	        SakashoRequest request = new SakashoRequest();
	        // No method or body is set, so the request goes out with SakashoRequest's defaults.
	        request.path = apiPath.toString();
	        request.send(new CookedResponseDelegate(delegate));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(params);
            ErrorResponder.sendError(new PlatformDelegate(delegateId, requestId)
                    , "System error: Invalid JSON");
        }        
        return requestId;
    }

    /**
     * Sends message queues to the specified players.
     *
     * @param delegateId Delegate ID should exists if user wants a result via callback.
     * @param params
     * <table>
     * <tr><td><em>playerIds</em> </td><td>Player IDs.</td></tr>
     * <tr><td><em>message</em> </td><td>Message.</td></tr>
     * <tr><td><em>label</em> </td><td>Label to give a message queue. [Optional]</td></tr>
     * <tr><td><em>expiredAt</em> </td><td>Expiration date. [Optional]</td></tr>
     * <tr><td><em>serverDeleteFlag</em> </td><td>Server delete flag.</td></tr>
     * </table>
      * @return request ID, or 0 when no callback is requested.
     */
    public static int sakashoMessageQueueSendMessageQueues(final int delegateId, final String params) {
        final int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;

        try {
	        JSONObject p = new JSONObject(params);
	        JSONArray  _playerIdsJson = p.optJSONArray("playerIds");
	        int   playerIds[] = null;
	        if (_playerIdsJson != null) {
	            playerIds = new int[_playerIdsJson.length()];
	            for (int i = 0; i < playerIds.length; ++i) {
	                playerIds[i] = _playerIdsJson.getInt(i);
	            }
	        }
	        String    message = JsonFieldReader.getString(p, "message", null);
	        Integer   label = JsonFieldReader.getValue(p, "label");  // optional
	        String    expiredAt = JsonFieldReader.getString(p, "expiredAt", null);  // optional
	        
	        // serverDeleteFlag is required. label and expiredAt above may be null, and a missing
	        // message is passed as null as well.
	        boolean    serverDeleteFlag = p.getBoolean("serverDeleteFlag");
	        final PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);

	        //------------------------------------------------------------/
	        // Call API
	        //------------------------------------------------------------/
	        MessageQueueApi.sendMessageQueues(playerIds, message, label, expiredAt, serverDeleteFlag, delegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(params);
            ErrorResponder.sendError(new PlatformDelegate(delegateId, requestId)
                    , "System error: Invalid JSON");
        }
		
        return requestId;
    }

    /**
     * Sends message queues to the specified players and saves player information.
     *
     * @param delegateId Delegate ID should exists if user wants a result via callback.
     * @param params
     * <table>
     * <tr><td><em>playerIds</em> </td><td>Player IDs.</td></tr>
     * <tr><td><em>message</em> </td><td>Message.</td></tr>
     * <tr><td><em>label</em> </td><td>Label to give a message queue. [Optional]</td></tr>
     * <tr><td><em>expiredAt</em> </td><td>Expiration date. [Optional]</td></tr>
     * <tr><td><em>serverDeleteFlag</em> </td><td>Server delete flag.</td></tr>
     * <tr><td><em>names</em> </td><td>Names. [Optional]</td></tr>
     * <tr><td><em>playerSaveData</em> </td><td>Player data as a JSON string.</td></tr>
     * <tr><td><em>token</em> </td><td>Token value.</td></tr>
     * </table>
     * @return request ID, or 0 when no callback is requested.
     */
    public static int sakashoMessageQueueSendMessageQueuesAndSave(final int delegateId, final String params) {
        final int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;

        try {
	        JSONObject p = new JSONObject(params);
	        JSONArray  _playerIdsJson = p.optJSONArray("playerIds");
	        int   playerIds[] = null;
	        if (_playerIdsJson != null) {
	            playerIds = new int[_playerIdsJson.length()];
	            for (int i = 0; i < playerIds.length; ++i) {
	                playerIds[i] = _playerIdsJson.getInt(i);
	            }
	        }
	        String    message = JsonFieldReader.getString(p, "message", null);
	        Integer   label = JsonFieldReader.getValue(p, "label");  // optional
	        String    expiredAt = JsonFieldReader.getString(p, "expiredAt", null);  // optional
	        // Same required and optional fields as sendMessageQueues, plus optional names, save
	        // data and token, each of which falls back to null.
	        boolean   serverDeleteFlag = p.getBoolean("serverDeleteFlag");
	        JSONArray  _namesJson = p.optJSONArray("names");
	        String   names[] = null;
	        if (_namesJson != null) {
	            names = new String[_namesJson.length()];
	            for (int i = 0; i < names.length; ++i) {
	                names[i] = _namesJson.getString(i);
	            }
	        }
	        String    playerSaveData = JsonFieldReader.getString(p, "playerSaveData", null);
	        String    token = JsonFieldReader.getString(p, "token", null);
	        final PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);

	        //------------------------------------------------------------/
	        // Call API
	        //------------------------------------------------------------/
	        MessageQueueApi.sendMessageQueuesAndSave(playerIds, message, label, expiredAt, serverDeleteFlag, names, playerSaveData, token, delegate);
		} catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(params);
            ErrorResponder.sendError(new PlatformDelegate(delegateId, requestId)
                    , "System error: Invalid JSON");
        }

        return requestId;
    }


    ///////////////////////////////////////////////
    // Facebook
    ///////////////////////////////////////////////

    /**
     * This unlinks the Facebook account.
     *
     * @param delegateId Delegate ID should exists if user wants a result via callback.
     * @param params    Not used.
     * @return request ID, or 0 when no callback is requested.
     */
    public static int sakashoFacebookUnlinkFacebook(final int delegateId, final String params) {
        // params is ignored; only the delegate is passed.
        final int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        final PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);

        FacebookApi.unlink(delegate);

        return requestId;
    }

    /**
     * Checks if the player is linked with Facebook.
     *
     * @param delegateId Delegate ID should exists if user wants a result via callback.
     * @param params    Not used.
     * @return request ID, or 0 when no callback is requested.
     */
    public static int sakashoFacebookGetFacebookLinkageStatus(final int delegateId, final String params) {
        final int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        final PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);

        FacebookApi.getLinkageStatus(delegate);

        return requestId;
    }

    /**
     * This links the Facebook account to sakasho.
     *
     * @param delegateId Delegate ID should exists if user wants a result via callback.
     * @param params
     * <table>
     * <tr><td><em>accessToken</em> </td><td>Access token of Facebook.</td></tr>
     * <tr><td><em>isOverwritable</em> </td><td>Whether the Facebook account is overwritable.</td></tr>
     * </table>
     * @return request ID, or 0 when no callback is requested.
     */
    public static int sakashoFacebookLinkWithFacebook(final int delegateId, final String params) {
        final int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;

        try {
	        JSONObject p = new JSONObject(params);
	        String    accessToken = JsonFieldReader.getString(p, "accessToken", null);
	        // accessToken falls back to null when absent and is passed on as it is. isOverwritable
	        // must be present, or the call ends in the catch block.
	        boolean   isOverwritable = p.getBoolean("isOverwritable");
	        final PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);

	        FacebookApi.linkWithFacebook(accessToken, isOverwritable, delegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(params);
            ErrorResponder.sendError(new PlatformDelegate(delegateId, requestId)
                    , "System error: Invalid JSON");
        }

        return requestId;
    }


    ///////////////////////////////////////////////
    // RegularRanking
    ///////////////////////////////////////////////

    /**
     * Fetches regular ranking categories.
     *
     * @param delegateId Delegate ID should exists if user wants a result via callback.
     * @param params
     * <table>
     * <tr><td><em>page</em> </td><td>The page to be fetched.</td></tr>
     * <tr><td><em>ipp</em> </td><td> Number of entries in a page.</td></tr>
     * </table>
     * @return request ID, or 0 when no callback is requested.
     */
    public static int sakashoRegularRankingGetRegularRankingCategories(final int delegateId, final String params) {
        final int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;

        try {
	        JSONObject p = new JSONObject(params);
	        int   page = p.getInt("page");
	        int   ipp = p.getInt("ipp");
	        final PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);

	        RegularRankingApi.getRegularRankingCategories(page, ipp, delegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(params);
            ErrorResponder.sendError(new PlatformDelegate(delegateId, requestId)
                    , "System error: Invalid JSON");
        }

        return requestId;
    }

    /**
     * Fetches regular rankings.
     *
     * @param delegateId Delegate ID should exists if user wants a result via callback.
     * @param params
     * <table>
     * <tr><td><em>categoryId</em> </td><td>Category ID.</td></tr>
     * <tr><td><em>sortOrderByTargetId</em> </td><td>Sort order by target ID.</td></tr>
     * <tr><td><em>page</em> </td><td>The page to be fetched.</td></tr>
     * <tr><td><em>ipp</em> </td><td> Number of entries in a page.</td></tr>
     * </table>
     * @return request ID, or 0 when no callback is requested.
     */
    public static int sakashoRegularRankingGetRegularRankings(final int delegateId, final String params) {
        final int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;

        try {
	        JSONObject p = new JSONObject(params);
	        String    categoryId = JsonFieldReader.getString(p, "categoryId", null);
	        // categoryId may be null. sortOrderByTargetId, page and ipp are required integers.
	        int   sortOrderByTargetId = p.getInt("sortOrderByTargetId");
	        int   page = p.getInt("page");
	        int   ipp = p.getInt("ipp");
	        final PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);

	        RegularRankingApi.getRegularRankings(categoryId, sortOrderByTargetId, page, ipp, delegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(params);
            ErrorResponder.sendError(new PlatformDelegate(delegateId, requestId)
                    , "System error: Invalid JSON");
        }

        return requestId;
    }

    /**
     * Fetches top ranks of a regular ranking.
     *
     * @param delegateId Delegate ID should exists if user wants a result via callback.
     * @param params
     * <table>
     * <tr><td><em>categoryId</em> </td><td>Category ID.</td></tr>
     * <tr><td><em>targetId</em> </td><td>Target ID.</td></tr>
     * <tr><td><em>page</em> </td><td>The page to be fetched.</td></tr>
     * <tr><td><em>ipp</em> </td><td> Number of entries in a page.</td></tr>
     * </table>
     * @return request ID, or 0 when no callback is requested.
     */
    public static int sakashoRegularRankingGetRegularRankingTopRanks(final int delegateId, final String params) {
        final int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;

        try {
	        JSONObject p = new JSONObject(params);
	        String    categoryId = JsonFieldReader.getString(p, "categoryId", null);
	        // categoryId and targetId fall back to null; page and ipp are required.
	        String    targetId = JsonFieldReader.getString(p, "targetId", null);
	        int   page = p.getInt("page");
	        int   ipp = p.getInt("ipp");
	        final PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);

	        RegularRankingApi.getRegularRankingTopRanks(categoryId, targetId, page, ipp, delegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(params);
            ErrorResponder.sendError(new PlatformDelegate(delegateId, requestId)
                    , "System error: Invalid JSON");

        }

        return requestId;
    }

    /**
     * Fetches regular ranking ranks around target 
     *
     * @param delegateId Delegate ID should exists if user wants a result via callback.
     * @param params
     * <table>
     * <tr><td><em>categoryId</em> </td><td>Category ID.</td></tr>
     * <tr><td><em>targetId</em> </td><td>Target ID.</td></tr>
     * <tr><td><em>from</em> </td><td>The order of the first rank to be fetched.</td></tr>
     * <tr><td><em>to</em> </td><td> The order of the last rank to be fetched.</td></tr>
     * <tr><td><em>playerId</em> </td><td>Player ID. [Optional]</td></tr>
     * </table>
     * @return request ID, or 0 when no callback is requested.
     */
    public static int sakashoRegularRankingGetRegularRankingRanksAroundTarget(final int delegateId, final String params) {
        final int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;

        try {
	        JSONObject p = new JSONObject(params);
	        String    categoryId = JsonFieldReader.getString(p, "categoryId", null);
	        String    targetId = JsonFieldReader.getString(p, "targetId", null);
	        int   from = p.getInt("from");
	        int   to = p.getInt("to");
	        // playerId is optional and passed as null when absent; from and to are required.
	        Integer   playerId = JsonFieldReader.getValue(p, "playerId");  // optional
	        final PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);

	        RegularRankingApi.getRegularRankingRanksAroundTarget(categoryId, targetId, from, to, playerId, delegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(params);
            ErrorResponder.sendError(new PlatformDelegate(delegateId, requestId)
                    , "System error: Invalid JSON");
        }
        

        return requestId;
    }


    /*
     * Static entry points that each take a caller-chosen callback id and a JSON payload string, and
     * return the request id the reply will carry. A reply can only be matched by that id when
     * callbackId is positive.
     */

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
                SakashoSystem.getLogger();
                new StringBuilder("System error. Invalid JSON: ").append(payload);
                // Errors here are reported with request id 0 because this method never draws one.
                // The method always returns 0.
                ErrorResponder.sendError(new PlatformDelegate(callbackId, 0), "System error: Invalid JSON");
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
                SakashoSystem.getLogger();
                new StringBuilder("System error. Invalid JSON: ").append(payload);
                ErrorResponder.sendError(new PlatformDelegate(callbackId, 0), "System error: Invalid JSON");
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
                SakashoSystem.getLogger();
                new StringBuilder("System error. Invalid JSON: ").append(payload);
                ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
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
                SakashoSystem.getLogger();
                new StringBuilder("System error. Invalid JSON: ").append(payload);
                ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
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
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            // The catch takes any Exception, including one thrown inside the API call itself. Such
            // failures are also reported as "Invalid JSON", and they use the same request id that
            // the method returns.
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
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
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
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
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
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
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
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
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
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
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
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
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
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
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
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
        // Like the device token call, this one always uses request id 0 and returns 0, even for a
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
            PushNotificationApi.updateDeviceToken(JsonFieldReader.getString(json, "deviceToken", null));
        } catch (Exception err) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, 0), "System error: Invalid JSON");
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
            // strings with null as the fallback, so only those two, "recipientIds" parsing or an
            // unreadable payload can fail here.
            PushNotificationApi.sendPushNotification(
                    recipientIdsArray,
                    JsonFieldReader.getString(json, "message", null),
                    JsonFieldReader.getValue(json, "timeToLive"),
                    JsonFieldReader.getString(json, "iOSCategory", null),
                    JsonFieldReader.getValue(json, "iOSBadgeNumber"),
                    JsonFieldReader.getString(json, "iOSSoundPath", null),
                    JsonFieldReader.getString(json, "androidMessageTitle", null),
                    JsonFieldReader.getString(json, "androidCollapseKey", null),
                    JsonFieldReader.getString(json, "androidLargeIconName", null),
                    JsonFieldReader.getString(json, "androidLargeIconUrl", null),
                    JsonFieldReader.getString(json, "androidSmallIconName", null),
                    JsonFieldReader.getString(json, "extras", null),
                    new PlatformDelegate(callbackId, requestId));
        } catch (Exception err) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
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
                    JsonFieldReader.getValue(json, "timeToLive"),
                    JsonFieldReader.getString(json, "iOSCategory", null),
                    JsonFieldReader.getValue(json, "iOSBadgeNumber"),
                    JsonFieldReader.getString(json, "iOSSoundPath", null),
                    JsonFieldReader.getString(json, "androidMessageTitle", null),
                    JsonFieldReader.getString(json, "androidCollapseKey", null),
                    JsonFieldReader.getString(json, "androidLargeIconName", null),
                    JsonFieldReader.getString(json, "androidLargeIconUrl", null),
                    JsonFieldReader.getString(json, "androidSmallIconName", null),
                    JsonFieldReader.getString(json, "extras", null),
                    new PlatformDelegate(callbackId, requestId));
        } catch (Exception err) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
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
                    JsonFieldReader.getValue(json, "timeToLive"),
                    JsonFieldReader.getString(json, "iOSCategory", null),
                    JsonFieldReader.getValue(json, "iOSBadgeNumber"),
                    JsonFieldReader.getString(json, "iOSSoundPath", null),
                    JsonFieldReader.getString(json, "androidMessageTitle", null),
                    JsonFieldReader.getString(json, "androidCollapseKey", null),
                    JsonFieldReader.getString(json, "androidLargeIconName", null),
                    JsonFieldReader.getString(json, "androidLargeIconUrl", null),
                    JsonFieldReader.getString(json, "androidSmallIconName", null),
                    JsonFieldReader.getString(json, "extras", null),
                    new PlatformDelegate(callbackId, requestId));
        } catch (Exception err) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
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
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, 0), "System error: Invalid JSON");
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
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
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
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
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
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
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
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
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
                    JsonFieldReader.getValue(json, "inReplyToUid"),
                    new PlatformDelegate(callbackId, requestId));
        } catch (Exception err) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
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
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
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
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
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
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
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
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(payload);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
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

    /*
     * Entry points that parse their JSON arguments and forward each call to the matching
     * platform API, passing a {@link PlatformDelegate} that carries the callback ID and the
     * returned call ID. A call ID of 0 is returned when no callback was requested.
     */
    // ── Hadoop ────────────────────────────────────────────────────────────────

    public static int sakashoHadoopLogSendLogToHadoop(int cbId, String argsJson) {
        // A call ID is drawn only when cbId is positive. Zero or a negative value means no
        // callback was asked for, so no ID is used up and 0 is returned. The ID is taken before
        // parsing so that a parse failure can still be answered under the same ID the caller gets
        // back.
        int id = cbId > 0 ? SakashoSystem.nextRequestId() : 0;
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
            SakashoSystem.getLogger();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            // Every exception from the try block ends up here, not only malformed JSON. A missing
            // or mistyped required key, a non-object log entry, or an exception from the forwarded
            // API call itself is also reported as "Invalid JSON". The reply uses a new delegate
            // with the same cbId and call ID, so it arrives under the ID this method returns.
            ErrorResponder.sendError(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    // ── Birthday ──────────────────────────────────────────────────────────────

    public static int sakashoBirthdaySetBirthday(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject args = new JSONObject(argsJson);
            // year and month are both required, because getInt throws on a missing key and
            // BirthdayApi is then never reached. No range check is made here.
            BirthdayApi.setBirthday(args.getInt("year"), args.getInt("month"),
                new PlatformDelegate(cbId, id));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.sendError(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    /**
     * argsJson is never read and there is no try block here. An exception from the API call
     * therefore reaches the caller directly instead of being answered through ErrorResponder.
     */
    public static int sakashoBirthdayGetAgeZone(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextRequestId() : 0;
        BirthdayApi.getAgeZone(new PlatformDelegate(cbId, id));
        return id;
    }

    public static int sakashoBirthdayJudgeAgeMatching(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextRequestId() : 0;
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
            SakashoSystem.getLogger();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.sendError(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    // ── Achievement ───────────────────────────────────────────────────────────

    public static int sakashoAchievementGetAchievements(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextRequestId() : 0;
        // No arguments are read. As with the other parameterless calls, an exception propagates to
        // the caller.
        AchievementApi.getAchievements(new PlatformDelegate(cbId, id));
        return id;
    }

    public static int sakashoAchievementGetAchievementRecords(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextRequestId() : 0;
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
            SakashoSystem.getLogger();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.sendError(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    public static int sakashoAchievementClaimAchievementPrizes(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextRequestId() : 0;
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
            SakashoSystem.getLogger();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.sendError(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    public static int sakashoAchievementClaimAchievementPrizesAndSave(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextRequestId() : 0;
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
            String playerData = JsonFieldReader.getString(args, "playerData", null);
            boolean asReceived = args.getBoolean("asReceived");
            boolean replace = args.getBoolean("replace");
            // All five values are read before this call. A missing or non-boolean asReceived or
            // replace therefore aborts before any prize is claimed or any data is saved.
            AchievementApi.claimAchievementPrizesAndSave(keys, names, playerData,
                asReceived, replace, new PlatformDelegate(cbId, id));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.sendError(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    // ── RepeatedAchievement ───────────────────────────────────────────────────

    public static int sakashoRepeatedAchievementGetAchievements(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextRequestId() : 0;
        RepeatedAchievementApi.getAchievements(new PlatformDelegate(cbId, id));
        return id;
    }

    public static int sakashoRepeatedAchievementGetAchievementRecords(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextRequestId() : 0;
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
            SakashoSystem.getLogger();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.sendError(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    public static int sakashoRepeatedAchievementClaimAchievementPrizes(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextRequestId() : 0;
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
            SakashoSystem.getLogger();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.sendError(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    public static int sakashoRepeatedAchievementClaimAchievementPrizesAndSave(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextRequestId() : 0;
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
            String playerData = JsonFieldReader.getString(args, "playerData", null);
            boolean asReceived = args.getBoolean("asReceived");
            boolean replace = args.getBoolean("replace");
            // Nothing reaches RepeatedAchievementApi unless every field above parsed.
            RepeatedAchievementApi.claimAchievementPrizesAndSave(keys, names, playerData,
                asReceived, replace, new PlatformDelegate(cbId, id));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.sendError(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    // ── ItemSet ───────────────────────────────────────────────────────────────

    public static int sakashoItemSetGetItemSetRecord(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject args = new JSONObject(argsJson);
            String itemSetName = JsonFieldReader.getString(args, "itemSetName", null);
            // The JSON keys carry a "Display" part that the local names drop. Both digit counts
            // are required ints, and itemSetName uses a null fallback.
            int itemProbabilityDigit = args.getInt("itemProbabilityDisplayDigit");
            int groupKeyProbabilityDigit = args.getInt("groupKeyProbabilityDisplayDigit");
            ItemSetApi.getItemSetRecord(itemSetName, itemProbabilityDigit,
                groupKeyProbabilityDigit, new PlatformDelegate(cbId, id));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.sendError(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    // ── SupportSite ───────────────────────────────────────────────────────────

    public static int sakashoSupportSiteGetToken(int cbId, String argsJson) {
        // The SupportSite getters that take no parameters all ignore argsJson and have no try
        // block, so their failures are not turned into error callbacks.
        int id = cbId > 0 ? SakashoSystem.nextRequestId() : 0;
        SupportSiteApi.getToken(new PlatformDelegate(cbId, id));
        return id;
    }

    public static int sakashoSupportSiteGetInformationURL(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextRequestId() : 0;
        SupportSiteApi.getInformationUrl(new PlatformDelegate(cbId, id));
        return id;
    }

    public static int sakashoSupportSiteGetInquiryURL(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextRequestId() : 0;
        SupportSiteApi.getInquiryUrl(new PlatformDelegate(cbId, id));
        return id;
    }

    public static int sakashoSupportSiteGetOpinionURL(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextRequestId() : 0;
        SupportSiteApi.getOpinionUrl(new PlatformDelegate(cbId, id));
        return id;
    }

    public static int sakashoSupportSiteGetCommonTemplateURL(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject args = new JSONObject(argsJson);
            String name = JsonFieldReader.getString(args, "name", null);
            // name has a null fallback, so a missing "name" still reaches the API as null rather
            // than being rejected.
            SupportSiteApi.getCommonTemplateUrl(name, new PlatformDelegate(cbId, id));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.sendError(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    public static int sakashoSupportSiteGetRemainingForCurrencyIdsURL(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextRequestId() : 0;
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
            SakashoSystem.getLogger();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.sendError(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    public static int sakashoSupportSiteGetConstrainedPlayerDataURL(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextRequestId() : 0;
        SupportSiteApi.getConstrainedPlayerDataUrl(new PlatformDelegate(cbId, id));
        return id;
    }

    public static int sakashoSupportSiteGetConstrainedPlayerDataEditURL(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject args = new JSONObject(argsJson);
            String label = JsonFieldReader.getString(args, "label", null);
            // label has a null fallback, so the API call is made even when "label" is absent.
            SupportSiteApi.getConstrainedPlayerDataEditUrl(label, new PlatformDelegate(cbId, id));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.sendError(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    public static int sakashoSupportSiteGetOriginalTemplateURL(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject args = new JSONObject(argsJson);
            String name = JsonFieldReader.getString(args, "name", null);
            SupportSiteApi.getOriginalTemplateUrl(name, new PlatformDelegate(cbId, id));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.sendError(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    public static int sakashoSupportSiteGetViolationReportURL(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject args = new JSONObject(argsJson);
            // offenderPlayerId is required, while the offender name and the extra violation
            // content are read with a null fallback.
            int offenderId = args.getInt("offenderPlayerId");
            String offenderName = JsonFieldReader.getString(args, "offenderPlayerName", null);
            String violationExtra = JsonFieldReader.getString(args, "violationContentExtra", null);
            SupportSiteApi.getViolationReportUrl(offenderId, offenderName, violationExtra,
                new PlatformDelegate(cbId, id));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.sendError(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    public static int sakashoSupportSiteGetGuildBbsThreadURL(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextRequestId() : 0;
        SupportSiteApi.getGuildBbsThreadUrl(new PlatformDelegate(cbId, id));
        return id;
    }

    public static int sakashoSupportSiteSetLocaleAndTimeZone(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject args = new JSONObject(argsJson);
            // locale and timeZone are read independently, so either one may fall back to null
            // while the other is set.
            String locale = JsonFieldReader.getString(args, "locale", null);
            String timeZone = JsonFieldReader.getString(args, "timeZone", null);
            SupportSiteApi.setLocaleAndTimeZone(locale, timeZone, new PlatformDelegate(cbId, id));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.sendError(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    public static int sakashoSupportSiteGetLocaleAndTimeZone(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextRequestId() : 0;
        SupportSiteApi.getLocaleAndTimeZone(new PlatformDelegate(cbId, id));
        return id;
    }

    public static int sakashoSupportSiteGetQuestionnaireListURL(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextRequestId() : 0;
        SupportSiteApi.getQuestionnaireListUrl(new PlatformDelegate(cbId, id));
        return id;
    }

    public static int sakashoSupportSiteGetQuestionnaireDetailURL(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject args = new JSONObject(argsJson);
            String uniqueKey = JsonFieldReader.getString(args, "uniqueKey", null);
            // uniqueKey has a null fallback, so an absent key does not stop the request.
            SupportSiteApi.getQuestionnaireDetailUrl(uniqueKey, new PlatformDelegate(cbId, id));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.sendError(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    public static int sakashoSupportSiteGetInformationDetailURL(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject args = new JSONObject(argsJson);
            String keyName = JsonFieldReader.getString(args, "keyName", null);
            // keyName has a null fallback, so an absent key does not stop the request.
            SupportSiteApi.getInformationDetailUrl(keyName, new PlatformDelegate(cbId, id));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.sendError(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    public static int sakashoSupportSiteGetInformationTopURL(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextRequestId() : 0;
        SupportSiteApi.getInformationTopUrl(new PlatformDelegate(cbId, id));
        return id;
    }

    public static int sakashoSupportSiteBuildUrl(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject args = new JSONObject(argsJson);
            String path = JsonFieldReader.getString(args, "path", null);
            // The JSON key "lang" supplies the overrideLocale parameter, and the path is read
            // under "path".
            String overrideLocale = JsonFieldReader.getString(args, "lang", null);
            SupportSiteApi.buildUrl(path, overrideLocale, new PlatformDelegate(cbId, id));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.sendError(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    // ── Opinion ───────────────────────────────────────────────────────────────

    public static int sakashoOpinionGetOpinionCategories(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextRequestId() : 0;
        OpinionApi.getOpinionCategories(new PlatformDelegate(cbId, id));
        return id;
    }

    public static int sakashoOpinionPostOpinion(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject args = new JSONObject(argsJson);
            // categoryId goes through JsonFieldReader.getValue rather than args.getInt, so a
            // missing category reaches the API as null instead of failing the call.
            OpinionApi.postOpinion(JsonFieldReader.getValue(args, "categoryId"),
                JsonFieldReader.getString(args, "message", null), new PlatformDelegate(cbId, id));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.sendError(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    // ── BbsThread ─────────────────────────────────────────────────────────────

    public static int sakashoBbsGetThreadCommentRecord(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject args = new JSONObject(argsJson);
            // threadId and commentIndex are both required ints.
            int threadId = args.getInt("threadId");
            int commentIndex = args.getInt("commentIndex");
            BbsThreadApi.getThreadCommentRecord(threadId, commentIndex, new PlatformDelegate(cbId, id));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.sendError(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    public static int sakashoBbsGetThreadComments(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextRequestId() : 0;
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
            SakashoSystem.getLogger();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.sendError(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

    public static int sakashoBbsGetThreadCommentMarks(int cbId, String argsJson) {
        int id = cbId > 0 ? SakashoSystem.nextRequestId() : 0;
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
            SakashoSystem.getLogger();
            StringBuilder sb = new StringBuilder("System error. Invalid JSON: ");
            sb.append(argsJson);
            ErrorResponder.sendError(new PlatformDelegate(cbId, id), "System error: Invalid JSON");
        }
        return id;
    }

/**
 * Entry points that turn a JSON argument string into calls on the feature APIs. Each one returns a
 * request id at once, and the outcome, success or error, is delivered through a PlatformDelegate
 * that carries the same callbackId and requestId.
 */
  /**
   * Fetches a page of threads. Every numeric and boolean field is required, while threadGroup may
   * be left out and then goes through as null.
   */
  public static int sakashoBbsGetThreads(int callbackId, String json) {
    // A request id is drawn only when callbackId is positive. With callbackId 0 or below, no id is
    // used up, the method returns 0, and the delegate is built as (callbackId, 0).
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      // All fields are read while the arguments are being evaluated, so a missing or non-numeric
      // field throws before getThreads runs and no partial request is ever sent.
      final JSONObject input = new JSONObject(json);
      BbsThreadApi.getThreads(
        input.getInt("op"),
        input.getInt("threadOwnerId"),
        JsonFieldReader.getString(input, "threadGroup", null),
        input.getBoolean("excludeBlockedThreads"),
        input.getInt("sortKey"),
        input.getInt("sortOrder"),
        input.getInt("page"),
        input.getInt("ipp"),
        new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogger();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      // The error goes to a fresh delegate with the same ids, so the caller sees it on the
      // callback it passed. This catch also covers any exception thrown synchronously by the API
      // call, and that is reported with the same "Invalid JSON" message.
      ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    // The id is returned on the error path too, so the caller can match the error callback to this
    // call.
    return requestId;
  }

  /**
   * Creates a thread. The numeric limits and applyOwnerBlacklist are required, and the four
   * strings and three id lists are optional.
   */
  public static int sakashoBbsCreateThread(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      final JSONObject input = new JSONObject(json);
      final String title = JsonFieldReader.getString(input, "title", null);
      final String detail = JsonFieldReader.getString(input, "detail", null);
      final String threadGroup = JsonFieldReader.getString(input, "threadGroup", null);
      final String extra = JsonFieldReader.getString(input, "extra", null);
      final int minCommentBytes = input.getInt("minCommentBytes");
      final int maxCommentBytes = input.getInt("maxCommentBytes");
      final int maxComments = input.getInt("maxComments");
      final int expireDays = input.getInt("expireDays");
      final int threadScore = input.getInt("threadScore");
      // optJSONArray yields null both when the key is absent and when its value is not an array.
      // Null is passed on as null, which is not the same as an empty list: [] becomes an int[0].
      final JSONArray readArray = input.optJSONArray("readPlayerIds");
      int[] readPlayerIds = null;
      if (null != readArray) {
        readPlayerIds = new int[readArray.length()];
        for (int i = 0; i < readPlayerIds.length; i++) {
          // Order is kept. If any element cannot be read as an int, the whole call fails through
          // the catch; for example [3, "x"] sends nothing.
          readPlayerIds[i] = readArray.getInt(i);
        }
      }
      final JSONArray writeArray = input.optJSONArray("writePlayerIds");
      int[] writePlayerIds = null;
      if (null != writeArray) {
        writePlayerIds = new int[writeArray.length()];
        for (int i = 0; i < writePlayerIds.length; i++) {
          writePlayerIds[i] = writeArray.getInt(i);
        }
      }
      final JSONArray updateArray = input.optJSONArray("updatePlayerIds");
      int[] updatePlayerIds = null;
      if (null != updateArray) {
        updatePlayerIds = new int[updateArray.length()];
        for (int i = 0; i < updatePlayerIds.length; i++) {
          updatePlayerIds[i] = updateArray.getInt(i);
        }
      }
      // This is read as an int, not a boolean, so the JSON must hold a number here.
      final int applyOwnerBlacklist = input.getInt("applyOwnerBlacklist");
      BbsThreadApi.createThread(
        title,
        detail,
        threadGroup,
        extra,
        minCommentBytes,
        maxCommentBytes,
        maxComments,
        expireDays,
        threadScore,
        readPlayerIds,
        writePlayerIds,
        updatePlayerIds,
        applyOwnerBlacklist,
        new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogger();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  /**
   * Posts a comment. threadId, replyTo and sage are required, and content, nickname and extra
   * default to null.
   */
  public static int sakashoBbsCreateThreadComment(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      final JSONObject input = new JSONObject(json);
      BbsThreadApi.createThreadComment(
        input.getInt("threadId"),
        JsonFieldReader.getString(input, "content", null),
        JsonFieldReader.getString(input, "nickname", null),
        JsonFieldReader.getString(input, "extra", null),
        input.getInt("replyTo"),
        input.getBoolean("sage"),
        new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogger();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  /**
   * Same field set and rules as sakashoBbsCreateThread plus a required threadId that comes first.
   * Keep both parsers in step when adding fields.
   */
  public static int sakashoBbsUpdateThread(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      final JSONObject input = new JSONObject(json);
      final int threadId = input.getInt("threadId");
      final String title = JsonFieldReader.getString(input, "title", null);
      final String detail = JsonFieldReader.getString(input, "detail", null);
      final String threadGroup = JsonFieldReader.getString(input, "threadGroup", null);
      final String extra = JsonFieldReader.getString(input, "extra", null);
      final int minCommentBytes = input.getInt("minCommentBytes");
      final int maxCommentBytes = input.getInt("maxCommentBytes");
      final int maxComments = input.getInt("maxComments");
      final int expireDays = input.getInt("expireDays");
      final int threadScore = input.getInt("threadScore");
      final JSONArray readArray = input.optJSONArray("readPlayerIds");
      int[] readPlayerIds = null;
      if (null != readArray) {
        readPlayerIds = new int[readArray.length()];
        for (int i = 0; i < readPlayerIds.length; i++) {
          readPlayerIds[i] = readArray.getInt(i);
        }
      }
      final JSONArray writeArray = input.optJSONArray("writePlayerIds");
      int[] writePlayerIds = null;
      if (null != writeArray) {
        writePlayerIds = new int[writeArray.length()];
        for (int i = 0; i < writePlayerIds.length; i++) {
          writePlayerIds[i] = writeArray.getInt(i);
        }
      }
      final JSONArray updateArray = input.optJSONArray("updatePlayerIds");
      int[] updatePlayerIds = null;
      if (null != updateArray) {
        updatePlayerIds = new int[updateArray.length()];
        for (int i = 0; i < updatePlayerIds.length; i++) {
          updatePlayerIds[i] = updateArray.getInt(i);
        }
      }
      final int applyOwnerBlacklist = input.getInt("applyOwnerBlacklist");
      BbsThreadApi.updateThread(
        threadId,
        title,
        detail,
        threadGroup,
        extra,
        minCommentBytes,
        maxCommentBytes,
        maxComments,
        expireDays,
        threadScore,
        readPlayerIds,
        writePlayerIds,
        updatePlayerIds,
        applyOwnerBlacklist,
        new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogger();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  /**
   * Edits the comment at commentIndex in threadId. Both indices are required.
   */
  public static int sakashoBbsUpdateThreadComment(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      final JSONObject input = new JSONObject(json);
      BbsThreadApi.updateThreadComment(
        input.getInt("threadId"),
        input.getInt("commentIndex"),
        JsonFieldReader.getString(input, "content", null),
        JsonFieldReader.getString(input, "nickname", null),
        JsonFieldReader.getString(input, "extra", null),
        input.getInt("replyTo"),
        input.getBoolean("sage"),
        new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogger();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  /**
   * markType is passed through as given. The unmark method below reads the same three fields.
   */
  public static int sakashoBbsMarkThreadComment(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      final JSONObject input = new JSONObject(json);
      BbsThreadApi.markThreadComment(
        input.getInt("threadId"),
        input.getInt("commentIndex"),
        input.getInt("markType"),
        new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogger();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  public static int sakashoBbsUnmarkThreadComment(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      final JSONObject input = new JSONObject(json);
      BbsThreadApi.unmarkThreadComment(
        input.getInt("threadId"),
        input.getInt("commentIndex"),
        input.getInt("markType"),
        new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogger();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  public static int sakashoBbsDeleteThread(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      final JSONObject input = new JSONObject(json);
      BbsThreadApi.deleteThread(
        input.getInt("threadId"),
        new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogger();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  public static int sakashoBbsDeleteThreadComment(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      final JSONObject input = new JSONObject(json);
      BbsThreadApi.deleteThreadComment(
        input.getInt("threadId"),
        input.getInt("commentIndex"),
        new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogger();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  /**
   * The json argument is ignored and nothing is parsed, so there is no catch here. An exception
   * from the API call reaches the caller instead of the callback.
   */
  public static int sakashoGameServerLinkageGetLinkagePlayerToken(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    GameServerLinkageApi.getLinkagePlayerToken(new PlatformDelegate(callbackId, requestId));
    return requestId;
  }

  /**
   * productId and quantity are both required ints.
   */
  public static int sakashoNormalLotProductGetNormalLotItems(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      final JSONObject input = new JSONObject(json);
      NormalLotApi.getNormalLotItems(
        input.getInt("productId"),
        input.getInt("quantity"),
        new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogger();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  public static int sakashoPlayerCounterGetPlayerCounterMasters(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      final JSONObject input = new JSONObject(json);
      // Unlike the other string fields in this class, label is read with readRequiredString
      // instead of defaulting to null.
      PlayerCounterApi.request(
        JsonFieldReader.readRequiredString(input, "label"),
        input.getInt("page"),
        input.getInt("ipp"),
        new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogger();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  /**
   * playerCounterMasterName may be absent (null). playerIds follows the null-versus-empty rule of
   * the thread id lists.
   */
  public static int sakashoPlayerCounterGetPlayerCounters(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      final JSONObject input = new JSONObject(json);
      final String playerCounterMasterName = JsonFieldReader.getString(input, "playerCounterMasterName", null);
      final JSONArray playerIdsArray = input.optJSONArray("playerIds");
      int[] playerIds = null;
      if (null != playerIdsArray) {
        playerIds = new int[playerIdsArray.length()];
        for (int i = 0; i < playerIds.length; i++) {
          playerIds[i] = playerIdsArray.getInt(i);
        }
      }
      PlayerCounterApi.getPlayerCounters(
        playerCounterMasterName,
        playerIds,
        new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogger();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  /**
   * playerId and countDelta are required, and the name may be null.
   */
  public static int sakashoPlayerCounterUpdatePlayerCounter(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      final JSONObject input = new JSONObject(json);
      final String playerCounterMasterName = JsonFieldReader.getString(input, "playerCounterMasterName", null);
      final int playerId = input.getInt("playerId");
      final int countDelta = input.getInt("countDelta");
      PlayerCounterApi.updatePlayerCounter(
        playerCounterMasterName,
        playerId,
        countDelta,
        new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogger();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  public static int sakashoPlayerCounterGetPlayersCounters(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      // A missing or non-array "criteria" passes null to getPlayersCounters, and [] passes an
      // empty array.
      final JSONArray array = new JSONObject(json).optJSONArray("criteria");
      PlayerCounterCriteria[] criteria = null;
      if (null != array) {
        criteria = new PlayerCounterCriteria[array.length()];
        for (int i = 0; i < criteria.length; i++) {
          criteria[i] = new PlayerCounterCriteria();
          // Each element must be a JSON object, or getJSONObject throws and the whole request
          // fails. What is then read from it is up to readJson.
          criteria[i].readJson(array.getJSONObject(i));
        }
      }
      PlayerCounterApi.getPlayersCounters(criteria, new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogger();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  /**
   * Builds one update per array element, in order. A missing key gives null, as with the other
   * lists.
   */
  public static int sakashoPlayerCounterUpdatePlayerCounters(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      final JSONArray array = new JSONObject(json).optJSONArray("playerCounterInfo");
      PlayerCounterUpdate[] playerCounterInfo = null;
      if (null != array) {
        playerCounterInfo = new PlayerCounterUpdate[array.length()];
        for (int i = 0; i < playerCounterInfo.length; i++) {
          playerCounterInfo[i] = new PlayerCounterUpdate();
          final JSONObject jo = array.getJSONObject(i);
          // playerId and countDelta are required in every entry, so one bad entry fails the whole
          // batch and nothing is sent.
          playerCounterInfo[i].playerId = jo.getInt("playerId");
          playerCounterInfo[i].playerCounterMasterName = JsonFieldReader.getString(jo, "playerCounterMasterName", null);
          playerCounterInfo[i].countDelta = jo.getInt("countDelta");
        }
      }
      PlayerCounterApi.updatePlayerCounters(playerCounterInfo, new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogger();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  /**
   * Takes no arguments: json is not read and no catch is set up, so exceptions from the call go to
   * the caller.
   */
  public static int sakashoMasterGroupGetMasterGroups(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    MasterGroupApi.getMasterGroups(new PlatformDelegate(callbackId, requestId));
    return requestId;
  }

  public static int sakashoMasterGroupGetMasterGroupRecords(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      // A missing key gives null, and [] gives an empty array. Elements are read with getString.
      final JSONArray array = new JSONObject(json).optJSONArray("masterGroupNames");
      String[] masterGroupNames = null;
      if (null != array) {
        masterGroupNames = new String[array.length()];
        for (int i = 0; i < masterGroupNames.length; i++) {
          masterGroupNames[i] = array.getString(i);
        }
      }
      MasterGroupApi.getMasterGroupRecords(masterGroupNames, new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogger();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  /**
   * page and ipp are both required.
   */
  public static int sakashoPlayerBlacklistGetBlacklist(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      final JSONObject input = new JSONObject(json);
      PlayerBlacklist.getBlacklist(
        input.getInt("page"),
        input.getInt("ipp"),
        new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogger();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  /**
   * The single playerId is required. sakashoPlayerBlacklistIsOnBlacklistOf reads the same field.
   */
  public static int sakashoPlayerBlacklistIsBlacklisted(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      final JSONObject input = new JSONObject(json);
      PlayerBlacklist.isBlacklisted(
        input.getInt("playerId"),
        new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogger();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  public static int sakashoPlayerBlacklistIsOnBlacklistOf(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      final JSONObject input = new JSONObject(json);
      PlayerBlacklist.isOnBlacklistOf(
        input.getInt("playerId"),
        new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogger();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  public static int sakashoPlayerBlacklistAddToBlacklist(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      // playerIds follows the same null-versus-empty rule, and every element must be readable as
      // an int.
      final JSONArray array = new JSONObject(json).optJSONArray("playerIds");
      int[] playerIds = null;
      if (null != array) {
        playerIds = new int[array.length()];
        for (int i = 0; i < playerIds.length; i++) {
          playerIds[i] = array.getInt(i);
        }
      }
      PlayerBlacklist.addToBlacklist(playerIds, new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogger();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  public static int sakashoPlayerBlacklistRemoveFromBlacklist(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      // Same parsing as the add method, but the ids go to removeFromBlacklist.
      final JSONArray array = new JSONObject(json).optJSONArray("playerIds");
      int[] playerIds = null;
      if (null != array) {
        playerIds = new int[array.length()];
        for (int i = 0; i < playerIds.length; i++) {
          playerIds[i] = array.getInt(i);
        }
      }
      PlayerBlacklist.removeFromBlacklist(playerIds, new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogger();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  /**
   * json is ignored and the call is not wrapped, so a thrown exception reaches the caller rather
   * than the callback.
   */
  public static int sakashoVotingGetActiveSchedules(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    VotingApi.getActiveSchedules(new PlatformDelegate(callbackId, requestId));
    return requestId;
  }

  public static int sakashoVotingGetActiveSchedulesByKeys(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      // A missing key gives null, and [] gives an empty array.
      final JSONArray array = new JSONObject(json).optJSONArray("uniqueKeys");
      String[] uniqueKeys = null;
      if (null != array) {
        uniqueKeys = new String[array.length()];
        for (int i = 0; i < uniqueKeys.length; i++) {
          uniqueKeys[i] = array.getString(i);
        }
      }
      VotingApi.getActiveSchedulesByKeys(
        uniqueKeys,
        new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogger();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  public static int sakashoVotingGetVoteCounts(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      final JSONObject input = new JSONObject(json);
      final String uniqueKey = JsonFieldReader.getString(input, "uniqueKey", null);
      // Both times are read as int, so the JSON values must fit in a 32-bit int.
      final int fromDatetimeUnixtime = input.getInt("fromDatetimeUnixtime");
      final int toDatetimeUnixtime = input.getInt("toDatetimeUnixtime");
      VotingApi.getVoteCounts(
        uniqueKey,
        fromDatetimeUnixtime,
        toDatetimeUnixtime,
        new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogger();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  /**
   * currencyId and numOfVotes are required ints, and uniqueKey and boxKey default to null when
   * absent.
   */
  public static int sakashoVotingVote(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      final JSONObject input = new JSONObject(json);
      final String uniqueKey = JsonFieldReader.getString(input, "uniqueKey", null);
      final String boxKey = JsonFieldReader.getString(input, "boxKey", null);
      final int currencyId = input.getInt("currencyId");
      final int numOfVotes = input.getInt("numOfVotes");
      VotingApi.vote(
        uniqueKey,
        boxKey,
        currencyId,
        numOfVotes,
        new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogger();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }


    /*
     * Each entry point below takes a callback id and a JSON object string, starts at most one request, and
     * returns that request's id. An id is drawn only when the callback id is positive. Otherwise 0 is
     * returned, but the request still runs and the delegate is still built with 0. Every outcome,
     * success or error, reaches the caller through a PlatformDelegate built from these same two ids.
     */
    public static int sakashoGuildGetGuildRecord(int nativeCallbackId, String params) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        try {
            JSONObject args = new JSONObject(params);
            int guildId = args.getInt("guildId");
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            // guildId is written as decimal digits. Example: 42 gives "/v1/guild/42".
            String guildSegment = "/" + guildId;
            SakashoRequest request = new SakashoRequest();
            request.path = "/v1/guild" + guildSegment;
            request.method = SakashoRequest.GET;
            request.send(new CookedResponseDelegate(delegate));
        }catch(Exception e) {
            SakashoSystem.getLogger();
            // message is built but not logged
            new StringBuilder("System error. Invalid JSON: ").append(params);
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            ErrorResponder.sendError(delegate, "System error: Invalid JSON");
        }
        
        return nativeRequestId;
    }
    
    /**
     * The argument string is never parsed, so this call cannot fail with the Invalid JSON error.
     * The same holds for every entry point here without a try block.
     */
    public static int sakashoGuildGetMyGuildRecord(int nativeCallbackId, String param) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
        StringBuilder builder = new StringBuilder().append("/v1/guild/me");
        SakashoRequest request = new SakashoRequest();
        request.path = builder.toString();
        request.method = SakashoRequest.GET;
        request.send(new CookedResponseDelegate(delegate));
        
        return nativeRequestId;
    }

    public static int sakashoGuildSearchGuilds(int nativeCallbackId, String params) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        try {
            JSONObject args = new JSONObject(params);
            String guildName = JsonFieldReader.getString(args, "name", null);
            Integer pointFrom = JsonFieldReader.getValue(args, "pointFrom");
            Integer pointTo = JsonFieldReader.getValue(args, "pointTo");
            Integer guildPolicyId = JsonFieldReader.getValue(args, "guildPolicyId");
            Integer masterPlayerId = JsonFieldReader.getValue(args, "masterPlayerId");
            Integer autoAccept = JsonFieldReader.getValue(args, "autoAccept");
            Integer sortKey = JsonFieldReader.getValue(args, "sortKey");
            Integer sortOrder = JsonFieldReader.getValue(args, "sortOrder");
            int page = args.getInt("page");
            int ipp = args.getInt("ipp");
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            StringBuilder builder = new StringBuilder();
            builder.append("/v1/guild/search");
            // page and ipp always come first and are required. getInt throws on a missing key, and
            // the catch below reports it. Optional filters follow in this fixed order, each only
            // when its value is non-null. Example: page 2, ipp 20, pointFrom 100 and no other
            // filters give "/v1/guild/search?page=2&ipp=20&point_from=100".
            builder.append("?page=").append(page);
            builder.append("&ipp=").append(ipp);
            // Only the name goes through PathSegmentUtil.encode before it is placed in the query.
            // The integer filters are written as plain decimal digits.
            if (guildName != null) {
                builder.append("&name=").append(PathSegmentUtil.encode(guildName));
            }
            if (pointFrom != null) {
                builder.append("&point_from=").append(pointFrom);
            }
            if (pointTo != null) {
                builder.append("&point_to=").append(pointTo);
            }
            if (guildPolicyId != null) {
                builder.append("&guild_policy_id=").append(guildPolicyId);
            }
            if (masterPlayerId != null) {
                builder.append("&master_player_id=").append(masterPlayerId);
            }
            if (autoAccept != null) {
                builder.append("&auto_accept=").append(autoAccept);
            }
            if (sortKey != null) {
                builder.append("&sort_key=").append(sortKey);
            }
            if (sortOrder != null) {
                builder.append("&sort_order=").append(sortOrder);
            }
            SakashoRequest request = new SakashoRequest();
            request.path = builder.toString();
            request.method = SakashoRequest.GET;
            request.send(new CookedResponseDelegate(delegate));
        }catch(Exception e) {
            SakashoSystem.getLogger();
            // message is built but not logged
            new StringBuilder("System error. Invalid JSON: ").append(params);
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            ErrorResponder.sendError(delegate, "System error: Invalid JSON");
        }
        
        return nativeRequestId;
    }

    public static int sakashoGuildGetMyGuildStatus(int nativeCallbackId, String param) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
        StringBuilder builder = new StringBuilder().append("/v1/guild/me/status");
        SakashoRequest request = new SakashoRequest();
        request.path = builder.toString();
        request.method = SakashoRequest.GET;
        request.send(new CookedResponseDelegate(delegate));
        
        return nativeRequestId;
    }

    public static int sakashoGuildClaimGuildPoint(int nativeCallbackId, String param) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
        StringBuilder builder = new StringBuilder().append("/v1/guild/claim_point");
        SakashoRequest request = new SakashoRequest();
        request.path = builder.toString();
        // This call sends no body and reads no arguments. It differs from the donate call, which
        // posts "point" in a body.
        request.method = SakashoRequest.POST;
        request.send(new CookedResponseDelegate(delegate));
        
        return nativeRequestId;
    }

    public static int sakashoGuildDonateGuildPoint(int nativeCallbackId, String params) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        try {
            JSONObject args = new JSONObject(params);
            // point is required. It is the only field in the body, sent under the same key
            // "point".
            int point = args.getInt("point");
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            StringBuilder builder = new StringBuilder().append("/v1/guild/donate_point");
            JSONObject body = new JSONObject();
            // If building the body fails, the callback receives "Can't make JSON." and the method
            // returns without sending a request. Because the exception is caught here, the outer
            // catch never sends a second error.
            try {
                body.put("point", point);
            }catch(JSONException e) {
                ErrorResponder.sendError(delegate, "Can't make JSON.");
                return nativeRequestId;
            }
            SakashoRequest request = new SakashoRequest();
            request.path = builder.toString();
            request.method = SakashoRequest.POST;
            request.body = new CookedRequestBody(body.toString());
            request.send(new CookedResponseDelegate(delegate));
        }catch(Exception e) {
            SakashoSystem.getLogger();
            // message is built but not logged
            new StringBuilder("System error. Invalid JSON: ").append(params);
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            ErrorResponder.sendError(delegate, "System error: Invalid JSON");
        }
        
        return nativeRequestId;
    }

    public static int sakashoGuildCreateGuild(int nativeCallbackId, String params) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        try {
            JSONObject args = new JSONObject(params);
            String name = JsonFieldReader.getString(args, "name", null);
            String description = JsonFieldReader.getString(args, "description", null);
            // policyId and autoAccept are required: getInt and getBoolean throw when the key is
            // missing. name and description fall back to null when absent and are then passed to
            // the string checks below. org.json's getBoolean also accepts the strings "true" and
            // "false".
            int policyId = args.getInt("policyId");
            boolean autoAccept = args.getBoolean("autoAccept");
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            // A failed string check answers with INVALID_ARGUMENT and returns before any body or
            // request is built, so this callback receives only that error. Only
            // IllegalArgumentException is caught here. Anything else thrown by the checks falls
            // through to the outer catch and is reported as invalid JSON.
            try {
                ArgValidator.validate(name);
                ArgValidator.validate(description);
            }catch(IllegalArgumentException e) {
                ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
                return nativeRequestId;
            }
            StringBuilder builder = new StringBuilder().append("/v1/guild");
            JSONObject body = new JSONObject();
            // The body keys are snake_case while the argument keys are camelCase: "policyId" is
            // sent as "policy_id" and "autoAccept" as "auto_accept".
            try {
                body.put("name", name);
                body.put("description", description);
                body.put("policy_id", policyId);
                body.put("auto_accept", autoAccept);
            }catch(JSONException e) {
                ErrorResponder.sendError(delegate, "Can't make JSON.");
                return nativeRequestId;
            }
            SakashoRequest request = new SakashoRequest();
            request.path = builder.toString();
            request.method = SakashoRequest.POST;
            request.body = new CookedRequestBody(body.toString());
            request.send(new CookedResponseDelegate(delegate));
        }catch(Exception e) {
            SakashoSystem.getLogger();
            // message is built but not logged
            new StringBuilder("System error. Invalid JSON: ").append(params);
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            ErrorResponder.sendError(delegate, "System error: Invalid JSON");
        }
        
        return nativeRequestId;
    }

    public static int sakashoGuildUpdateGuild(int nativeCallbackId, String params) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        try {
            JSONObject args = new JSONObject(params);
            String name = JsonFieldReader.getString(args, "name", null);
            String description = JsonFieldReader.getString(args, "description", null);
            int policyId = args.getInt("policyId");
            boolean autoAccept = args.getBoolean("autoAccept");
            boolean isRecruiting = args.getBoolean("isRecruiting");
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            try {
                ArgValidator.validate(name);
                ArgValidator.validate(description);
            }catch(IllegalArgumentException e) {
                ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
                return nativeRequestId;
            }
            StringBuilder builder = new StringBuilder().append("/v1/guild");
            JSONObject body = new JSONObject();
            try {
                body.put("name", name);
                body.put("description", description);
                body.put("policy_id", policyId);
                body.put("auto_accept", autoAccept);
                body.put("is_recruiting", isRecruiting);
            }catch(JSONException e) {
                ErrorResponder.sendError(delegate, "Can't make JSON.");
                return nativeRequestId;
            }
            SakashoRequest request = new SakashoRequest();
            request.path = builder.toString();
            // Update and create both use the path "/v1/guild" and differ in method: PUT here, POST for
            // create. Update also requires "isRecruiting", which is sent as "is_recruiting", so
            // all five arguments must be present.
            request.method = SakashoRequest.PUT;
            request.body = new CookedRequestBody(body.toString());
            request.send(new CookedResponseDelegate(delegate));
        }catch(Exception e) {
            SakashoSystem.getLogger();
            // message is built but not logged
            new StringBuilder("System error. Invalid JSON: ").append(params);
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            ErrorResponder.sendError(delegate, "System error: Invalid JSON");
        }
        
        return nativeRequestId;
    }

    public static int sakashoGuildGetGuildPolicyRecords(int nativeCallbackId, String params) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
        StringBuilder builder = new StringBuilder().append("/v1/guild/policies");
        SakashoRequest request = new SakashoRequest();
        request.path = builder.toString();
        request.method = SakashoRequest.GET;
        request.send(new CookedResponseDelegate(delegate));
        
        return nativeRequestId;
    }

    public static int sakashoGuildGetGuildMembers(int nativeCallbackId, String params) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        try {
            JSONObject args = new JSONObject(params);
            int guildId = args.getInt("guildId");
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            String guildSegment = "/" + guildId;
            SakashoRequest request = new SakashoRequest();
            // Example: guildId 42 gives "/v1/guild/42/members".
            request.path = "/v1/guild" + guildSegment + "/members";
            request.method = SakashoRequest.GET;
            request.send(new CookedResponseDelegate(delegate));
        }catch(Exception e) {
            SakashoSystem.getLogger();
            // message is built but not logged
            new StringBuilder("System error. Invalid JSON: ").append(params);
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            ErrorResponder.sendError(delegate, "System error: Invalid JSON");
        }
        
        return nativeRequestId;
    }

    public static int sakashoGuildGetMyGuildMembers(int nativeCallbackId, String param) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
        StringBuilder builder = new StringBuilder().append("/v1/guild/me/members");
        SakashoRequest request = new SakashoRequest();
        request.path = builder.toString();
        request.method = SakashoRequest.GET;
        request.send(new CookedResponseDelegate(delegate));
        
        return nativeRequestId;
    }

    public static int sakashoGuildGetGuildRequests(int nativeCallbackId, String reqParams) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        try {
            JSONObject args = new JSONObject(reqParams);
            // All three are required. sort_order is always sent on this path, whereas search adds
            // it only when given.
            int page = args.getInt("page");
            int ipp = args.getInt("ipp");
            int sortOrder = args.getInt("sortOrder");
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            StringBuilder builder = new StringBuilder();
            builder.append("/v1/guild/requests");
            builder.append("?page=").append(page);
            builder.append("&ipp=").append(ipp);
            builder.append("&sort_order=").append(sortOrder);
            SakashoRequest request = new SakashoRequest();
            request.path = builder.toString();
            request.method = SakashoRequest.GET;
            request.send(new CookedResponseDelegate(delegate));
        }catch(Exception e) {
            SakashoSystem.getLogger();
            // message is built but not logged
            new StringBuilder("System error. Invalid JSON: ").append(reqParams);
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            ErrorResponder.sendError(delegate, "System error: Invalid JSON");
        }
        
        return nativeRequestId;
    }

    public static int sakashoGuildSendGuildRequest(int nativeCallbackId, String params) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        try {
            JSONObject args = new JSONObject(params);
            // This call reads the snake_case key "guild_id", unlike the "guildId" read by the
            // record and member lookups. A caller that sends "guildId" here gets the Invalid JSON
            // error.
            int guildId = args.getInt("guild_id");
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            String guildSegment = "/" + guildId;
            SakashoRequest request = new SakashoRequest();
            // Example: guild_id 42 gives "/v1/guild/request/42", sent with POST.
            request.path = "/v1/guild/request" + guildSegment;
            request.method = SakashoRequest.POST;
            request.send(new CookedResponseDelegate(delegate));
        }catch(Exception e) {
            SakashoSystem.getLogger();
            // message is built but not logged
            new StringBuilder("System error. Invalid JSON: ").append(params);
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            ErrorResponder.sendError(delegate, "System error: Invalid JSON");
        }
        
        return nativeRequestId;
    }

    public static int sakashoGuildDeleteGuildRequest(int nativeCallbackId, String param) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
        StringBuilder builder = new StringBuilder().append("/v1/guild/request");
        SakashoRequest request = new SakashoRequest();
        request.path = builder.toString();
        // No guild id is read or sent here. The path is the one used for sending a guild request
        // but without the id segment, and it is sent with DELETE instead of POST.
        request.method = SakashoRequest.DELETE;
        request.send(new CookedResponseDelegate(delegate));
        
        return nativeRequestId;
    }

    public static int sakashoGuildAcceptGuildRequest(int nativeCallbackId, String params) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        try {
            JSONObject args = new JSONObject(params);
            // This call reads "player_id", the same key as rejection. Member deletion reads
            // "playerId" instead.
            int playerId = args.getInt("player_id");
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            String playerSegment = "/" + playerId;
            SakashoRequest request = new SakashoRequest();
            // Example: player_id 5 gives "/v1/guild/request/5/acceptance". Rejection uses the same
            // prefix with "/rejection".
            request.path = "/v1/guild/request" + playerSegment + "/acceptance";
            request.method = SakashoRequest.POST;
            request.send(new CookedResponseDelegate(delegate));
        }catch(Exception e) {
            SakashoSystem.getLogger();
            // message is built but not logged
            new StringBuilder("System error. Invalid JSON: ").append(params);
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            ErrorResponder.sendError(delegate, "System error: Invalid JSON");
        }
        
        return nativeRequestId;
    }

    public static int sakashoGuildRejectGuildRequest(int nativeCallbackId, String params) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        try {
            JSONObject args = new JSONObject(params);
            int playerId = args.getInt("player_id");
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            String playerSegment = "/" + playerId;
            SakashoRequest request = new SakashoRequest();
            request.path = "/v1/guild/request" + playerSegment + "/rejection";
            request.method = SakashoRequest.POST;
            request.send(new CookedResponseDelegate(delegate));
        }catch(Exception e) {
            SakashoSystem.getLogger();
            // message is built but not logged
            new StringBuilder("System error. Invalid JSON: ").append(params);
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            ErrorResponder.sendError(delegate, "System error: Invalid JSON");
        }
        
        return nativeRequestId;
    }

    public static int sakashoGuildSetDenyGuildMasterFlag(int nativeCallbackId, String flagParams) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        try {
            JSONObject args = new JSONObject(flagParams);
            // denyFlag is required and is sent in the body as "deny_flag".
            boolean denyFlag = args.getBoolean("denyFlag");
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            StringBuilder builder = new StringBuilder().append("/v1/guild/deny_guild_master_flag");
            JSONObject body = new JSONObject();
            try {
                body.put("deny_flag", denyFlag);
            }catch(JSONException e) {
                ErrorResponder.sendError(delegate, "Can't make JSON.");
                return nativeRequestId;
            }
            SakashoRequest request = new SakashoRequest();
            request.path = builder.toString();
            request.method = SakashoRequest.POST;
            request.body = new CookedRequestBody(body.toString());
            request.send(new CookedResponseDelegate(delegate));
        }catch(Exception e) {
            SakashoSystem.getLogger();
            // message is built but not logged
            new StringBuilder("System error. Invalid JSON: ").append(flagParams);
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            ErrorResponder.sendError(delegate, "System error: Invalid JSON");
        }
        
        return nativeRequestId;
    }

    public static int sakashoGuildResignGuildMaster(int nativeCallbackId, String param) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
        StringBuilder builder = new StringBuilder().append("/v1/guild/resign/master");
        SakashoRequest request = new SakashoRequest();
        request.path = builder.toString();
        request.method = SakashoRequest.POST;
        request.send(new CookedResponseDelegate(delegate));
        
        return nativeRequestId;
    }

    public static int sakashoGuildArrangeGuildMemberOrder(int nativeCallbackId, String params) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        try {
            JSONObject args = new JSONObject(params);
            // This stays null when "memberPlayerIds" is absent or is not a JSON array, and is then
            // passed on as null. An element that getInt cannot read as an integer throws, and the
            // outer catch reports it.
            int[] memberPlayerIds = null;
            { // int[] memberPlayerIds
                JSONArray memberPlayerIds_ = args.optJSONArray("memberPlayerIds");
                if (memberPlayerIds_!=null) {
                    memberPlayerIds = new int[memberPlayerIds_.length()];
                    for (int i=0; i<memberPlayerIds.length; i++) {
                        memberPlayerIds[i] = memberPlayerIds_.getInt(i);
                    }
                }
            }
            // index is required and is read after the array, so a missing index also ends in the
            // Invalid JSON error.
            int index = args.getInt("index");
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            // Unlike most entry points here, this request is built by GuildMemberApi rather than
            // inline. The delegate is handed over so replies still reach this callback id.
            GuildMemberApi.arrangeGuildMemberOrder(
                memberPlayerIds, index,
                delegate);
        }catch(Exception e) {
            SakashoSystem.getLogger();
            // message is built but not logged
            new StringBuilder("System error. Invalid JSON: ").append(params);
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            ErrorResponder.sendError(delegate, "System error: Invalid JSON");
        }
        
        return nativeRequestId;
    }

    public static int sakashoGuildDeleteGuild(int nativeCallbackId, String param) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
        // Deleting a guild uses POST on "/v1/guild/delete". It does not use DELETE on the
        // guild path.
        StringBuilder builder = new StringBuilder().append("/v1/guild").append("/delete");
        SakashoRequest request = new SakashoRequest();
        request.path = builder.toString();
        request.method = SakashoRequest.POST;
        request.send(new CookedResponseDelegate(delegate));
        
        return nativeRequestId;
    }

    public static int sakashoGuildLeaveGuild(int nativeCallbackId, String param) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
        StringBuilder builder = new StringBuilder().append("/v1/guild/leave");
        SakashoRequest request = new SakashoRequest();
        request.path = builder.toString();
        request.method = SakashoRequest.POST;
        request.send(new CookedResponseDelegate(delegate));
        
        return nativeRequestId;
    }

    public static int sakashoGuildDeleteGuildMember(int nativeCallbackId, String params) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        try {
            JSONObject args = new JSONObject(params);
            // This call reads the camelCase key "playerId", unlike accept and reject, which read
            // "player_id". Example: 5 gives "/v1/guild/member/5", sent with DELETE.
            int playerId = args.getInt("playerId");
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            String playerSegment = "/" + playerId;
            SakashoRequest request = new SakashoRequest();
            request.path = "/v1/guild/member" + playerSegment;
            request.method = SakashoRequest.DELETE;
            request.send(new CookedResponseDelegate(delegate));
        }catch(Exception e) {
            SakashoSystem.getLogger();
            // message is built but not logged
            new StringBuilder("System error. Invalid JSON: ").append(params);
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            ErrorResponder.sendError(delegate, "System error: Invalid JSON");
        }
        
        return nativeRequestId;
    }

    public static int sakashoGuildGetPlayerGuildRecords(int nativeCallbackId, String params) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        try {
            JSONObject args = new JSONObject(params);
            // This stays null when "playerIds" is absent or is not a JSON array. The null or
            // filled array then goes to ArgValidator.validate before anything is joined into the path.
            int[] playerIds = null;
            { // int[] playerIds
                JSONArray playerIds_ = args.optJSONArray("playerIds");
                if (playerIds_!=null) {
                    playerIds = new int[playerIds_.length()];
                    for (int i=0; i<playerIds.length; i++) {
                        playerIds[i] = playerIds_.getInt(i);
                    }
                }
            }
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            // If the id array is rejected, the callback receives INVALID_ARGUMENT and no request
            // is sent.
            try {
                ArgValidator.validate(playerIds);
            }catch(IllegalArgumentException e) {
                ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
                return nativeRequestId;
            }
            StringBuilder builder = new StringBuilder();
            builder.append("/v1/guild/players");
            // All ids go into a single path segment, joined with the "," separator passed here.
            builder.append("/").append(IntArrayJoiner.join(playerIds, ","));
            SakashoRequest request = new SakashoRequest();
            request.path = builder.toString();
            request.method = SakashoRequest.GET;
            request.send(new CookedResponseDelegate(delegate));
        }catch(Exception e) {
            SakashoSystem.getLogger();
            // message is built but not logged
            new StringBuilder("System error. Invalid JSON: ").append(params);
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            ErrorResponder.sendError(delegate, "System error: Invalid JSON");
        }
        
        return nativeRequestId;
    }

    public static int sakashoVotingGetMyVoteCounts(int nativeCallbackId, String params) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        try {
            JSONObject args = new JSONObject(params);
            // uniqueKey falls back to null when absent and is handed to VotingApi as is. This is
            // the only argument read.
            String uniqueKey = JsonFieldReader.getString(args, "uniqueKey", null);
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            VotingApi.getMyVoteCounts(uniqueKey, delegate);
        }catch(Exception e) {
            SakashoSystem.getLogger();
            // message is built but not logged
            new StringBuilder("System error. Invalid JSON: ").append(params);
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            ErrorResponder.sendError(delegate, "System error: Invalid JSON");
        }
        
        return nativeRequestId;
    }

	/*
	 * Bridges platform calls to Sakasho HTTP requests. Each method takes a callback index and a JSON
	 * argument string, and reports its outcome only through a PlatformDelegate built from that index
	 * and a request id. It returns that id, or 0 when no callback was asked for.
	 */

	public static int sakashoGuildSaveGuildData(final int callbackIndex, String argumentsJSON) {
		int requestId = 0;
		// A request id is drawn only for a positive callback index. For 0 or a negative index the
		// id stays 0, and the same 0 is passed to every delegate in the call.
		if (callbackIndex > 0) {
			requestId = SakashoSystem.nextRequestId();
		}
		
		try {
			JSONObject argumentsObject = new JSONObject(argumentsJSON);
			String key = JsonFieldReader.getString(argumentsObject, "name", null);
			String jsonString = JsonFieldReader.getString(argumentsObject, "guildData", null);
			
			// The delegate is built before validation so that argument errors and server responses
			// reach the same callback with the same request id.
			final PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			
			try {
				ArgValidator.validate(key);
				ArgValidator.validate(jsonString);
			} catch (IllegalArgumentException e) {
				// A failed check reports INVALID_ARGUMENT and returns at once, so no request is
				// sent for that call.
				ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
				return requestId;
			}
			
			StringBuilder path = new StringBuilder();
			path.append("/v1/guild/me/data");
			path.append("/" + PathSegmentUtil.encode(key));
			
			JSONObject json = new JSONObject();
			try {
				// guildData goes in as a string value, so its text is escaped inside the body
				// rather than nested. For example, {"a":1} is sent as "guild_data":"{\"a\":1}".
				json.put("guild_data", jsonString);
			} catch (JSONException e) {
				ErrorResponder.sendError(delegate, "Can't make JSON.");
				return requestId;
			}
			
			SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.method = SakashoRequest.PUT;
			request.body = new CookedRequestBody(json.toString());
			request.send(new CookedResponseDelegate(delegate));
		} catch (final Exception e) {
			SakashoSystem.getLogger();
			String errorMsg = "System error. Invalid JSON: " + argumentsJSON;
			PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			ErrorResponder.sendError(delegate, "System error: Invalid JSON");
		}
		
		return requestId;
	}

	public static int sakashoGuildGetGuildData(final int callbackIndex, String argumentsJSON) {
		int requestId = 0;
		if (callbackIndex > 0) {
			requestId = SakashoSystem.nextRequestId();
		}
		
		try {
			JSONObject argumentsObject = new JSONObject(argumentsJSON);
			int guildId = argumentsObject.getInt("guildId");
			
			JSONArray jsonArrayNames = argumentsObject.optJSONArray("names");
			
			// names stays null when the "names" field is absent or is not an array. validate
			// then decides whether that call is rejected.
			String[] names = null;
			if (jsonArrayNames != null) {
				names = new String[jsonArrayNames.length()];
				for (int i = 0; i < names.length; i ++) {
					names[i] = jsonArrayNames.getString(i);
				}
			}
			
			final PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			
			try {
				ArgValidator.validate(names);
			} catch (IllegalArgumentException e) {
				ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
				return requestId;
			}
			
			StringBuilder path = new StringBuilder();
			path.append("/v1/guild");
			path.append("/" + guildId);
			path.append("/data");
			// With guildId 7 and names ["a","b"], the path takes the form /v1/guild/7/data/
			// followed by both names joined with a comma.
			path.append("/" + PathSegmentUtil.join(names, ","));
			
			SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.method = SakashoRequest.GET;
			request.send(new CookedResponseDelegate(delegate));
		} catch (final Exception e) {
			SakashoSystem.getLogger();
			String errorMsg = "System error. Invalid JSON: " + argumentsJSON;
			PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			ErrorResponder.sendError(delegate, "System error: Invalid JSON");
		}
		
		return requestId;
	}

	public static int sakashoGuildSaveGuildMemberData(final int callbackIndex, String argumentsJSON) {
		int requestId = 0;
		if (callbackIndex > 0) {
			requestId = SakashoSystem.nextRequestId();
		}
		
		try {
			JSONObject argumentsObject = new JSONObject(argumentsJSON);
			String key = JsonFieldReader.getString(argumentsObject, "name", null);
			String jsonString = JsonFieldReader.getString(argumentsObject, "guildMemberData", null);
			
			final PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			
			try {
				ArgValidator.validate(key);
				ArgValidator.validate(jsonString);
			} catch (IllegalArgumentException e) {
				ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
				return requestId;
			}
			
			StringBuilder path = new StringBuilder();
			path.append("/v1/guild/me/member_data");
			path.append("/" + PathSegmentUtil.encode(key));
			
			JSONObject json = new JSONObject();
			try {
				// As with guild data, the member data is stored as an escaped string field.
				json.put("guild_member_data", jsonString);
			} catch (JSONException e) {
				ErrorResponder.sendError(delegate, "Can't make JSON.");
				return requestId;
			}
			
			SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.method = SakashoRequest.PUT;
			request.body = new CookedRequestBody(json.toString());
			request.send(new CookedResponseDelegate(delegate));
		} catch (final Exception e) {
			SakashoSystem.getLogger();
			String errorMsg = "System error. Invalid JSON: " + argumentsJSON;
			PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			ErrorResponder.sendError(delegate, "System error: Invalid JSON");
		}
		
		return requestId;
	}

	public static int sakashoGuildGetGuildMemberData(final int callbackIndex, String argumentsJSON) {
		int requestId = 0;
		if (callbackIndex > 0) {
			requestId = SakashoSystem.nextRequestId();
		}
		
		try {
			JSONObject argumentsObject = new JSONObject(argumentsJSON);
			// guildId is required here. If it is missing or not numeric, getInt throws and the
			// generic error at the end of the method is reported.
			int guildId = argumentsObject.getInt("guildId");
			String key = JsonFieldReader.getString(argumentsObject, "name", null);
			
			final PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			
			try {
				ArgValidator.validate(key);
			} catch (IllegalArgumentException e) {
				ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
				return requestId;
			}
			
			StringBuilder path = new StringBuilder();
			path.append("/v1/guild");
			path.append("/" + guildId);
			path.append("/member_data");
			path.append("/" + PathSegmentUtil.encode(key));
			
			SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.method = SakashoRequest.GET;
			request.send(new CookedResponseDelegate(delegate));
		} catch (final Exception e) {
			SakashoSystem.getLogger();
			String errorMsg = "System error. Invalid JSON: " + argumentsJSON;
			PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			ErrorResponder.sendError(delegate, "System error: Invalid JSON");
		}
		
		return requestId;
	}

	public static int sakashoGuildGetGuildRecords(final int callbackIndex, String argumentsJSON) {
		int requestId = 0;
		if (callbackIndex > 0) {
			requestId = SakashoSystem.nextRequestId();
		}
		
		try {
			JSONObject argumentsObject = new JSONObject(argumentsJSON);
			
			// optJSONArray gives null for both a missing field and a non-array value. Either case
			// leaves guildIds null for the validator.
			JSONArray jsonArrayGuildIds = argumentsObject.optJSONArray("guildIds");
			
			int[] guildIds = null;
			if (jsonArrayGuildIds != null) {
				guildIds = new int[jsonArrayGuildIds.length()];
				for (int i = 0; i < guildIds.length; i ++) {
					// A non-numeric element makes getInt throw. It is reported as invalid JSON,
					// not as INVALID_ARGUMENT.
					guildIds[i] = jsonArrayGuildIds.getInt(i);
				}
			}
			
			final PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			
			try {
				ArgValidator.validate(guildIds);
			} catch (IllegalArgumentException e) {
				ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
				return requestId;
			}
			
			StringBuilder path = new StringBuilder();
			path.append("/v1/guild/multiple");
			// With ids [1,2,3] the path takes the form /v1/guild/multiple/ followed by the ids
			// joined with commas.
			path.append("/" + IntArrayJoiner.join(guildIds, ","));
			
			SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.method = SakashoRequest.GET;
			request.send(new CookedResponseDelegate(delegate));
		} catch (final Exception e) {
			SakashoSystem.getLogger();
			String errorMsg = "System error. Invalid JSON: " + argumentsJSON;
			PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			ErrorResponder.sendError(delegate, "System error: Invalid JSON");
		}
		
		return requestId;
	}

	public static int sakashoGuildRejectGuildRequests(final int callbackIndex, String argumentsJSON) {
		int requestId = 0;
		if (callbackIndex > 0) {
			requestId = SakashoSystem.nextRequestId();
		}
		
		try {
			JSONObject argumentsObject = new JSONObject(argumentsJSON);
			
			JSONArray jsonArrayPlayerIds = argumentsObject.optJSONArray("playerIds");
			
			int[] playerIds = null;
			if (jsonArrayPlayerIds != null) {
				playerIds = new int[jsonArrayPlayerIds.length()];
				for (int i = 0; i < playerIds.length; i ++) {
					playerIds[i] = jsonArrayPlayerIds.getInt(i);
				}
			}
			
			final PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			
			try {
				ArgValidator.validate(playerIds);
			} catch (IllegalArgumentException e) {
				ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
				return requestId;
			}
			
			StringBuilder path = new StringBuilder();
			path.append("/v1/guild/request/multiple");
			path.append("/" + IntArrayJoiner.join(playerIds, ","));
			// The "/rejection" segment follows the id list, so the ids must be appended first.
			path.append("/rejection");
			
			SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.method = SakashoRequest.POST;
			request.send(new CookedResponseDelegate(delegate));
		} catch (final Exception e) {
			SakashoSystem.getLogger();
			String errorMsg = "System error. Invalid JSON: " + argumentsJSON;
			PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			ErrorResponder.sendError(delegate, "System error: Invalid JSON");
		}
		
		return requestId;
	}

	public static int sakashoGuildJoinGuild(final int callbackIndex, String argumentsJSON) {
		int requestId = 0;
		if (callbackIndex > 0) {
			requestId = SakashoSystem.nextRequestId();
		}
		
		try {
			JSONObject argumentsObject = new JSONObject(argumentsJSON);
			// This call reads "guild_id", as sending a guild request does, not "guildId" as the lookups do.
			// guildId has no local check beyond getInt succeeding.
			int guildId = argumentsObject.getInt("guild_id");
			
			final PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			
			StringBuilder path = new StringBuilder();
			path.append("/v1/guild/join");
			path.append("/" + guildId);
			
			SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.method = SakashoRequest.POST;
			request.send(new CookedResponseDelegate(delegate));
		} catch (final Exception e) {
			SakashoSystem.getLogger();
			String errorMsg = "System error. Invalid JSON: " + argumentsJSON;
			PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			ErrorResponder.sendError(delegate, "System error: Invalid JSON");
		}
		
		return requestId;
	}

	/**
	 * Saves one guildData value under several names in a single request.
	 */
	public static int sakashoGuildSaveGuildDataBulk(final int callbackIndex, String argumentsJSON) {
		int requestId = 0;
		if (callbackIndex > 0) {
			requestId = SakashoSystem.nextRequestId();
		}
		
		try {
			JSONObject argumentsObject = new JSONObject(argumentsJSON);
			
			JSONArray jsonArrayNames = argumentsObject.optJSONArray("names");
			
			String[] names = null;
			if (jsonArrayNames != null) {
				names = new String[jsonArrayNames.length()];
				for (int i = 0; i < names.length; i ++) {
					names[i] = jsonArrayNames.getString(i);
				}
			}
			String jsonString = JsonFieldReader.getString(argumentsObject, "guildData", null);
			
			final PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			
			try {
				ArgValidator.validate(names);
				ArgValidator.validate(jsonString);
			} catch (IllegalArgumentException e) {
				ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
				return requestId;
			}
			
			StringBuilder path = new StringBuilder();
			path.append("/v1/guild/me/bulk_data");
			// Every name in the path shares the single guildData body below.
			path.append("/" + PathSegmentUtil.join(names, ","));
			
			JSONObject json = new JSONObject();
			try {
				json.put("guild_data", jsonString);
			} catch (JSONException e) {
				ErrorResponder.sendError(delegate, "Can't make JSON.");
				return requestId;
			}
			
			SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.method = SakashoRequest.PUT;
			request.body = new CookedRequestBody(json.toString());
			request.send(new CookedResponseDelegate(delegate));
		} catch (final Exception e) {
			SakashoSystem.getLogger();
			String errorMsg = "System error. Invalid JSON: " + argumentsJSON;
			PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			ErrorResponder.sendError(delegate, "System error: Invalid JSON");
		}
		
		return requestId;
	}

	public static int sakashoRaidbossAttackRaidbossAndSave(final int callbackIndex, String argumentsJSON) {
		int requestId = 0;
		if (callbackIndex > 0) {
			requestId = SakashoSystem.nextRequestId();
		}
		
		try {
			JSONObject argumentsObject = new JSONObject(argumentsJSON);
			// All six numbers are required. A missing one throws before any delegate is built, and
			// the call ends in the generic error.
			int entityId = argumentsObject.getInt("entityId");
			int attackDamage = argumentsObject.getInt("damage");
			int attackPlayerCount = argumentsObject.getInt("attackPlayerCount");
			int effectId = argumentsObject.getInt("effectId");
			int numberOfTimes = argumentsObject.getInt("numberOfTimes");
			int durationSeconds = argumentsObject.getInt("durationSeconds");
			
			JSONArray jsonArrayNamespacesForResponse = argumentsObject.optJSONArray("namespacesForResponse");
			
			String[] namespacesForResponse = null;
			if (jsonArrayNamespacesForResponse != null) {
				namespacesForResponse = new String[jsonArrayNamespacesForResponse.length()];
				for (int i = 0; i < namespacesForResponse.length; i ++) {
					namespacesForResponse[i] = jsonArrayNamespacesForResponse.getString(i);
				}
			}
			JSONArray jsonArrayNamespacesForSave = argumentsObject.optJSONArray("namespacesForSave");
			
			String[] namespacesForSave = null;
			if (jsonArrayNamespacesForSave != null) {
				namespacesForSave = new String[jsonArrayNamespacesForSave.length()];
				for (int i = 0; i < namespacesForSave.length; i ++) {
					namespacesForSave[i] = jsonArrayNamespacesForSave.getString(i);
				}
			}
			String jsonString = JsonFieldReader.getString(argumentsObject, "playerData", null);
			boolean replace = argumentsObject.getBoolean("replace");
			
			final PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			
			// No argument check is made here. The namespace arrays and playerData may reach
			// attackAndSave as null.
			RaidbossActions.attackAndSave(entityId, attackDamage, attackPlayerCount, effectId, numberOfTimes, durationSeconds, namespacesForResponse, namespacesForSave, jsonString, replace, delegate);
		} catch (final Exception e) {
			SakashoSystem.getLogger();
			String errorMsg = "System error. Invalid JSON: " + argumentsJSON;
			PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			ErrorResponder.sendError(delegate, "System error: Invalid JSON");
		}
		
		return requestId;
	}

	public static int sakashoRaidbossEncounterRaidboss(final int callbackIndex, String argumentsJSON) {
		int requestId = 0;
		if (callbackIndex > 0) {
			requestId = SakashoSystem.nextRequestId();
		}
		
		try {
			JSONObject argumentsObject = new JSONObject(argumentsJSON);
			String uniqueKey = JsonFieldReader.getString(argumentsObject, "uniqueKey", null);
			
			final PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			
			try {
				ArgValidator.validate(uniqueKey);
			} catch (IllegalArgumentException e) {
				ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
				return requestId;
			}
			
			StringBuilder path = new StringBuilder();
			path.append("/v1/raidboss");
			
			JSONObject json = new JSONObject();
			try {
				json.put("unique_key", uniqueKey);
			} catch (JSONException e) {
				ErrorResponder.sendError(delegate, "Can't make JSON.");
				return requestId;
			}
			
			SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.method = SakashoRequest.POST;
			request.body = new CookedRequestBody(json.toString());
			request.send(new CookedResponseDelegate(delegate));
		} catch (final Exception e) {
			SakashoSystem.getLogger();
			String errorMsg = "System error. Invalid JSON: " + argumentsJSON;
			PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			ErrorResponder.sendError(delegate, "System error: Invalid JSON");
		}
		
		return requestId;
	}

	/**
	 * argumentsJSON is ignored and nothing is parsed, so this call has no invalid-JSON error path.
	 */
	public static int sakashoRaidbossGetMyRaidbossCounts(final int callbackIndex, String argumentsJSON) {
		int requestId = 0;
		if (callbackIndex > 0) {
			requestId = SakashoSystem.nextRequestId();
		}
		
		final PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
		
		StringBuilder path = new StringBuilder();
		path.append("/v1/raidboss/me/counts");
		
		SakashoRequest request = new SakashoRequest();
		request.path = path.toString();
		request.method = SakashoRequest.GET;
		request.send(new CookedResponseDelegate(delegate));
		
		return requestId;
	}

	/**
	 * argumentsJSON is ignored here as well. The path is fixed.
	 */
	public static int sakashoRaidbossGetMyRaidbosses(final int callbackIndex, String argumentsJSON) {
		int requestId = 0;
		if (callbackIndex > 0) {
			requestId = SakashoSystem.nextRequestId();
		}
		
		final PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
		
		StringBuilder path = new StringBuilder();
		path.append("/v1/raidboss/me");
		
		SakashoRequest request = new SakashoRequest();
		request.path = path.toString();
		request.method = SakashoRequest.GET;
		request.send(new CookedResponseDelegate(delegate));
		
		return requestId;
	}

	/**
	 * entityId and replace are required. names and playerData are passed through unchecked and may
	 * be null.
	 */
	public static int sakashoRaidbossSetRaidbossRewardsReceivedAndSave(final int callbackIndex, String argumentsJSON) {
		int requestId = 0;
		if (callbackIndex > 0) {
			requestId = SakashoSystem.nextRequestId();
		}
		
		try {
			JSONObject argumentsObject = new JSONObject(argumentsJSON);
			int entityId = argumentsObject.getInt("entityId");
			
			JSONArray jsonArrayNames = argumentsObject.optJSONArray("names");
			
			String[] names = null;
			if (jsonArrayNames != null) {
				names = new String[jsonArrayNames.length()];
				for (int i = 0; i < names.length; i ++) {
					names[i] = jsonArrayNames.getString(i);
				}
			}
			String jsonString = JsonFieldReader.getString(argumentsObject, "playerData", null);
			boolean replace = argumentsObject.getBoolean("replace");
			
			final PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			
			RaidbossActions.setRewardsReceivedAndSave(entityId, names, jsonString, replace, delegate);
		} catch (final Exception e) {
			SakashoSystem.getLogger();
			String errorMsg = "System error. Invalid JSON: " + argumentsJSON;
			PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			ErrorResponder.sendError(delegate, "System error: Invalid JSON");
		}
		
		return requestId;
	}

	public static int sakashoRaidbossGetRaidboss(final int callbackIndex, String argumentsJSON) {
		int requestId = 0;
		if (callbackIndex > 0) {
			requestId = SakashoSystem.nextRequestId();
		}
		
		try {
			JSONObject argumentsObject = new JSONObject(argumentsJSON);
			int entityId = argumentsObject.getInt("entityId");
			int playerCount = argumentsObject.getInt("playerCount");
			
			JSONArray jsonArrayNamespaces = argumentsObject.optJSONArray("namespaces");
			
			String[] namespaces = null;
			if (jsonArrayNamespaces != null) {
				namespaces = new String[jsonArrayNamespaces.length()];
				for (int i = 0; i < namespaces.length; i ++) {
					namespaces[i] = jsonArrayNamespaces.getString(i);
				}
			}
			
			final PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			
			try {
				ArgValidator.validate(namespaces);
			} catch (IllegalArgumentException e) {
				ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
				return requestId;
			}
			
			StringBuilder path = new StringBuilder();
			path.append("/v1/raidboss");
			path.append("/" + entityId);
			// A negative playerCount leaves player_count out of the query. With entityId 5,
			// playerCount 3 and namespaces ["a"], the path becomes
			// /v1/raidboss/5?player_count=3&namespaces=a. With playerCount -1 it becomes
			// /v1/raidboss/5?namespaces=a.
			if (playerCount >= 0) {
				path.append("?player_count=" + playerCount);
			}
			// The query string starts here when no player count was given
			path.append((playerCount >= 0 ? "&" : "?") + "namespaces=" + PathSegmentUtil.join(namespaces, ","));
			
			SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.method = SakashoRequest.GET;
			request.send(new CookedResponseDelegate(delegate));
		} catch (final Exception e) {
			SakashoSystem.getLogger();
			String errorMsg = "System error. Invalid JSON: " + argumentsJSON;
			PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			ErrorResponder.sendError(delegate, "System error: Invalid JSON");
		}
		
		return requestId;
	}

	public static int sakashoRaidbossRequestRaidbossHelp(final int callbackIndex, String argumentsJSON) {
		int requestId = 0;
		if (callbackIndex > 0) {
			requestId = SakashoSystem.nextRequestId();
		}
		
		try {
			JSONObject argumentsObject = new JSONObject(argumentsJSON);
			int entityId = argumentsObject.getInt("entityId");
			int friendPlayerCount = argumentsObject.getInt("friendPlayerCount");
			int otherPlayerCount = argumentsObject.getInt("otherPlayerCount");
			
			JSONArray jsonArrayNamespaces = argumentsObject.optJSONArray("namespaces");
			
			String[] namespaces = null;
			if (jsonArrayNamespaces != null) {
				namespaces = new String[jsonArrayNamespaces.length()];
				for (int i = 0; i < namespaces.length; i ++) {
					namespaces[i] = jsonArrayNamespaces.getString(i);
				}
			}
			String searchKey = JsonFieldReader.getString(argumentsObject, "searchKey", null);
			int searchNumberFrom = argumentsObject.getInt("searchNumberFrom");
			int searchNumberTo = argumentsObject.getInt("searchNumberTo");
			
			final PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			
			// searchKey may be null here. Every numeric field is required, and all checking is
			// left to requestHelp.
			RaidbossActions.requestHelp(entityId, friendPlayerCount, otherPlayerCount, namespaces, searchKey, searchNumberFrom, searchNumberTo, delegate);
		} catch (final Exception e) {
			SakashoSystem.getLogger();
			String errorMsg = "System error. Invalid JSON: " + argumentsJSON;
			PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			ErrorResponder.sendError(delegate, "System error: Invalid JSON");
		}
		
		return requestId;
	}

	/**
	 * argumentsJSON is ignored. This call always sends the same request.
	 */
	public static int sakashoStepUpLotGetStepUpLotRecords(final int callbackIndex, String argumentsJSON) {
		int requestId = 0;
		if (callbackIndex > 0) {
			requestId = SakashoSystem.nextRequestId();
		}
		
		final PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
		
		StringBuilder path = new StringBuilder();
		path.append("/v1/step_up_lot");
		
		SakashoRequest request = new SakashoRequest();
		request.path = path.toString();
		request.method = SakashoRequest.GET;
		request.send(new CookedResponseDelegate(delegate));
		
		return requestId;
	}

	public static int sakashoStepUpLotGetStepUpLotDetail(final int callbackIndex, String argumentsJSON) {
		int requestId = 0;
		if (callbackIndex > 0) {
			requestId = SakashoSystem.nextRequestId();
		}
		
		try {
			JSONObject argumentsObject = new JSONObject(argumentsJSON);
			String key = JsonFieldReader.getString(argumentsObject, "key", null);
			int itemProbabilityDisplayDigit = argumentsObject.getInt("itemProbabilityDisplayDigit");
			int groupKeyProbabilityDisplayDigit = argumentsObject.getInt("groupKeyProbabilityDisplayDigit");
			
			final PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			
			try {
				ArgValidator.validate(key);
			} catch (IllegalArgumentException e) {
				ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
				return requestId;
			}
			
			// Both digit counts must lie in 0..8 inclusive. For example, 8 is accepted, while 9 or
			// -1 is rejected before any request is sent.
			if (itemProbabilityDisplayDigit < 0 || itemProbabilityDisplayDigit > 8 || groupKeyProbabilityDisplayDigit < 0 || groupKeyProbabilityDisplayDigit > 8) {
				ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
				return requestId;
			}
			
			StringBuilder path = new StringBuilder();
			path.append("/v3/step_up_lot");
			path.append("/" + PathSegmentUtil.encode(key));
			path.append("/detail");
			// The query is built directly after "/detail". With key k and digits 2 and 3, the path
			// ends /detail?item_probability_display_digit=2&group_key_probability_display_digit=3.
			path.append("?item_probability_display_digit=" + itemProbabilityDisplayDigit);
			path.append("&group_key_probability_display_digit=" + groupKeyProbabilityDisplayDigit);
			
			SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.method = SakashoRequest.GET;
			request.send(new CookedResponseDelegate(delegate));
		} catch (final Exception e) {
			SakashoSystem.getLogger();
			String errorMsg = "System error. Invalid JSON: " + argumentsJSON;
			PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			ErrorResponder.sendError(delegate, "System error: Invalid JSON");
		}
		
		return requestId;
	}

	public static int sakashoStepUpLotPurchase(final int callbackIndex, String argumentsJSON) {
		int requestId = 0;
		if (callbackIndex > 0) {
			requestId = SakashoSystem.nextRequestId();
		}
		
		try {
			JSONObject argumentsObject = new JSONObject(argumentsJSON);
			String key = JsonFieldReader.getString(argumentsObject, "key", null);
			// The step key is read from the "hash" field, not from a field named after it.
			String stepKey = JsonFieldReader.getString(argumentsObject, "hash", null);
			
			final PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			
			try {
				ArgValidator.validate(key);
				ArgValidator.validate(stepKey);
			} catch (IllegalArgumentException e) {
				ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
				return requestId;
			}
			
			StringBuilder path = new StringBuilder();
			path.append("/v1/step_up_lot");
			path.append("/" + PathSegmentUtil.encode(key));
			path.append("/" + PathSegmentUtil.encode(stepKey));
			
			SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			// This call sends no body. Both keys travel only as encoded path segments, with the
			// lot key first and the step key second.
			request.method = SakashoRequest.PUT;
			request.send(new CookedResponseDelegate(delegate));
		} catch (final Exception e) {
			SakashoSystem.getLogger();
			String errorMsg = "System error. Invalid JSON: " + argumentsJSON;
			PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			ErrorResponder.sendError(delegate, "System error: Invalid JSON");
		}
		
		return requestId;
	}


    // Native entry points that parse JSON arguments and forward launch, analytics, resource and
    // account-linking calls to the Sakasho subsystems, reporting errors back through the delegate.
    /**
     * Fire-and-forget call: no request id is allocated, so the caller always gets 0. Any error
     * goes to the delegate under request id 0. A body that is not a JSON object makes the
     * constructor throw, and that lands in the catch below.
     */
    public static int sakashoAdSendLaunchEvent(int delegateId, String argJson) {
        try {
            JSONObject argMap = new JSONObject(argJson);
            String extra = JsonFieldReader.getString(argMap, "payloadJson", null);
            LaunchEventSender.sendLaunchEvent(extra);
        } catch (Exception e) {
            // Every exception thrown in the try ends up here, whether from parsing or from the
            // sender call, and all of them are reported with the same invalid-JSON message.
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            // The error delegate carries request id 0, the same value this method returns.
            ErrorResponder.sendError(new PlatformDelegate(delegateId, 0), "System error: Invalid JSON");
        }
        return 0;
    }

    /**
     * Same argument handling and error path as sakashoAdSendLaunchEvent; only the sender call
     * differs.
     */
    public static int sakashoAdSendResumeEvent(int delegateId, String argJson) {
        try {
            JSONObject argMap = new JSONObject(argJson);
            String extra = JsonFieldReader.getString(argMap, "payloadJson", null);
            LaunchEventSender.sendResumeEvent(extra);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            ErrorResponder.sendError(new PlatformDelegate(delegateId, 0), "System error: Invalid JSON");
        }
        return 0;
    }

    /**
     * Reads both eventId and payloadJson before sending, so a parse failure means nothing is sent.
     * Error handling matches the launch-event calls.
     */
    public static int sakashoAdSendAnalyticsEvent(int delegateId, String argJson) {
        try {
            JSONObject argMap = new JSONObject(argJson);
            String eventId = JsonFieldReader.getString(argMap, "eventId", null);
            String extra = JsonFieldReader.getString(argMap, "payloadJson", null);
            LaunchEventSender.sendAnalyticsEvent(eventId, extra);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            ErrorResponder.sendError(new PlatformDelegate(delegateId, 0), "System error: Invalid JSON");
        }
        return 0;
    }

    /**
     * Same pattern as the launch-event calls, but reads the url field instead of payloadJson.
     */
    public static int sakashoAdSetLaunchURL(int delegateId, String argJson) {
        try {
            JSONObject argMap = new JSONObject(argJson);
            String url = JsonFieldReader.getString(argMap, "url", null);
            LaunchEventSender.setLaunchUrl(url);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            ErrorResponder.sendError(new PlatformDelegate(delegateId, 0), "System error: Invalid JSON");
        }
        return 0;
    }

    /**
     * Same argument handling and error path as sakashoAdSendLaunchEvent; only the sender call
     * differs.
     */
    public static int sakashoAdSendLaunchEventWithoutBrowserTracking(int delegateId, String argJson) {
        try {
            JSONObject argMap = new JSONObject(argJson);
            String extra = JsonFieldReader.getString(argMap, "payloadJson", null);
            LaunchEventSender.sendLaunchEventWithoutBrowserTracking(extra);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            ErrorResponder.sendError(new PlatformDelegate(delegateId, 0), "System error: Invalid JSON");
        }
        return 0;
    }

    /**
     * Same argument handling and error path as sakashoAdSendLaunchEvent; only the sender call
     * differs.
     */
    public static int sakashoAdSendLaunchEventWithFOX(int delegateId, String argJson) {
        try {
            JSONObject argMap = new JSONObject(argJson);
            String extra = JsonFieldReader.getString(argMap, "payloadJson", null);
            LaunchEventSender.sendLaunchEventWithFox(extra);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            ErrorResponder.sendError(new PlatformDelegate(delegateId, 0), "System error: Invalid JSON");
        }
        return 0;
    }

    /**
     * argJson is never read here. The result reaches the caller only through the delegate, under
     * the returned request id.
     */
    public static int sakashoAdGetDUID(int delegateId, String argJson) {
        // A positive delegate id allocates a fresh request id so the asynchronous result can be
        // matched to this call. Zero or a negative id uses 0. Every method that answers through a
        // delegate repeats this rule.
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);
        LaunchEventSender.sendDuid(delegate);
        return requestId;
    }

    /**
     * Same pattern as sakashoAdSetLaunchURL, reading url.
     */
    public static int sakashoAdSetLaunchURLWithFOX(int delegateId, String argJson) {
        try {
            JSONObject argMap = new JSONObject(argJson);
            String url = JsonFieldReader.getString(argMap, "url", null);
            LaunchEventSender.setLaunchUrlWithFox(url);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            ErrorResponder.sendError(new PlatformDelegate(delegateId, 0), "System error: Invalid JSON");
        }
        return 0;
    }

    /**
     * Same argument handling and error path as sakashoAdSendLaunchEvent; only the sender call
     * differs.
     */
    public static int sakashoAdSendResumeEventWithFOX(int delegateId, String argJson) {
        try {
            JSONObject argMap = new JSONObject(argJson);
            String extra = JsonFieldReader.getString(argMap, "payloadJson", null);
            LaunchEventSender.sendResumeEventWithFox(extra);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            ErrorResponder.sendError(new PlatformDelegate(delegateId, 0), "System error: Invalid JSON");
        }
        return 0;
    }

    /**
     * Takes no arguments, so argJson is ignored. There is no try block, because nothing here
     * parses input.
     */
    public static int sakashoQuestionnaireGetQuestionnaireList(int delegateId, String argJson) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);
        StringBuilder path = new StringBuilder();
        path.append("/v1/questionnaire");
        SakashoRequest request = new SakashoRequest();
        request.path = path.toString();
        // GET goes with every call in this section that sends no body; POST goes with every
        // call that carries one.
        request.method = SakashoRequest.GET;
        request.send(new CookedResponseDelegate(delegate));
        return requestId;
    }

    /**
     * Takes no delegate, ignores both arguments and always returns 0.
     */
    public static int sakashoTwitterCallCreatePlayerFromTwitterAfterOAuth(int delegateId, String argJson) {
        TwitterLinkage.createPlayerFromTwitterAfterOAuth();
        return 0;
    }

    public static int sakashoTwitterCallLinkWithTwitterAfterOAuth(int delegateId, String argJson) {
        TwitterLinkage.linkWithTwitterAfterOAuth();
        return 0;
    }

    /**
     * argJson is ignored; only the delegate and request id are passed on.
     */
    public static int sakashoTwitterGetTwitterLinkageStatus(int delegateId, String argJson) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);
        TwitterLinkage.getLinkageStatus(delegate);
        return requestId;
    }

    /**
     * The request id is allocated before parsing, so the success path and the error path both
     * report under the id returned to the caller.
     */
    public static int sakashoTwitterLinkWithTwitter(int delegateId, String argJson) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject argMap = new JSONObject(argJson);
            // getBoolean throws JSONException when the key is missing or holds neither a boolean
            // nor a "true"/"false" string. That routes the call to the invalid-JSON error.
            boolean isOverwritable = argMap.getBoolean("isOverwritable");
            PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);
            TwitterLinkage.link(isOverwritable, delegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            // The delegate from the try block is out of scope here, so a new one is built with the
            // same ids.
            ErrorResponder.sendError(new PlatformDelegate(delegateId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }

    public static int sakashoTwitterUnlinkTwitter(int delegateId, String argJson) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);
        TwitterLinkage.unlink(delegate);
        return requestId;
    }

    public static int sakashoTwitterClearCallback(int delegateId, String argJson) {
        TwitterLinkage.clearCallback();
        return 0;
    }

    /**
     * Takes no delegate, ignores both arguments and always returns 0.
     */
    public static int sakashoLineCallCreatePlayerFromLineAfterOAuth(int delegateId, String argJson) {
        LineLinkage.createPlayerFromLineAfterOAuth();
        return 0;
    }

    public static int sakashoLineCallLinkWithLineAfterOAuth(int delegateId, String argJson) {
        LineLinkage.linkWithLineAfterOAuth();
        return 0;
    }

    public static int sakashoLineGetLineLinkageStatus(int delegateId, String argJson) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);
        LineLinkage.getLinkageStatus(delegate);
        return requestId;
    }

    /**
     * Same flow as sakashoTwitterLinkWithTwitter, including the required isOverwritable key.
     */
    public static int sakashoLineLinkWithLine(int delegateId, String argJson) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject argMap = new JSONObject(argJson);
            boolean isOverwritable = argMap.getBoolean("isOverwritable");
            PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);
            LineLinkage.link(isOverwritable, delegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            ErrorResponder.sendError(new PlatformDelegate(delegateId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }

    public static int sakashoLineUnlinkLine(int delegateId, String argJson) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);
        LineLinkage.unlink(delegate);
        return requestId;
    }

    /**
     * Ignores both arguments and always returns 0.
     */
    public static int sakashoLineClearCallback(int delegateId, String argJson) {
        LineLinkage.clearCallback();
        return 0;
    }

    /**
     * resourceValue is validated before any request is built. If it is rejected, the delegate gets
     * INVALID_ARGUMENT, nothing is sent, and the caller still receives the allocated request id.
     */
    public static int sakashoSharedResourceCreateResource(int delegateId, String argJson) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject argMap = new JSONObject(argJson);
            // type and effectiveSeconds are required. getInt throws when either is missing or not
            // numeric, and that is reported as invalid JSON, not as INVALID_ARGUMENT.
            int resourceType = argMap.getInt("type");
            String resourceValue = JsonFieldReader.getString(argMap, "resourceValue", null);
            int effectiveSeconds = argMap.getInt("effectiveSeconds");
            PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);
            try {
                ArgValidator.validate(resourceValue);
            } catch (IllegalArgumentException e) {
                ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
                // Returning from inside the outer try skips the send but still hands back
                // requestId, so the caller can match the error to this call.
                return requestId;
            }
            StringBuilder path = new StringBuilder();
            path.append("/v1/shared_resources");
            JSONObject requestBody = new JSONObject();
            try {
                // Body keys are snake_case, unlike the argument keys; for example,
                // effectiveSeconds is sent as effective_seconds.
                requestBody.put("type", resourceType);
                requestBody.put("resource_value", resourceValue);
                requestBody.put("effective_seconds", effectiveSeconds);
            } catch (JSONException e) {
                // This message differs from the outer invalid-JSON one, and no request is sent.
                ErrorResponder.sendError(delegate, "Can't make JSON.");
                return requestId;
            }
            SakashoRequest request = new SakashoRequest();
            request.path = path.toString();
            // POST pairs with a request body, as in every other call here that sets one.
            request.method = SakashoRequest.POST;
            request.body = new CookedRequestBody(requestBody.toString());
            request.send(new CookedResponseDelegate(delegate));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            ErrorResponder.sendError(new PlatformDelegate(delegateId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }

    /**
     * messageValue goes through the same validation gate as resourceValue in
     * sakashoSharedResourceCreateResource. A rejection answers INVALID_ARGUMENT and sends nothing.
     */
    public static int sakashoSharedResourceSendMessage(int delegateId, String argJson) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject argMap = new JSONObject(argJson);
            // resourceId is required; a missing or non-numeric value is reported as invalid JSON.
            int sharedResourceId = argMap.getInt("resourceId");
            String messageValue = JsonFieldReader.getString(argMap, "messageValue", null);
            PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);
            try {
                ArgValidator.validate(messageValue);
            } catch (IllegalArgumentException e) {
                ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
                return requestId;
            }
            StringBuilder path = new StringBuilder();
            // The id becomes its own path segment. For resourceId 42 the path is
            // /v1/shared_resources/42/messages.
            path.append("/v1/shared_resources").append("/" + sharedResourceId).append("/messages");
            JSONObject requestBody = new JSONObject();
            try {
                requestBody.put("message_value", messageValue);
            } catch (JSONException e) {
                ErrorResponder.sendError(delegate, "Can't make JSON.");
                return requestId;
            }
            SakashoRequest request = new SakashoRequest();
            request.path = path.toString();
            request.method = SakashoRequest.POST;
            request.body = new CookedRequestBody(requestBody.toString());
            request.send(new CookedResponseDelegate(delegate));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            ErrorResponder.sendError(new PlatformDelegate(delegateId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }

    /**
     * All four values are required ints and are not validated beyond parsing.
     */
    public static int sakashoSharedResourceGetMessages(int delegateId, String argJson) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject argMap = new JSONObject(argJson);
            int sharedResourceId = argMap.getInt("resourceId");
            int searchOrder = argMap.getInt("searchOrder");
            int page = argMap.getInt("page");
            int itemsPerPage = argMap.getInt("ipp");
            PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);
            // For resourceId 7, searchOrder 0, page 1 and ipp 20, the path is
            // /v1/shared_resources/7/messages?search_order=0&page=1&ipp=20.
            StringBuilder path = new StringBuilder();
            path.append("/v1/shared_resources");
            path.append("/" + sharedResourceId);
            path.append("/messages");
            path.append("?search_order=").append(searchOrder);
            path.append("&page=").append(page);
            path.append("&ipp=").append(itemsPerPage);
            SakashoRequest request = new SakashoRequest();
            request.path = path.toString();
            request.method = SakashoRequest.GET;
            request.send(new CookedResponseDelegate(delegate));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            ErrorResponder.sendError(new PlatformDelegate(delegateId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }

    /**
     * Every numeric field is required. Only resourceValue passes through the validator before the
     * query is built.
     */
    public static int sakashoSharedResourceSearchResources(int delegateId, String argJson) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject argMap = new JSONObject(argJson);
            int resourceType = argMap.getInt("type");
            String resourceValue = JsonFieldReader.getString(argMap, "resourceValue", null);
            int searchOp = argMap.getInt("searchOp");
            int searchOrder = argMap.getInt("searchOrder");
            int page = argMap.getInt("page");
            int itemsPerPage = argMap.getInt("ipp");
            PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);
            try {
                ArgValidator.validate(resourceValue);
            } catch (IllegalArgumentException e) {
                ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
                return requestId;
            }

            StringBuilder path = new StringBuilder();
            path.append("/v1/shared_resources/search");
            // Each parameter is prefixed with '?' if the path has none yet, otherwise with '&', so
            // only the first one gets '?'. With type 1, resourceValue abc, searchOp 0, searchOrder
            // 0, page 1 and ipp 20, the path becomes
            // /v1/shared_resources/search?type=1&resource_value=abc&search_op=0&search_order=0&page=1&ipp=20.
            path.append(
                    (path.indexOf("?") == -1 ? "?" : "&") +
                            "type=" + resourceType);
            path.append(
                    (path.indexOf("?") == -1 ? "?" : "&") +
                            "resource_value=" + resourceValue);
            path.append(
                    (path.indexOf("?") == -1 ? "?" : "&") +
                            "search_op=" + searchOp);
            path.append(
                    (path.indexOf("?") == -1 ? "?" : "&") +
                            "search_order=" + searchOrder);
            path.append(
                    (path.indexOf("?") == -1 ? "?" : "&") +
                            "page=" + page);
            path.append(
                    (path.indexOf("?") == -1 ? "?" : "&") +
                            "ipp=" + itemsPerPage);
            SakashoRequest request = new SakashoRequest();
            request.path = path.toString();
            request.method = SakashoRequest.GET;
            request.send(new CookedResponseDelegate(delegate));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            ErrorResponder.sendError(new PlatformDelegate(delegateId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }

    public static int sakashoSharedResourceGetResourcesByIds(int delegateId, String argJson) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject argMap = new JSONObject(argJson);
            // optJSONArray returns null when resourceIds is absent or not an array. The ids then
            // stay null and reach the validator as null.
            JSONArray sharedResourceIds_array = argMap.optJSONArray("resourceIds");
            int[] sharedResourceIds = null;
            if (sharedResourceIds_array != null) {
                sharedResourceIds = new int[sharedResourceIds_array.length()];
                for (int i = 0; i < sharedResourceIds.length; i++) {
                    // An element that getInt cannot convert throws, and the whole call is reported
                    // as invalid JSON.
                    sharedResourceIds[i] = sharedResourceIds_array.getInt(i);
                }
            }
            PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);
            try {
                ArgValidator.validate(sharedResourceIds);
            } catch (IllegalArgumentException e) {
                ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
                return requestId;
            }

            StringBuilder path = new StringBuilder();
            path.append("/v1/shared_resources");
            // All ids go into one path segment, joined with ',' as the separator.
            path.append("/" + IntArrayJoiner.join(sharedResourceIds, ","));
            SakashoRequest request = new SakashoRequest();
            request.path = path.toString();
            request.method = SakashoRequest.GET;
            request.send(new CookedResponseDelegate(delegate));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            ErrorResponder.sendError(new PlatformDelegate(delegateId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }

    /**
     * Same parsing, validation and path shape as sakashoSharedResourceGetResourcesByIds, under
     * /player_ids, with a missing playerIds array reaching the validator as null.
     */
    public static int sakashoSharedResourceGetResourcesByPlayerIds(int delegateId, String argJson) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject argMap = new JSONObject(argJson);
            JSONArray playerIds_array = argMap.optJSONArray("playerIds");
            int[] playerIds = null;
            if (playerIds_array != null) {
                playerIds = new int[playerIds_array.length()];
                for (int i = 0; i < playerIds.length; i++) {
                    playerIds[i] = playerIds_array.getInt(i);
                }
            }
            PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);
            try {
                ArgValidator.validate(playerIds);
            } catch (IllegalArgumentException e) {
                ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
                return requestId;
            }

            StringBuilder path = new StringBuilder();
            path.append("/v1/shared_resources/player_ids");
            path.append("/" + IntArrayJoiner.join(playerIds, ","));
            SakashoRequest request = new SakashoRequest();
            request.path = path.toString();
            request.method = SakashoRequest.GET;
            request.send(new CookedResponseDelegate(delegate));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            ErrorResponder.sendError(new PlatformDelegate(delegateId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }

    /**
     * Both uniqueKey and resourceValue must pass validation. If either is rejected, the delegate
     * gets INVALID_ARGUMENT and nothing is sent.
     */
    public static int sakashoSharedResourceCreateResourceWithUniqueKey(int delegateId, String argJson) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject argMap = new JSONObject(argJson);
            int resourceType = argMap.getInt("type");
            String uniqueKey = JsonFieldReader.getString(argMap, "uniqueKey", null);
            String resourceValue = JsonFieldReader.getString(argMap, "resourceValue", null);
            int effectiveSeconds = argMap.getInt("effectiveSeconds");
            PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);
            try {
                ArgValidator.validate(uniqueKey);
                ArgValidator.validate(resourceValue);
            } catch (IllegalArgumentException e) {
                ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
                return requestId;
            }
            StringBuilder path = new StringBuilder();
            path.append("/v1/shared_resources/with_unique_key");
            JSONObject requestBody = new JSONObject();
            try {
                requestBody.put("type", resourceType);
                // The unique key travels in the body, not in the path.
                requestBody.put("unique_key", uniqueKey);
                requestBody.put("resource_value", resourceValue);
                requestBody.put("effective_seconds", effectiveSeconds);
            } catch (JSONException e) {
                ErrorResponder.sendError(delegate, "Can't make JSON.");
                return requestId;
            }

            SakashoRequest request = new SakashoRequest();
            request.path = path.toString();
            request.method = SakashoRequest.POST;
            request.body = new CookedRequestBody(requestBody.toString());
            request.send(new CookedResponseDelegate(delegate));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            ErrorResponder.sendError(new PlatformDelegate(delegateId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }

    /**
     * type is required, while a missing uniqueKeys array leaves the keys null for the validator to
     * judge.
     */
    public static int sakashoSharedResourceGetResourcesByUniqueKeys(int delegateId, String argJson) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject argMap = new JSONObject(argJson);
            int resourceType = argMap.getInt("type");
            JSONArray uniqueKeys_array = argMap.optJSONArray("uniqueKeys");
            String[] uniqueKeys = null;
            if (uniqueKeys_array != null) {
                uniqueKeys = new String[uniqueKeys_array.length()];
                for (int i = 0; i < uniqueKeys.length; i++) {
                    uniqueKeys[i] = uniqueKeys_array.getString(i);
                }
            }
            PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);
            try {
                // The whole key array is checked in one call, before any path is built.
                ArgValidator.validate(uniqueKeys);
            } catch (IllegalArgumentException e) {
                ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
                return requestId;
            }

            StringBuilder path = new StringBuilder();
            path.append("/v1/shared_resources/unique_keys");
            // type comes before the keys, giving /v1/shared_resources/unique_keys/{type}/{keys
            // joined with ','}.
            path.append("/" + resourceType);
            path.append("/" + PathSegmentUtil.join(uniqueKeys, ","));
            SakashoRequest request = new SakashoRequest();
            request.path = path.toString();
            request.method = SakashoRequest.GET;
            request.send(new CookedResponseDelegate(delegate));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            ErrorResponder.sendError(new PlatformDelegate(delegateId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }

    /**
     * Unlike the other shared-resource calls, this method runs no validation and builds no
     * request. All parsed values, together with the delegate, go to SharedResourceMessageStore.
     */
    public static int sakashoSharedResourceSendMessageAndSave(int delegateId, String argJson) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject argMap = new JSONObject(argJson);
            int sharedResourceId = argMap.getInt("resourceId");
            String messageValue = JsonFieldReader.getString(argMap, "messageValue", null);
            JSONArray names_array = argMap.optJSONArray("names");
            String[] names = null;
            // names stays null when the names key is absent or not an array, and is passed on as
            // null.
            if (names_array != null) {
                names = new String[names_array.length()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = names_array.getString(i);
                }
            }
            String playerData = JsonFieldReader.getString(argMap, "playerData", null);
            // replace is required; a missing key throws and is reported as invalid JSON.
            boolean replace = argMap.getBoolean("replace");
            PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);
            SharedResourceMessageStore.saveMessage(sharedResourceId, messageValue, names, playerData, replace, delegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            ErrorResponder.sendError(new PlatformDelegate(delegateId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }

    /**
     * Reads the codeHash field and passes it on as the code. Like the launch event calls, it
     * returns 0 and reports errors under request id 0.
     */
    public static int sakashoFacebookWithBrowserCallCreatePlayerFromFacebookAfterOAuth(int delegateId, String argJson) {
        try {
            JSONObject argMap = new JSONObject(argJson);
            String code = JsonFieldReader.getString(argMap, "codeHash", null);
            FacebookLinkage.createPlayerAfterOAuth(code);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            ErrorResponder.sendError(new PlatformDelegate(delegateId, 0), "System error: Invalid JSON");
        }
        return 0;
    }

    /**
     * Same parsing and error path as
     * sakashoFacebookWithBrowserCallCreatePlayerFromFacebookAfterOAuth.
     */
    public static int sakashoFacebookWithBrowserCallLinkWithFacebookAfterOAuth(int delegateId, String argJson) {
        try {
            JSONObject argMap = new JSONObject(argJson);
            String code = JsonFieldReader.getString(argMap, "codeHash", null);
            FacebookLinkage.linkAfterOAuth(code);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            ErrorResponder.sendError(new PlatformDelegate(delegateId, 0), "System error: Invalid JSON");
        }
        return 0;
    }

    /**
     * Ignores both arguments and always returns 0.
     */
    public static int sakashoFacebookWithBrowserClearCallback(int delegateId, String argJson) {
        FacebookLinkage.clearCallback();
        return 0;
    }

    public static int sakashoFacebookWithBrowserGetFacebookLinkageStatus(int delegateId, String argJson) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);
        FacebookLinkage.getLinkageStatus(delegate);
        return requestId;
    }

    /**
     * Same flow as sakashoTwitterLinkWithTwitter, including the required isOverwritable key and
     * error reporting under the allocated request id.
     */
    public static int sakashoFacebookWithBrowserLinkWithFacebook(int delegateId, String argJson) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject argMap = new JSONObject(argJson);
            boolean isOverwritable = argMap.getBoolean("isOverwritable");
            PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);
            FacebookLinkage.link(isOverwritable, delegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            ErrorResponder.sendError(new PlatformDelegate(delegateId, requestId), "System error: Invalid JSON");
        }
        return requestId;
    }

    /*
     * Static bridge entry points. Each takes a callback id and a JSON argument string, and returns a
     * request id at once. The result comes later through a PlatformDelegate built from those two ids.
     * Every method that parses JSON reports any exception from its try block with the same "System
     * error: Invalid JSON" reply, so missing fields, wrong types and failures while sending all look
     * alike to the caller.
     */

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

            String key = JsonFieldReader.getString(jsonObject, "key", null);
            // getInt throws when either digit field is missing or not numeric. That happens before
            // the key check below, so such input gets the Invalid JSON reply, not
            // INVALID_ARGUMENT.
            int itemProbabilityDisplayDigit = jsonObject.getInt("itemProbabilityDisplayDigit");
            int groupKeyProbabilityDisplayDigit = jsonObject.getInt("groupKeyProbabilityDisplayDigit");




            PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

            // The delegate must exist before validation, because the INVALID_ARGUMENT reply goes
            // through it. The early return is inside the outer try, so the catch is not reached
            // and only one reply is sent.
            try { ArgValidator.validate(key); }
            catch (IllegalArgumentException e) {
                ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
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
            request.method = SakashoRequest.GET;
            request.send(new CookedResponseDelegate(delegate));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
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
        request.method = SakashoRequest.GET;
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

            String key = JsonFieldReader.getString(jsonObject, "key", null);
            String hash = JsonFieldReader.getString(jsonObject, "hash", null);
            // virtual_currency_id is read in snake_case, unlike key and hash. It is required,
            // because getInt throws if it is absent. It has no range check, so 0 or negative
            // values still go into the path.
            int virtualCurrencyId = jsonObject.getInt("virtual_currency_id");




            PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

            try {
                ArgValidator.validate(key);
                ArgValidator.validate(hash);
            }
            catch (IllegalArgumentException e) {
                ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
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
            request.method = SakashoRequest.PUT;
            request.send(new CookedResponseDelegate(delegate));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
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

            String country = JsonFieldReader.getString(jsonObject, "country", null);
            String language = JsonFieldReader.getString(jsonObject, "language", null);




            PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

            try {
                ArgValidator.validate(country);
                ArgValidator.validate(language);
            }
            catch (IllegalArgumentException e) {
                ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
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
                ErrorResponder.sendError(delegate, "Can't make JSON.");
                return requestId;
            }
            path = "/v1/players/@me/player_locale";

            // HTTP Requestを組み立て
            SakashoRequest request = new SakashoRequest();
            request.path = path;
            request.method = SakashoRequest.POST;
            // The body is sent as the serialized text of the country and language object. The path
            // itself carries no parameters.
            request.body = new CookedRequestBody(body.toString());
            request.send(new CookedResponseDelegate(delegate));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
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
        request.method = SakashoRequest.GET;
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

            String leagueUniqueKey = JsonFieldReader.getString(jsonObject, "leagueUniqueKey", null);
            String gradeUniqueKey = JsonFieldReader.getString(jsonObject, "gradeUniqueKey", null);




            PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

            try {
                ArgValidator.validate(leagueUniqueKey);
                ArgValidator.validate(gradeUniqueKey);
            }
            catch (IllegalArgumentException e) {
                ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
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
            request.method = SakashoRequest.POST;
            request.send(new CookedResponseDelegate(delegate));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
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

            String leagueUniqueKey = JsonFieldReader.getString(jsonObject, "leagueUniqueKey", null);




            PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

            try { ArgValidator.validate(leagueUniqueKey); }
            catch (IllegalArgumentException e) {
                ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
                return requestId;
            }

            String leagueUniqueKeyPath = "/" + leagueUniqueKey;
            // HTTP Requestを組み立て
            SakashoRequest request = new SakashoRequest();
            // Only the league key is in the path. The grade segment is fixed, so the group is
            // found from the player.
            request.path = "/v1/yami/leagues" + leagueUniqueKeyPath + "/grades/players/@me/group";
            request.method = SakashoRequest.GET;
            request.send(new CookedResponseDelegate(delegate));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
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

            String leagueUniqueKey = JsonFieldReader.getString(jsonObject, "leagueUniqueKey", null);




            PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

            try { ArgValidator.validate(leagueUniqueKey); }
            catch (IllegalArgumentException e) {
                ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
                return requestId;
            }

            String leagueUniqueKeyPath = "/" + leagueUniqueKey;
            // HTTP Requestを組み立て
            SakashoRequest request = new SakashoRequest();
            // Leaving a group needs only the league key, unlike joining, which also needs the
            // grade key.
            request.path = "/v1/yami/leagues" + leagueUniqueKeyPath + "/grades/groups/players/@me";
            request.method = SakashoRequest.DELETE;
            request.send(new CookedResponseDelegate(delegate));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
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

            String entityId = JsonFieldReader.getString(jsonObject, "entityId", null);
            int damage = jsonObject.getInt("damage");
            int attackPlayerCount = jsonObject.getInt("attackPlayerCount");
            String effectDatas = JsonFieldReader.getString(jsonObject, "effectDatas", null);
            String[] namespacesForResponse;
            // optJSONArray gives null when the field is absent or not an array, so the argument
            // passed on is then null. An empty JSON array gives a zero-length array instead, so
            // absent and empty stay distinct.
            JSONArray namespacesForResponseArray = jsonObject.optJSONArray("namespacesForResponse");
            if (namespacesForResponseArray != null) {
                namespacesForResponse = new String[namespacesForResponseArray.length()];
                for (int i = 0; i < namespacesForResponse.length; ++i) {
                    namespacesForResponse[i] = namespacesForResponseArray.getString(i);
                }
            } else {
                namespacesForResponse = null;
            }
            String[] namespacesForSave;
            JSONArray namespacesForSaveArray = jsonObject.optJSONArray("namespacesForSave");
            if (namespacesForSaveArray != null) {
                namespacesForSave = new String[namespacesForSaveArray.length()];
                for (int i = 0; i < namespacesForSave.length; ++i) {
                    namespacesForSave[i] = namespacesForSaveArray.getString(i);
                }
            } else {
                namespacesForSave = null;
            }
            String playerData = JsonFieldReader.getString(jsonObject, "playerData", null);
            String multiplayData = JsonFieldReader.getString(jsonObject, "multiplayData", null);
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
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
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
                    uniqueKeys[i] = uniqueKeysArray.getString(i);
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
                    guestPlayerIds[i] = guestPlayerIdsArray.getInt(i);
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
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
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
                    names[i] = namesArray.getString(i);
                }
            } else {
                names = null;
            }
            String playerData = JsonFieldReader.getString(jsonObject, "playerData", null);
            boolean replace = jsonObject.getBoolean("replace");
            String clientResult = JsonFieldReader.getString(jsonObject, "clientResult", null);




            PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

            // names may be null when absent. playerData and clientResult may also be null, and
            // replace is required.
            RaidbossActions.finishAndSave(names, playerData, replace, clientResult
                    , delegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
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
                    entityIds[i] = entityIdsArray.getString(i);
                }
            } else {
                entityIds = null;
            }
            String[] namespaces;
            JSONArray namespacesArray = jsonObject.optJSONArray("namespaces");
            if (namespacesArray != null) {
                namespaces = new String[namespacesArray.length()];
                for (int i = 0; i < namespaces.length; ++i) {
                    namespaces[i] = namespacesArray.getString(i);
                }
            } else {
                namespaces = null;
            }




            PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

            try {
                // entityIds and namespaces use different validators. A null or empty entityIds
                // array makes the call fail with INVALID_ARGUMENT before any path is built.
                ArgValidator.requireNonEmptyArray(entityIds);
                ArgValidator.validate(namespaces);
            }
            catch (IllegalArgumentException e) {
                ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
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
            request.method = SakashoRequest.GET;
            request.send(new CookedResponseDelegate(delegate));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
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
        request.method = SakashoRequest.GET;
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
            request.method = SakashoRequest.PATCH;
            request.send(new CookedResponseDelegate(delegate));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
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
            JsonFieldReader.getString(jsonObject, "transactionId", null);



            PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

            ErrorResponder.sendError(delegate, ErrorCodes.OK, null);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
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

            JsonFieldReader.getString(jsonObject, "transactionId", null);
            JsonFieldReader.getString(jsonObject, "receipt", null);
            // price is the only field here whose absence or wrong type throws. The string reads do
            // not stop the OK reply.
            jsonObject.getInt("price");
            JsonFieldReader.getString(jsonObject, "currencyCode", null);



            PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

            ErrorResponder.sendError(delegate, ErrorCodes.OK, null);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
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
            JsonFieldReader.getString(jsonObject, "platformProductId", null);



            PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

            ErrorResponder.sendError(delegate, ErrorCodes.OK, null);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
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
            JsonFieldReader.getString(jsonObject, "currencyCode", null);



            PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

            ErrorResponder.sendError(delegate, ErrorCodes.OK, null);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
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
            String lang = JsonFieldReader.getString(jsonObject, "lang", null);
            String country = JsonFieldReader.getString(jsonObject, "country", null);
            String categoryUniqueKey = JsonFieldReader.getString(jsonObject, "categoryUniqueKey", null);
            int perPage = jsonObject.getInt("perPage");
            String cursor = JsonFieldReader.getString(jsonObject, "cursor", null);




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
            request.method = SakashoRequest.GET;
            request.send(new CookedResponseDelegate(delegate));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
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
                    categoryUniqueKeys[i] = categoryUniqueKeysArray.getString(i);
                }
            } else {
                categoryUniqueKeys = null;
            }
            String lang = JsonFieldReader.getString(jsonObject, "lang", null);




            PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

            // The validator rejects a null or empty list, so the query below always has a
            // category_unique_keys value to take the "?".
            try { ArgValidator.requireNonEmptyArray(categoryUniqueKeys); }
            catch (IllegalArgumentException e) {
                ErrorResponder.sendError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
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
            request.method = SakashoRequest.GET;
            request.send(new CookedResponseDelegate(delegate));
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(json);
            ErrorResponder.sendError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
        }
        return requestId;

    }
}
