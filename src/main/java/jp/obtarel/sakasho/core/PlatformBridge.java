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
import unnamed.RaidbossActions;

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
				String errMsg = "Can't make JSON.";
				ErrorResponder.sendError(delegate, errMsg);
				return requestId;
			}
			
			SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.method = 2;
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
			request.method = 0;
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
				String errMsg = "Can't make JSON.";
				ErrorResponder.sendError(delegate, errMsg);
				return requestId;
			}
			
			SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.method = 2;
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
			request.method = 0;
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
			JSONArray jsonArraylGuildIds = argumentsObject.optJSONArray("guildIds");
			
			int[] guildIds = null;
			if (jsonArraylGuildIds != null) {
				guildIds = new int[jsonArraylGuildIds.length()];
				for (int i = 0; i < guildIds.length; i ++) {
					// A non-numeric element makes getInt throw. It is reported as invalid JSON,
					// not as INVALID_ARGUMENT.
					guildIds[i] = jsonArraylGuildIds.getInt(i);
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
			request.method = 0;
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
			
			JSONArray jsonArraylPlayerIds = argumentsObject.optJSONArray("playerIds");
			
			int[] playerIds = null;
			if (jsonArraylPlayerIds != null) {
				playerIds = new int[jsonArraylPlayerIds.length()];
				for (int i = 0; i < playerIds.length; i ++) {
					playerIds[i] = jsonArraylPlayerIds.getInt(i);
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
			request.method = 1;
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
			// This call reads "guild_id", unlike the "guildId" key used by the other guild calls.
			// guildId has no local check beyond getInt succeeding.
			int guildId = argumentsObject.getInt("guild_id");
			
			final PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			
			StringBuilder path = new StringBuilder();
			path.append("/v1/guild/join");
			path.append("/" + guildId);
			
			SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.method = 1;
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
				String errMsg = "Can't make JSON.";
				ErrorResponder.sendError(delegate, errMsg);
				return requestId;
			}
			
			SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.method = 2;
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
			int currentTurnEffectId = argumentsObject.getInt("effectId");
			int payloadNumberOfTurns = argumentsObject.getInt("numberOfTimes");
			int payloadTurnDuration = argumentsObject.getInt("durationSeconds");
			
			JSONArray jsonArraynamespacesForResponse = argumentsObject.optJSONArray("namespacesForResponse");
			
			String[] namespacesForResponse = null;
			if (jsonArraynamespacesForResponse != null) {
				namespacesForResponse = new String[jsonArraynamespacesForResponse.length()];
				for (int i = 0; i < namespacesForResponse.length; i ++) {
					namespacesForResponse[i] = jsonArraynamespacesForResponse.getString(i);
				}
			}
			JSONArray jsonArraynamespacesForSave = argumentsObject.optJSONArray("namespacesForSave");
			
			String[] namespacesForSave = null;
			if (jsonArraynamespacesForSave != null) {
				namespacesForSave = new String[jsonArraynamespacesForSave.length()];
				for (int i = 0; i < namespacesForSave.length; i ++) {
					namespacesForSave[i] = jsonArraynamespacesForSave.getString(i);
				}
			}
			String jsonString = JsonFieldReader.getString(argumentsObject, "playerData", null);
			boolean replace = argumentsObject.getBoolean("replace");
			
			final PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			
			// No argument check is made here. The namespace arrays and playerData may reach
			// attackAndSave as null.
			RaidbossActions.attackAndSave(entityId, attackDamage, attackPlayerCount, currentTurnEffectId, payloadNumberOfTurns, payloadTurnDuration, namespacesForResponse, namespacesForSave, jsonString, replace, delegate);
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
				String errMsg = "Can't make JSON.";
				ErrorResponder.sendError(delegate, errMsg);
				return requestId;
			}
			
			SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.method = 1;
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
		request.method = 0;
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
		request.method = 0;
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
			
			JSONArray jsonArraynames = argumentsObject.optJSONArray("names");
			
			String[] names = null;
			if (jsonArraynames != null) {
				names = new String[jsonArraynames.length()];
				for (int i = 0; i < names.length; i ++) {
					names[i] = jsonArraynames.getString(i);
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
			
			JSONArray jsonArraynamespaces = argumentsObject.optJSONArray("namespaces");
			
			String[] namespaces = null;
			if (jsonArraynamespaces != null) {
				namespaces = new String[jsonArraynamespaces.length()];
				for (int i = 0; i < namespaces.length; i ++) {
					namespaces[i] = jsonArraynamespaces.getString(i);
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
			request.method = 0;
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
			
			JSONArray jsonArraynamespaces = argumentsObject.optJSONArray("namespaces");
			
			String[] namespaces = null;
			if (jsonArraynamespaces != null) {
				namespaces = new String[jsonArraynamespaces.length()];
				for (int i = 0; i < namespaces.length; i ++) {
					namespaces[i] = jsonArraynamespaces.getString(i);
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
		request.method = 0;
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
			request.method = 0;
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
			request.method = 2;
			request.send(new CookedResponseDelegate(delegate));
		} catch (final Exception e) {
			SakashoSystem.getLogger();
			String errorMsg = "System error. Invalid JSON: " + argumentsJSON;
			PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			ErrorResponder.sendError(delegate, "System error: Invalid JSON");
		}
		
		return requestId;
	}

}
