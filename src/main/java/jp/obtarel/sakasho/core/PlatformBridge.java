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
import unnamed.AchievementApi;
import unnamed.HadoopLogApi;
import unnamed.LogEntry;
import unnamed.RepeatedAchievementApi;
import unnamed.BirthdayApi;
import unnamed.ItemSetApi;
import unnamed.SupportSiteApi;
import unnamed.OpinionApi;
import unnamed.BbsThreadApi;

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
                    entry = LogEntry.parse(logDataArr.getJSONObject(i));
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
}
