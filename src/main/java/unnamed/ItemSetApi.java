package unnamed;

import jp.obtarel.sakasho.core.delegate.CookedResponseDelegate;
import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.network.SakashoRequest;

/**
 * Item sets: a named set of items with the probabilities to show for them.
 */
public final class ItemSetApi {
    private ItemSetApi() {
    }

    /** The set, its probabilities shown with the given numbers of digits. */
    public static void getItemSetRecord(String itemSetName, int itemProbabilityDigit, int groupKeyProbabilityDigit,
            PlatformDelegate delegate) {
        new SakashoRequest(SakashoRequest.GET, "/v1/item_set/" + PathSegmentUtil.encode(itemSetName)
                + "?item_probability_display_digit=" + itemProbabilityDigit
                + "&group_key_probability_display_digit=" + groupKeyProbabilityDigit, null)
                .send(new CookedResponseDelegate(delegate));
    }
}
