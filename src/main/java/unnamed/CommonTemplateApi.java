package unnamed;

import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.network.SakashoRequest;

/**
 * The common templates that the server keeps for the game, by name.
 */
public final class CommonTemplateApi {
    private CommonTemplateApi() {
    }

    public static void getCommonTemplate(String name, PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.GET, "/v1/common_template/" + PathSegmentUtil.encode(name), null, delegate);
    }
}
