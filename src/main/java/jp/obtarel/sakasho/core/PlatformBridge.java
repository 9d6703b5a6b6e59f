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
import unnamed.PlayerBlacklist;
import unnamed.PlayerCounterApi;
import unnamed.PlayerCounterCriteria;
import unnamed.PlayerCounterUpdate;
import unnamed.NormalLotApi;
import unnamed.VotingApi;
import unnamed.GameServerLinkageApi;
import unnamed.MasterGroupApi;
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

}
