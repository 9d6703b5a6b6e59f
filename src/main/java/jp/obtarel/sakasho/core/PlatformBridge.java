package jp.obtarel.sakasho.core;

import android.app.Activity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.obtarel.sakasho.core.delegate.CookedResponseDelegate;
import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.http.CookedRequestBody;
import jp.obtarel.sakasho.core.network.SakashoRequest;
import jp.obtarel.sakasho.core.shimeharitsuru.SakashoNgWords;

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
import unnamed.LogSender;
import unnamed.LogEntry;
import unnamed.PassphraseApi;
import unnamed.PushNotificationApi;
import unnamed.UserTokenApi;
import unnamed.CommonTemplateApi;
import unnamed.InquiryApi;

// Static entry points that forward platform calls to the SDK's system, master, information, payment
// and player data services.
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
        SakashoSystem.setFinalGameId2(activeGameId);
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
            // replace selects method 2, otherwise 4. SakashoRequest interprets these values.
            int method = replace ? 2 : 4;
            SakashoRequest request = new SakashoRequest();
            request.path = queryAppender.toString();
            request.method = method;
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
            // strings with null as the fallback, so only "recipientIds" parsing or an unreadable
            // payload can fail here.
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
}
