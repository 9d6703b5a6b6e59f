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
import unnamed.IntArrayJoiner;
import unnamed.JsonFieldReader;
import unnamed.MasterService;
import unnamed.PaymentService;
import unnamed.PathSegmentUtil;
import unnamed.PlatformLogger;
import unnamed.FacebookLinkage;
import unnamed.LineLinkage;
import unnamed.TwitterLinkage;
import unnamed.SharedResourceMessageStore;
import unnamed.LaunchEventSender;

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
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, 0);
            ErrorResponder.sendError(unkErrgate, "System error: Invalid JSON");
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
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, 0);
            ErrorResponder.sendError(unkErrgate, "System error: Invalid JSON");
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
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, 0);
            ErrorResponder.sendError(unkErrgate, "System error: Invalid JSON");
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
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, 0);
            ErrorResponder.sendError(unkErrgate, "System error: Invalid JSON");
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
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, 0);
            ErrorResponder.sendError(unkErrgate, "System error: Invalid JSON");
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
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, 0);
            ErrorResponder.sendError(unkErrgate, "System error: Invalid JSON");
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
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, 0);
            ErrorResponder.sendError(unkErrgate, "System error: Invalid JSON");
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
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, 0);
            ErrorResponder.sendError(unkErrgate, "System error: Invalid JSON");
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
        // Method 0 goes with every call in this class that sends no body; method 1 goes with every
        // call that carries one.
        request.method = 0;
        CookedResponseDelegate responseDelegate = new CookedResponseDelegate(delegate);
        request.send(responseDelegate);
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
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, requestId);
            ErrorResponder.sendError(unkErrgate, "System error: Invalid JSON");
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
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, requestId);
            ErrorResponder.sendError(unkErrgate, "System error: Invalid JSON");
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
            // Method 1 pairs with a request body, as in every other call here that sets one.
            request.method = 1;
            request.body = new CookedRequestBody(requestBody.toString());
            CookedResponseDelegate responseDelegate = new CookedResponseDelegate(delegate);
            request.send(responseDelegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, requestId);
            ErrorResponder.sendError(unkErrgate, "System error: Invalid JSON");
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
            String sakashoJson = JsonFieldReader.getString(argMap, "messageValue", null);
            PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);
            try {
                ArgValidator.validate(sakashoJson);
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
                requestBody.put("message_value", sakashoJson);
            } catch (JSONException e) {
                ErrorResponder.sendError(delegate, "Can't make JSON.");
                return requestId;
            }
            SakashoRequest request = new SakashoRequest();
            request.path = path.toString();
            request.method = 1;
            request.body = new CookedRequestBody(requestBody.toString());
            CookedResponseDelegate responseDelegate = new CookedResponseDelegate(delegate);
            request.send(responseDelegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, requestId);
            ErrorResponder.sendError(unkErrgate, "System error: Invalid JSON");
        }
        return requestId;
    }

    /**
     * All four query values are required ints and are not validated beyond parsing.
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
            request.method = 0;
            CookedResponseDelegate responseDelegate = new CookedResponseDelegate(delegate);
            request.send(responseDelegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, requestId);
            ErrorResponder.sendError(unkErrgate, "System error: Invalid JSON");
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
            request.method = 0;
            CookedResponseDelegate responseDelegate = new CookedResponseDelegate(delegate);
            request.send(responseDelegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, requestId);
            ErrorResponder.sendError(unkErrgate, "System error: Invalid JSON");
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
            request.method = 0;
            CookedResponseDelegate responseDelegate = new CookedResponseDelegate(delegate);
            request.send(responseDelegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, requestId);
            ErrorResponder.sendError(unkErrgate, "System error: Invalid JSON");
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
            request.method = 0;
            CookedResponseDelegate responseDelegate = new CookedResponseDelegate(delegate);
            request.send(responseDelegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, requestId);
            ErrorResponder.sendError(unkErrgate, "System error: Invalid JSON");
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
            request.method = 1;
            request.body = new CookedRequestBody(requestBody.toString());
            CookedResponseDelegate responseDelegate = new CookedResponseDelegate(delegate);
            request.send(responseDelegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, requestId);
            ErrorResponder.sendError(unkErrgate, "System error: Invalid JSON");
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
            request.method = 0;
            CookedResponseDelegate responseDelegate = new CookedResponseDelegate(delegate);
            request.send(responseDelegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, requestId);
            ErrorResponder.sendError(unkErrgate, "System error: Invalid JSON");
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
            String sakashoJson = JsonFieldReader.getString(argMap, "messageValue", null);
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
            String playerDataSakashoJson = JsonFieldReader.getString(argMap, "playerData", null);
            // replace is required; a missing key throws and is reported as invalid JSON.
            boolean replace = argMap.getBoolean("replace");
            PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);
            SharedResourceMessageStore.saveMessage(sharedResourceId, sakashoJson, names, playerDataSakashoJson, replace, delegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, requestId);
            ErrorResponder.sendError(unkErrgate, "System error: Invalid JSON");
        }
        return requestId;
    }

    /**
     * Reads the codeHash field and passes it on as the code. Like the other after-OAuth calls, it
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
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, 0);
            ErrorResponder.sendError(unkErrgate, "System error: Invalid JSON");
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
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, 0);
            ErrorResponder.sendError(unkErrgate, "System error: Invalid JSON");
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
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, requestId);
            ErrorResponder.sendError(unkErrgate, "System error: Invalid JSON");
        }
        return requestId;
    }
}
