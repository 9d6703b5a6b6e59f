package jp.obtarel.sakasho.core;

import android.app.Activity;

import jp.obtarel.sakasho.core.delegate.CookedResponseDelegate;
import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.http.CookedRequestBody;
import jp.obtarel.sakasho.core.network.SakashoRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.ErrorCodes;
import unnamed.ArgValidator;
import unnamed.ErrorResponder;
import unnamed.FacebookApi;
import unnamed.IntArrayJoiner;
import unnamed.JsonFieldReader;
import unnamed.MasterService;
import unnamed.MessageQueueApi;
import unnamed.PaymentService;
import unnamed.PathSegmentUtil;
import unnamed.PlatformLogger;
import unnamed.RankingApi;
import unnamed.RegularRankingApi;
import unnamed.UserTokenApi;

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
	        request.method = 2;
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
	        request.method = 2;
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
	        JSONObject jsonParams = null;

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
	            jsonParams = new JSONObject(playerData);
	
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
	            jsonBody.put("player_saved_data", jsonParams);
	        } catch (JSONException e) {
	            ErrorResponder.sendError(delegate, e.getMessage());
	            return requestId;
	        }

	        //------------------------------------------------------------/
	        // Send Request
	        //------------------------------------------------------------/
	        SakashoRequest request = new SakashoRequest();
	        request.path = apiPath.toString();
	        // replace true selects method 2 and false selects method 4; the favorite and refusal
	        // requests always use 2. Only the method differs between the two cases: the URL and
	        // body stay the same.
	        request.method = (replace == true) ? 2 : 4;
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

}
