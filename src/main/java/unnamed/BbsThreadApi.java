package unnamed;

import jp.obtarel.sakasho.core.delegate.CookedResponseDelegate;
import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.network.SakashoRequest;

/**
 * Bulletin board threads, their comments and the marks players put on comments.
 */
public final class BbsThreadApi {
    private BbsThreadApi() {
    }

    public static void getThreadCommentRecord(int threadId, int commentIndex, PlatformDelegate delegate) {
        get("/v1/bbs/threads/" + threadId + "/comments/" + commentIndex, delegate);
    }

    public static void getThreadComments(int threadId, int writerId, boolean excludeDeleted, int sortOrder, int page,
            int numPerPage, PlatformDelegate delegate) {
        get("/v1/bbs/threads/" + threadId + "/comments?writer_id=" + writerId + "&exclude_deleted=" + (excludeDeleted ? 1 : 0)
                + "&sort_order=" + sortOrder + "&page=" + page + "&ipp=" + numPerPage, delegate);
    }

    public static void getThreadCommentMarks(int threadId, int commentIndex, int markType, int page, int numPerPage,
            PlatformDelegate delegate) {
        get("/v1/bbs/threads/" + threadId + "/comments/" + commentIndex + "/marks?mark_type=" + markType
                + "&page=" + page + "&ipp=" + numPerPage, delegate);
    }

    private static void get(String path, PlatformDelegate delegate) {
        new SakashoRequest(SakashoRequest.GET, path, null).send(new CookedResponseDelegate(delegate));
    }
}
