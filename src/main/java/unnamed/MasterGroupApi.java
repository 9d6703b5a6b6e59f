package unnamed;

import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.network.SakashoRequest;

/**
 * Master groups: named sets of the game's masters.
 */
public final class MasterGroupApi {
    private MasterGroupApi() {
    }

    public static void getMasterGroups(PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.GET, "/v1/master_groups", null, delegate);
    }

    /** The records of the groups named, or of all groups when no names are given. */
    public static void getMasterGroupRecords(String[] masterGroupNames, PlatformDelegate delegate) {
        String path = "/v1/master_groups/records";
        if (masterGroupNames != null) {
            path += "/" + PathSegmentUtil.encodeJoined(masterGroupNames, ",");
        }
        RequestSender.send(SakashoRequest.GET, path, null, delegate);
    }
}
