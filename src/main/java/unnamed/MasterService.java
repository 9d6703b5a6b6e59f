/*
 * Builds GET paths for the server's master tables and passes each to RequestSender.send with no
 * body, for the caller's delegate. Names in paths go through PathSegmentUtil.encode, so spaces
 * become %20 and reserved characters are escaped. Ids, labels and flags are written as plain
 * numbers.
 */
package unnamed;

import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.network.SakashoRequest;

/**
 * Master data: the game's tables that the server serves.
 */
public final class MasterService {
    private MasterService() {
    }

    /** All masters, or those named. */
    public static void getMasters(String[] names, PlatformDelegate delegate) {
        String path = "/v1/master";
        // A null array asks for all masters. An empty array still appends "/" with nothing after
        // it, giving "/v1/master/".
        if (names != null) {
            // Each name is encoded before joining, so a comma inside a name becomes %2C and stays
            // apart from the separator: {"a b","c,d"} gives "/v1/master/a%20b,c%2Cd".
            path += "/" + PathSegmentUtil.encodeJoined(names, ",");
        }
        RequestSender.send(SakashoRequest.GET, path, null, delegate);
    }

    public static void getMasterRecord(String name, int id, PlatformDelegate delegate) {
        // A null name encodes to "", which gives a path such as "/v1/master//records/5".
        RequestSender.send(SakashoRequest.GET,
                "/v1/master/" + PathSegmentUtil.encode(name) + "/records/" + id,
                null, delegate);
    }

    public static void getMasterRecords(String name, int[] ids, PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.GET,
                "/v1/master/" + PathSegmentUtil.encode(name) + "/records/" + IntArrayJoiner.join(ids, ","),
                null, delegate);
    }

    public static void getDistributionSchedules(Integer label, PlatformDelegate delegate) {
        // A null label leaves the query out; label 3 gives "?label=3".
        RequestSender.send(SakashoRequest.GET,
                "/v1/master/distribution_schedules" + (label != null ? "?label=" + label : ""),
                null, delegate);
    }

    public static void getMastersWithGlob(String query, boolean onlyPermitted, PlatformDelegate delegate) {
        // The flag goes as 1 or 0. URLEncoder leaves "*" as it is, so the glob "item *" is sent as
        // "item%20*".
        RequestSender.send(SakashoRequest.GET,
                "/v1/master?glob=" + PathSegmentUtil.encode(query) + "&only_permitted=" + (onlyPermitted ? 1 : 0),
                null, delegate);
    }
}
