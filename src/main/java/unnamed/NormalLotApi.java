package unnamed;

import jp.obtarel.sakasho.core.delegate.CookedResponseDelegate;
import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.network.SakashoRequest;

/**
 * Normal lot products: the items that a lot product can give.
 */
public final class NormalLotApi {
    private NormalLotApi() {
    }

    /** The items of that product, for buying that quantity of it. */
    public static void getNormalLotItems(int productId, int quantity, PlatformDelegate delegate) {
        new SakashoRequest(SakashoRequest.GET, "/v1/normal_lot/" + productId + "/items?quantity=" + quantity, null)
                .send(new CookedResponseDelegate(delegate));
    }
}
