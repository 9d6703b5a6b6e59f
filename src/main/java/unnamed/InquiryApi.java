/*
 * Builds request paths for the player's support inquiries and passes each one, with an optional
 * body, to RequestSender.send, whose answer reaches the delegate. A single response is addressed
 * by its uid under the responses path.
 */
package unnamed;

import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.network.SakashoRequest;

/**
 * The player's inquiries to the game's support, and the support's responses.
 */
public final class InquiryApi {
    private static final String RESPONSES = "/v1/inquiry/responses";

    private InquiryApi() {
    }

    public static void getInquiryResponses(int page, int ipp, PlatformDelegate delegate) {
        // Page and ipp are ints appended as they are, so page 2 and ipp 20 give
        // /v1/inquiry/responses?page=2&ipp=20.
        RequestSender.send(SakashoRequest.GET, RESPONSES + "?page=" + page + "&ipp=" + ipp, null, delegate);
    }

    public static void getInquiryResponse(int uid, PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.GET, RESPONSES + "/" + uid, null, delegate);
    }

    public static void setInquiryResponseStatus(int uid, int state, PlatformDelegate delegate) {
        // The uid picks the response in the path, and only the new state goes in the body.
        RequestSender.send(SakashoRequest.PUT, RESPONSES + "/" + uid, RequestSender.fields("state", state), delegate);
    }

    public static void deleteInquiryResponse(int uid, PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.DELETE, RESPONSES + "/" + uid, null, delegate);
    }

    public static void sendInquiry(String subject, String body, Integer inReplyToUid, PlatformDelegate delegate) {
        RequestSender.send(SakashoRequest.POST, "/v1/inquiry",
                RequestSender.fields("subject", subject, "body", body, "in_reply_to_uid", inReplyToUid), delegate);
    }

    /** How many responses there are, of those that the query selects when one is given. */
    public static void getInquiryResponsesNumber(String searchQuery, PlatformDelegate delegate) {
        // The query is encoded with PathSegmentUtil; without one the path is just
        // /v1/inquiry/responses/number.
        RequestSender.send(SakashoRequest.GET, RESPONSES + "/number"
                + (searchQuery != null ? "?query=" + PathSegmentUtil.encode(searchQuery) : ""), null, delegate);
    }
}
