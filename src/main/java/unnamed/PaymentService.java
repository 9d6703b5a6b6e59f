/*
 * Builds lot-box, product, purchase, currency and payment requests and passes each to
 * RequestSender.send, with its method, path, optional JSON body and the caller's delegate. Reads
 * are GETs whose parameters go into the path or query string. Purchases are POSTs whose body
 * starts from purchaseBody, which purchaseAndSave extends with the save fields. A JSONException
 * while building a body goes to the delegate through ErrorResponder instead of a request.
 */
package unnamed;

import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.network.SakashoRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Products, purchases with the game's currencies, and lot boxes. Store billing is not called here:
 * these go to the game's server.
 */
public final class PaymentService {
    private PaymentService() {
    }

    public static void getLotBoxMaster(int id, int round, PlatformDelegate delegate) {
        // The round goes in the query; id 7, round 2 gives "/v1/lot_box/7?round=2".
        RequestSender.send(SakashoRequest.GET, "/v1/lot_box/" + id + "?round=" + round, null, delegate);
    }

    public static void getLotBoxForPlayer(int id, PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.GET, "/v1/lot_box/" + id + "/player", null, delegate);
    }

    public static void upgradeLotBoxForPlayer(int id, PlatformDelegate delegate) {
        // A POST with no body; the id in the path alone names the box.
        RequestSender.send(SakashoRequest.POST, "/v1/lot_box/" + id + "/player/upgrade", null, delegate);
    }

    public static void getProducts(int currencyId, Integer label, int productType, String masterGroupName, int page,
            int ipp, PlatformDelegate delegate) {
        StringBuilder path = new StringBuilder("/v1/products");
        // The four required parameters are always written. For example currencyId 1, productType
        // 2, page 1, ipp 20 give "/v1/products?currency_id=1&product_type=2&page=1&ipp=20".
        path.append("?currency_id=").append(currencyId);
        path.append("&product_type=").append(productType);
        path.append("&page=").append(page);
        path.append("&ipp=").append(ipp);
        // Label and group name are appended only when not null, and the group name is
        // percent-encoded: "gold pack" becomes "gold%20pack".
        if (label != null) {
            path.append("&label=").append(label);
        }
        if (masterGroupName != null) {
            path.append("&master_group_name=").append(PathSegmentUtil.encode(masterGroupName));
        }
        RequestSender.send(SakashoRequest.GET, path.toString(), null, delegate);
    }

    public static void purchase(int productId, int quantity, int currencyId, PlatformDelegate delegate) {
        try {
            RequestSender.send(SakashoRequest.POST, "/v1/purchase", purchaseBody(productId, quantity, currencyId), delegate);
        } catch (JSONException e) {
            ErrorResponder.sendError(delegate, e.toString());
        }
    }

    /** Buys, then saves the player data under the given names, in one call. */
    public static void purchaseAndSave(int productId, int quantity, int currencyId, String[] names, String playerData,
            boolean replace, PlatformDelegate delegate) {
        try {
            JSONObject body = purchaseBody(productId, quantity, currencyId);
            // Null names or player data are put as JSON null so that the keys stay in the body;
            // replace always goes as a boolean.
            body.put("names", names == null ? JSONObject.NULL : new JSONArray(names));
            body.put("player_data", playerData == null ? JSONObject.NULL : playerData);
            body.put("replace", replace);
            RequestSender.send(SakashoRequest.POST, "/v1/purchase_and_save", body, delegate);
        } catch (JSONException e) {
            ErrorResponder.sendError(delegate, e.toString());
        }
    }

    public static void getRemainingForCurrencyIds(int[] ids, PlatformDelegate delegate) {
        // A null array gives "/v1/currency/remaining", while {1,2} gives
        // "/v1/currency/1,2/remaining".
        RequestSender.send(SakashoRequest.GET,
                "/v1/currency" + (ids != null ? "/" + IntArrayJoiner.join(ids, ",") : "") + "/remaining",
                null, delegate);
    }

    public static void getGroupedProductBoughtCount(int[] groupKeys, PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.GET, "/v1/products/bought_count/" + IntArrayJoiner.join(groupKeys, ","),
                null, delegate);
    }

    public static void getPurchasingStatus(PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.GET, "/v1/purchase/status", null, delegate);
    }

    /** Asks the server to finish purchases that were paid for and not yet given. */
    public static void recover(PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.POST, "/v1/purchase/recover", null, delegate);
    }

    public static void getPayments(String cursor, PlatformDelegate delegate) {
        // The cursor is percent-encoded into the query, and a null cursor leaves the query out.
        RequestSender.send(SakashoRequest.GET,
                "/v1/payments" + (cursor != null ? "?cursor=" + PathSegmentUtil.encode(cursor) : ""),
                null, delegate);
    }

    /**
     * Shared by purchase and purchaseAndSave, so both send the same three keys, to which the save
     * fields are added.
     */
    private static JSONObject purchaseBody(int productId, int quantity, int currencyId) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("product_id", productId);
        body.put("quantity", quantity);
        body.put("currency_id", currencyId);
        return body;
    }
}
