/*
 * Maps bulletin-board operations onto REST paths under /v1/bbs/threads and hands each to
 * RequestSender with a method, a path and, for writes, a JSON body string. Reads put their filters
 * in the query string. Creates use POST and updates PUT, sharing the same body builders, while
 * deletes and unmarks use DELETE with no body. If building a body throws JSONException, the error
 * is answered through ErrorResponder and nothing is sent.
 */
package unnamed;

import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.network.SakashoRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bulletin board: threads, their comments and the marks on comments. A comment is named by its
 * thread and its index in that thread.
 */
public final class BbsThreadApi {
    /**
     * Every path in this class starts here; comments(threadId) adds the thread id and /comments
     * below it.
     */
    private static final String THREADS = "/v1/bbs/threads";

    private BbsThreadApi() {
    }

    public static void getThreads(int op, int threadOwnerId, String threadGroup, boolean excludeBlockedThreads,
            int sortKey, int sortOrder, int page, int ipp, PlatformDelegate delegate) {
        // Every parameter is sent, in a fixed order, except thread_group, which is left out when
        // null. For example, op 1, owner 5, no group, blocked threads excluded, sort key 2, order
        // 1, page 3 and ipp 20 give
        // /v1/bbs/threads?op=1&thread_owner_id=5&exclude_blocked_threads=1&sort_key=2&sort_order=1&page=3&ipp=20.
        StringBuilder path = new StringBuilder(THREADS);
        path.append("?op=").append(op);
        path.append("&thread_owner_id=").append(threadOwnerId);
        if (threadGroup != null) {
            // Only the group string goes through PathSegmentUtil.encode; the other values are
            // numbers and are appended as they are.
            path.append("&thread_group=").append(PathSegmentUtil.encode(threadGroup));
        }
        // The query carries booleans as 1 or 0, whereas the comment body sends sage as a JSON
        // boolean.
        path.append("&exclude_blocked_threads=").append(excludeBlockedThreads ? 1 : 0);
        path.append("&sort_key=").append(sortKey);
        path.append("&sort_order=").append(sortOrder);
        path.append("&page=").append(page);
        path.append("&ipp=").append(ipp);
        RequestSender.send(SakashoRequest.GET, path.toString(), null, delegate);
    }

    public static void createThread(String title, String detail, String threadGroup, String extra, int minCommentBytes,
            int maxCommentBytes, int maxComments, int expireDays, int threadScore, int[] readPlayerIds,
            int[] writePlayerIds, int[] updatePlayerIds, int applyOwnerBlacklist, PlatformDelegate delegate) {
        // Creation posts to the collection path itself, with no thread id.
        saveThread(SakashoRequest.POST, THREADS, title, detail, threadGroup, extra, minCommentBytes, maxCommentBytes,
                maxComments, expireDays, threadScore, readPlayerIds, writePlayerIds, updatePlayerIds,
                applyOwnerBlacklist, delegate);
    }

    /** Sends the same body as createThread, to the thread's own path. */
    public static void updateThread(int threadId, String title, String detail, String threadGroup, String extra,
            int minCommentBytes, int maxCommentBytes, int maxComments, int expireDays, int threadScore,
            int[] readPlayerIds, int[] writePlayerIds, int[] updatePlayerIds, int applyOwnerBlacklist,
            PlatformDelegate delegate) {
        saveThread(SakashoRequest.PUT, THREADS + "/" + threadId, title, detail, threadGroup, extra, minCommentBytes,
                maxCommentBytes, maxComments, expireDays, threadScore, readPlayerIds, writePlayerIds, updatePlayerIds,
                applyOwnerBlacklist, delegate);
    }

    public static void deleteThread(int threadId, PlatformDelegate delegate) {
        // Deleting a thread sends no body, only the thread id in the path.
        RequestSender.send(SakashoRequest.DELETE, THREADS + "/" + threadId, null, delegate);
    }

    public static void createThreadComment(int threadId, String content, String nickname, String extra, int replyTo,
            boolean sage, PlatformDelegate delegate) {
        // For thread 7 this posts to /v1/bbs/threads/7/comments; the update and delete below add
        // the comment index, giving /v1/bbs/threads/7/comments/3 for comment 3.
        saveComment(SakashoRequest.POST, comments(threadId), content, nickname, extra, replyTo, sage, delegate);
    }

    public static void updateThreadComment(int threadId, int commentIndex, String content, String nickname,
            String extra, int replyTo, boolean sage, PlatformDelegate delegate) {
        saveComment(SakashoRequest.PUT, comments(threadId) + "/" + commentIndex, content, nickname, extra, replyTo, sage,
                delegate);
    }

    public static void deleteThreadComment(int threadId, int commentIndex, PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.DELETE, comments(threadId) + "/" + commentIndex, null, delegate);
    }

    public static void markThreadComment(int threadId, int commentIndex, int markType, PlatformDelegate delegate) {
        // Marking and unmarking use the same path, /v1/bbs/threads/7/comments/3/marks/2 for thread
        // 7, comment 3 and mark type 2, and differ only in using PUT or DELETE.
        RequestSender.send(SakashoRequest.PUT, comments(threadId) + "/" + commentIndex + "/marks/" + markType, null,
                delegate);
    }

    public static void unmarkThreadComment(int threadId, int commentIndex, int markType, PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.DELETE, comments(threadId) + "/" + commentIndex + "/marks/" + markType, null,
                delegate);
    }

    public static void getThreadCommentRecord(int threadId, int commentIndex, PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.GET, comments(threadId) + "/" + commentIndex, null, delegate);
    }

    public static void getThreadComments(int threadId, int writerId, boolean excludeDeleted, int sortOrder, int page,
            int numPerPage, PlatformDelegate delegate) {
        // The writer id, the deleted-comment filter as 1 or 0, the sort order and the paging
        // values are always in the query; no argument is left out.
        RequestSender.send(SakashoRequest.GET, comments(threadId) + "?writer_id=" + writerId + "&exclude_deleted="
                + (excludeDeleted ? 1 : 0) + "&sort_order=" + sortOrder + "&page=" + page + "&ipp=" + numPerPage, null, delegate);
    }

    public static void getThreadCommentMarks(int threadId, int commentIndex, int markType, int page, int numPerPage,
            PlatformDelegate delegate) {
        // Listing marks takes the mark type as a query parameter, while marking and unmarking give
        // it as a path segment.
        RequestSender.send(SakashoRequest.GET, comments(threadId) + "/" + commentIndex + "/marks?mark_type=" + markType
                + "&page=" + page + "&ipp=" + numPerPage, null, delegate);
    }

    private static String comments(int threadId) {
        return THREADS + "/" + threadId + "/comments";
    }

    /** A thread's settings as the body; a null string or id list goes as null, an empty list as []. */
    private static void saveThread(int method, String path, String title, String detail, String threadGroup,
            String extra, int minCommentBytes, int maxCommentBytes, int maxComments, int expireDays, int threadScore,
            int[] readPlayerIds, int[] writePlayerIds, int[] updatePlayerIds, int applyOwnerBlacklist,
            PlatformDelegate delegate) {
        try {
            JSONObject body = new JSONObject();
            // JSONObject.wrap turns a null string into JSONObject.NULL, so the key is still sent
            // with a null value; a plain put with null would remove the key instead.
            body.put("title", JSONObject.wrap(title));
            body.put("detail", JSONObject.wrap(detail));
            body.put("thread_group", JSONObject.wrap(threadGroup));
            body.put("extra", JSONObject.wrap(extra));
            // The limits, the score and the blacklist value are ints and are always sent, zero
            // included.
            body.put("min_comment_bytes", minCommentBytes);
            body.put("max_comment_bytes", maxCommentBytes);
            body.put("max_comments", maxComments);
            body.put("expire_days", expireDays);
            body.put("thread_score", threadScore);
            // wrap turns each id array into a JSON array of its elements, so {3, 8} becomes [3,8].
            body.put("read_player_ids", JSONObject.wrap(readPlayerIds));
            body.put("write_player_ids", JSONObject.wrap(writePlayerIds));
            body.put("update_player_ids", JSONObject.wrap(updatePlayerIds));
            body.put("apply_owner_blacklist", applyOwnerBlacklist);
            // RequestSender is reached only after every put has succeeded, and it gets the body as
            // text.
            RequestSender.send(method, path, body.toString(), delegate);
        } catch (JSONException e) {
            // A failed body build answers the delegate with an error instead of sending any
            // request.
            ErrorResponder.sendError(delegate, e.toString());
        }
    }

    private static void saveComment(int method, String path, String content, String nickname, String extra,
            int replyTo, boolean sage, PlatformDelegate delegate) {
        try {
            JSONObject body = new JSONObject();
            body.put("content", JSONObject.wrap(content));
            body.put("nickname", JSONObject.wrap(nickname));
            body.put("extra", JSONObject.wrap(extra));
            // reply_to and sage are always in the body, for create and update alike.
            body.put("reply_to", replyTo);
            body.put("sage", sage);
            RequestSender.send(method, path, body.toString(), delegate);
        } catch (JSONException e) {
            ErrorResponder.sendError(delegate, e.toString());
        }
    }
}
