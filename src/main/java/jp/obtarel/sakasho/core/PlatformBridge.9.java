package jp.obtarel.sakasho.core;

import jp.obtarel.sakasho.core.delegate.CookedResponseDelegate;
import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.http.CookedRequestBody;
import jp.obtarel.sakasho.core.network.SakashoRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.FacebookLinkage;
import unnamed.LineLinkage;
import unnamed.TwitterLinkage;
import unnamed.SharedResourceMessageStore;
import unnamed.PathSegmentUtil;
import unnamed.JsonFieldReader;
import unnamed.ArgValidator;
import unnamed.ErrorResponder;
import unnamed.IntArrayJoiner;
import unnamed.ErrorCodes;
import unnamed.LaunchEventSender;

// Native entry points that parse JSON arguments and forward launch, analytics, resource and
// account-linking calls to the Sakasho subsystems, reporting errors back through the delegate.
class PlatformBridge {

    /**
     * Fire-and-forget call: no request id is allocated, so the caller always gets 0. Any error
     * goes to the delegate under request id 0. A body that is not a JSON object makes the
     * constructor throw, and that lands in the catch below.
     */
    public static int sakashoAdSendLaunchEvent(int delegateId, String argJson) {
        try {
            JSONObject argMap = new JSONObject(argJson);
            String extra = JsonFieldReader.getString(argMap, "payloadJson", null);
            LaunchEventSender.sendLaunchEvent(extra);
        } catch (Exception e) {
            // Every exception thrown in the try ends up here, whether from parsing or from the
            // sender call, and all of them are reported with the same invalid-JSON message.
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            // The error delegate carries request id 0, the same value this method returns.
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, 0);
            ErrorResponder.respondError(unkErrgate, "System error: Invalid JSON");
        }
        return 0;
    }

    /**
     * Same argument handling and error path as sakashoAdSendLaunchEvent; only the sender call
     * differs.
     */
    public static int sakashoAdSendResumeEvent(int delegateId, String argJson) {
        try {
            JSONObject argMap = new JSONObject(argJson);
            String extra = JsonFieldReader.getString(argMap, "payloadJson", null);
            LaunchEventSender.sendResumeEvent(extra);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, 0);
            ErrorResponder.respondError(unkErrgate, "System error: Invalid JSON");
        }
        return 0;
    }

    /**
     * Reads both eventId and payloadJson before sending, so a parse failure means nothing is sent.
     * Error handling matches the launch-event calls.
     */
    public static int sakashoAdSendAnalyticsEvent(int delegateId, String argJson) {
        try {
            JSONObject argMap = new JSONObject(argJson);
            String eventId = JsonFieldReader.getString(argMap, "eventId", null);
            String extra = JsonFieldReader.getString(argMap, "payloadJson", null);
            LaunchEventSender.sendAnalyticsEvent(eventId, extra);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, 0);
            ErrorResponder.respondError(unkErrgate, "System error: Invalid JSON");
        }
        return 0;
    }

    /**
     * Same pattern as the launch-event calls, but reads the url field instead of payloadJson.
     */
    public static int sakashoAdSetLaunchURL(int delegateId, String argJson) {
        try {
            JSONObject argMap = new JSONObject(argJson);
            String url = JsonFieldReader.getString(argMap, "url", null);
            LaunchEventSender.setLaunchUrl(url);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, 0);
            ErrorResponder.respondError(unkErrgate, "System error: Invalid JSON");
        }
        return 0;
    }

    /**
     * Same argument handling and error path as sakashoAdSendLaunchEvent; only the sender call
     * differs.
     */
    public static int sakashoAdSendLaunchEventWithoutBrowserTracking(int delegateId, String argJson) {
        try {
            JSONObject argMap = new JSONObject(argJson);
            String extra = JsonFieldReader.getString(argMap, "payloadJson", null);
            LaunchEventSender.sendLaunchEventWithoutBrowserTracking(extra);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, 0);
            ErrorResponder.respondError(unkErrgate, "System error: Invalid JSON");
        }
        return 0;
    }

    /**
     * Same argument handling and error path as sakashoAdSendLaunchEvent; only the sender call
     * differs.
     */
    public static int sakashoAdSendLaunchEventWithFOX(int delegateId, String argJson) {
        try {
            JSONObject argMap = new JSONObject(argJson);
            String extra = JsonFieldReader.getString(argMap, "payloadJson", null);
            LaunchEventSender.sendLaunchEventWithFox(extra);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, 0);
            ErrorResponder.respondError(unkErrgate, "System error: Invalid JSON");
        }
        return 0;
    }

    /**
     * argJson is never read here. The result reaches the caller only through the delegate, under
     * the returned request id.
     */
    public static int sakashoAdGetDUID(int delegateId, String argJson) {
        // A positive delegate id allocates a fresh request id so the asynchronous result can be
        // matched to this call. Zero or a negative id uses 0. Every method that answers through a
        // delegate repeats this rule.
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);
        LaunchEventSender.sendDuid(delegate);
        return requestId;
    }

    /**
     * Same pattern as sakashoAdSetLaunchURL, reading url.
     */
    public static int sakashoAdSetLaunchURLWithFOX(int delegateId, String argJson) {
        try {
            JSONObject argMap = new JSONObject(argJson);
            String url = JsonFieldReader.getString(argMap, "url", null);
            LaunchEventSender.setLaunchUrlWithFox(url);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, 0);
            ErrorResponder.respondError(unkErrgate, "System error: Invalid JSON");
        }
        return 0;
    }

    /**
     * Same argument handling and error path as sakashoAdSendLaunchEvent; only the sender call
     * differs.
     */
    public static int sakashoAdSendResumeEventWithFOX(int delegateId, String argJson) {
        try {
            JSONObject argMap = new JSONObject(argJson);
            String extra = JsonFieldReader.getString(argMap, "payloadJson", null);
            LaunchEventSender.sendResumeEventWithFox(extra);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, 0);
            ErrorResponder.respondError(unkErrgate, "System error: Invalid JSON");
        }
        return 0;
    }

    /**
     * Takes no arguments, so argJson is ignored. There is no try block, because nothing here
     * parses input.
     */
    public static int sakashoQuestionnaireGetQuestionnaireList(int delegateId, String argJson) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);
        StringBuilder path = new StringBuilder();
        path.append("/v1/questionnaire");
        SakashoRequest request = new SakashoRequest();
        request.path = path.toString();
        // Method 0 goes with every call in this class that sends no body; method 1 goes with every
        // call that carries one.
        request.method = 0;
        CookedResponseDelegate responseDelegate = new CookedResponseDelegate(delegate);
        request.send(responseDelegate);
        return requestId;
    }

    /**
     * Takes no delegate, ignores both arguments and always returns 0.
     */
    public static int sakashoTwitterCallCreatePlayerFromTwitterAfterOAuth(int delegateId, String argJson) {
        TwitterLinkage.createPlayerAfterOAuth();
        return 0;
    }

    public static int sakashoTwitterCallLinkWithTwitterAfterOAuth(int delegateId, String argJson) {
        TwitterLinkage.linkAfterOAuth();
        return 0;
    }

    /**
     * argJson is ignored; only the delegate and request id are passed on.
     */
    public static int sakashoTwitterGetTwitterLinkageStatus(int delegateId, String argJson) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);
        TwitterLinkage.getLinkageStatus(delegate);
        return requestId;
    }

    /**
     * The request id is allocated before parsing, so the success path and the error path both
     * report under the id returned to the caller.
     */
    public static int sakashoTwitterLinkWithTwitter(int delegateId, String argJson) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject argMap = new JSONObject(argJson);
            // getBoolean throws JSONException when the key is missing or holds neither a boolean
            // nor a "true"/"false" string. That routes the call to the invalid-JSON error.
            boolean isOverwritable = argMap.getBoolean("isOverwritable");
            PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);
            TwitterLinkage.link(isOverwritable, delegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            // The delegate from the try block is out of scope here, so a new one is built with the
            // same ids.
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, requestId);
            ErrorResponder.respondError(unkErrgate, "System error: Invalid JSON");
        }
        return requestId;
    }

    public static int sakashoTwitterUnlinkTwitter(int delegateId, String argJson) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);
        TwitterLinkage.unlink(delegate);
        return requestId;
    }

    public static int sakashoTwitterClearCallback(int delegateId, String argJson) {
        TwitterLinkage.clearCallback();
        return 0;
    }

    /**
     * Takes no delegate, ignores both arguments and always returns 0.
     */
    public static int sakashoLineCallCreatePlayerFromLineAfterOAuth(int delegateId, String argJson) {
        LineLinkage.createPlayerAfterOAuth();
        return 0;
    }

    public static int sakashoLineCallLinkWithLineAfterOAuth(int delegateId, String argJson) {
        LineLinkage.linkAfterOAuth();
        return 0;
    }

    public static int sakashoLineGetLineLinkageStatus(int delegateId, String argJson) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);
        LineLinkage.getLinkageStatus(delegate);
        return requestId;
    }

    /**
     * Same flow as sakashoTwitterLinkWithTwitter, including the required isOverwritable key.
     */
    public static int sakashoLineLinkWithLine(int delegateId, String argJson) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject argMap = new JSONObject(argJson);
            boolean isOverwritable = argMap.getBoolean("isOverwritable");
            PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);
            LineLinkage.link(isOverwritable, delegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, requestId);
            ErrorResponder.respondError(unkErrgate, "System error: Invalid JSON");
        }
        return requestId;
    }

    public static int sakashoLineUnlinkLine(int delegateId, String argJson) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);
        LineLinkage.unlink(delegate);
        return requestId;
    }

    /**
     * Ignores both arguments and always returns 0.
     */
    public static int sakashoLineClearCallback(int delegateId, String argJson) {
        LineLinkage.clearCallback();
        return 0;
    }

    /**
     * resourceValue is validated before any request is built. If it is rejected, the delegate gets
     * INVALID_ARGUMENT, nothing is sent, and the caller still receives the allocated request id.
     */
    public static int sakashoSharedResourceCreateResource(int delegateId, String argJson) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject argMap = new JSONObject(argJson);
            // type and effectiveSeconds are required. getInt throws when either is missing or not
            // numeric, and that is reported as invalid JSON, not as INVALID_ARGUMENT.
            int resourceType = argMap.getInt("type");
            String resourceValue = JsonFieldReader.getString(argMap, "resourceValue", null);
            int effectiveSeconds = argMap.getInt("effectiveSeconds");
            PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);
            try {
                ArgValidator.validate(resourceValue);
            } catch (IllegalArgumentException e) {
                ErrorResponder.respondError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
                // Returning from inside the outer try skips the send but still hands back
                // requestId, so the caller can match the error to this call.
                return requestId;
            }
            StringBuilder path = new StringBuilder();
            path.append("/v1/shared_resources");
            JSONObject requestBody = new JSONObject();
            try {
                // Body keys are snake_case, unlike the argument keys; for example,
                // effectiveSeconds is sent as effective_seconds.
                requestBody.put("type", resourceType);
                requestBody.put("resource_value", resourceValue);
                requestBody.put("effective_seconds", effectiveSeconds);
            } catch (JSONException e) {
                // This message differs from the outer invalid-JSON one, and no request is sent.
                ErrorResponder.respondError(delegate, "Can't make JSON.");
                return requestId;
            }
            SakashoRequest request = new SakashoRequest();
            request.path = path.toString();
            // Method 1 pairs with a request body, as in every other call here that sets one.
            request.method = 1;
            request.body = new CookedRequestBody(requestBody.toString());
            CookedResponseDelegate responseDelegate = new CookedResponseDelegate(delegate);
            request.send(responseDelegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, requestId);
            ErrorResponder.respondError(unkErrgate, "System error: Invalid JSON");
        }
        return requestId;
    }

    /**
     * messageValue goes through the same validation gate as resourceValue in
     * sakashoSharedResourceCreateResource. A rejection answers INVALID_ARGUMENT and sends nothing.
     */
    public static int sakashoSharedResourceSendMessage(int delegateId, String argJson) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject argMap = new JSONObject(argJson);
            // resourceId is required; a missing or non-numeric value is reported as invalid JSON.
            int sharedResourceId = argMap.getInt("resourceId");
            String sakashoJson = JsonFieldReader.getString(argMap, "messageValue", null);
            PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);
            try {
                ArgValidator.validate(sakashoJson);
            } catch (IllegalArgumentException e) {
                ErrorResponder.respondError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
                return requestId;
            }
            StringBuilder path = new StringBuilder();
            // The id becomes its own path segment. For resourceId 42 the path is
            // /v1/shared_resources/42/messages.
            path.append("/v1/shared_resources").append("/" + sharedResourceId).append("/messages");
            JSONObject requestBody = new JSONObject();
            try {
                requestBody.put("message_value", sakashoJson);
            } catch (JSONException e) {
                ErrorResponder.respondError(delegate, "Can't make JSON.");
                return requestId;
            }
            SakashoRequest request = new SakashoRequest();
            request.path = path.toString();
            request.method = 1;
            request.body = new CookedRequestBody(requestBody.toString());
            CookedResponseDelegate responseDelegate = new CookedResponseDelegate(delegate);
            request.send(responseDelegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, requestId);
            ErrorResponder.respondError(unkErrgate, "System error: Invalid JSON");
        }
        return requestId;
    }

    /**
     * All four query values are required ints and are not validated beyond parsing.
     */
    public static int sakashoSharedResourceGetMessages(int delegateId, String argJson) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject argMap = new JSONObject(argJson);
            int sharedResourceId = argMap.getInt("resourceId");
            int searchOrder = argMap.getInt("searchOrder");
            int page = argMap.getInt("page");
            int itemsPerPage = argMap.getInt("ipp");
            PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);
            // For resourceId 7, searchOrder 0, page 1 and ipp 20, the path is
            // /v1/shared_resources/7/messages?search_order=0&page=1&ipp=20.
            StringBuilder path = new StringBuilder();
            path.append("/v1/shared_resources");
            path.append("/" + sharedResourceId);
            path.append("/messages");
            path.append("?search_order=").append(searchOrder);
            path.append("&page=").append(page);
            path.append("&ipp=").append(itemsPerPage);
            SakashoRequest request = new SakashoRequest();
            request.path = path.toString();
            request.method = 0;
            CookedResponseDelegate responseDelegate = new CookedResponseDelegate(delegate);
            request.send(responseDelegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, requestId);
            ErrorResponder.respondError(unkErrgate, "System error: Invalid JSON");
        }
        return requestId;
    }

    /**
     * Every numeric field is required. Only resourceValue passes through the validator before the
     * query is built.
     */
    public static int sakashoSharedResourceSearchResources(int delegateId, String argJson) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject argMap = new JSONObject(argJson);
            int resourceType = argMap.getInt("type");
            String resourceValue = JsonFieldReader.getString(argMap, "resourceValue", null);
            int searchOp = argMap.getInt("searchOp");
            int searchOrder = argMap.getInt("searchOrder");
            int page = argMap.getInt("page");
            int itemsPerPage = argMap.getInt("ipp");
            PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);
            try {
                ArgValidator.validate(resourceValue);
            } catch (IllegalArgumentException e) {
                ErrorResponder.respondError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
                return requestId;
            }

            StringBuilder path = new StringBuilder();
            path.append("/v1/shared_resources/search");
            // Each parameter is prefixed with '?' if the path has none yet, otherwise with '&', so
            // only the first one gets '?'. With type 1, resourceValue abc, searchOp 0, searchOrder
            // 0, page 1 and ipp 20, the path becomes
            // /v1/shared_resources/search?type=1&resource_value=abc&search_op=0&search_order=0&page=1&ipp=20.
            path.append(
                    (path.indexOf("?") == -1 ? "?" : "&") +
                            "type=" + resourceType);
            path.append(
                    (path.indexOf("?") == -1 ? "?" : "&") +
                            "resource_value=" + resourceValue);
            path.append(
                    (path.indexOf("?") == -1 ? "?" : "&") +
                            "search_op=" + searchOp);
            path.append(
                    (path.indexOf("?") == -1 ? "?" : "&") +
                            "search_order=" + searchOrder);
            path.append(
                    (path.indexOf("?") == -1 ? "?" : "&") +
                            "page=" + page);
            path.append(
                    (path.indexOf("?") == -1 ? "?" : "&") +
                            "ipp=" + itemsPerPage);
            SakashoRequest request = new SakashoRequest();
            request.path = path.toString();
            request.method = 0;
            CookedResponseDelegate responseDelegate = new CookedResponseDelegate(delegate);
            request.send(responseDelegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, requestId);
            ErrorResponder.respondError(unkErrgate, "System error: Invalid JSON");
        }
        return requestId;
    }

    public static int sakashoSharedResourceGetResourcesByIds(int delegateId, String argJson) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject argMap = new JSONObject(argJson);
            // optJSONArray returns null when resourceIds is absent or not an array. The ids then
            // stay null and reach the validator as null.
            JSONArray sharedResourceIds_array = argMap.optJSONArray("resourceIds");
            int[] sharedResourceIds = null;
            if (sharedResourceIds_array != null) {
                sharedResourceIds = new int[sharedResourceIds_array.length()];
                for (int i = 0; i < sharedResourceIds.length; i++) {
                    // An element that getInt cannot convert throws, and the whole call is reported
                    // as invalid JSON.
                    sharedResourceIds[i] = sharedResourceIds_array.getInt(i);
                }
            }
            PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);
            try {
                ArgValidator.validate(sharedResourceIds);
            } catch (IllegalArgumentException e) {
                ErrorResponder.respondError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
                return requestId;
            }

            StringBuilder path = new StringBuilder();
            path.append("/v1/shared_resources");
            // All ids go into one path segment, joined with ',' as the separator.
            path.append("/" + IntArrayJoiner.join(sharedResourceIds, ","));
            SakashoRequest request = new SakashoRequest();
            request.path = path.toString();
            request.method = 0;
            CookedResponseDelegate responseDelegate = new CookedResponseDelegate(delegate);
            request.send(responseDelegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, requestId);
            ErrorResponder.respondError(unkErrgate, "System error: Invalid JSON");
        }
        return requestId;
    }

    /**
     * Same parsing, validation and path shape as sakashoSharedResourceGetResourcesByIds, under
     * /player_ids, with a missing playerIds array reaching the validator as null.
     */
    public static int sakashoSharedResourceGetResourcesByPlayerIds(int delegateId, String argJson) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject argMap = new JSONObject(argJson);
            JSONArray playerIds_array = argMap.optJSONArray("playerIds");
            int[] playerIds = null;
            if (playerIds_array != null) {
                playerIds = new int[playerIds_array.length()];
                for (int i = 0; i < playerIds.length; i++) {
                    playerIds[i] = playerIds_array.getInt(i);
                }
            }
            PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);
            try {
                ArgValidator.validate(playerIds);
            } catch (IllegalArgumentException e) {
                ErrorResponder.respondError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
                return requestId;
            }

            StringBuilder path = new StringBuilder();
            path.append("/v1/shared_resources/player_ids");
            path.append("/" + IntArrayJoiner.join(playerIds, ","));
            SakashoRequest request = new SakashoRequest();
            request.path = path.toString();
            request.method = 0;
            CookedResponseDelegate responseDelegate = new CookedResponseDelegate(delegate);
            request.send(responseDelegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, requestId);
            ErrorResponder.respondError(unkErrgate, "System error: Invalid JSON");
        }
        return requestId;
    }

    /**
     * Both uniqueKey and resourceValue must pass validation. If either is rejected, the delegate
     * gets INVALID_ARGUMENT and nothing is sent.
     */
    public static int sakashoSharedResourceCreateResourceWithUniqueKey(int delegateId, String argJson) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject argMap = new JSONObject(argJson);
            int resourceType = argMap.getInt("type");
            String uniqueKey = JsonFieldReader.getString(argMap, "uniqueKey", null);
            String resourceValue = JsonFieldReader.getString(argMap, "resourceValue", null);
            int effectiveSeconds = argMap.getInt("effectiveSeconds");
            PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);
            try {
                ArgValidator.validate(uniqueKey);
                ArgValidator.validate(resourceValue);
            } catch (IllegalArgumentException e) {
                ErrorResponder.respondError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
                return requestId;
            }
            StringBuilder path = new StringBuilder();
            path.append("/v1/shared_resources/with_unique_key");
            JSONObject requestBody = new JSONObject();
            try {
                requestBody.put("type", resourceType);
                // The unique key travels in the body, not in the path.
                requestBody.put("unique_key", uniqueKey);
                requestBody.put("resource_value", resourceValue);
                requestBody.put("effective_seconds", effectiveSeconds);
            } catch (JSONException e) {
                ErrorResponder.respondError(delegate, "Can't make JSON.");
                return requestId;
            }

            SakashoRequest request = new SakashoRequest();
            request.path = path.toString();
            request.method = 1;
            request.body = new CookedRequestBody(requestBody.toString());
            CookedResponseDelegate responseDelegate = new CookedResponseDelegate(delegate);
            request.send(responseDelegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, requestId);
            ErrorResponder.respondError(unkErrgate, "System error: Invalid JSON");
        }
        return requestId;
    }

    /**
     * type is required, while a missing uniqueKeys array leaves the keys null for the validator to
     * judge.
     */
    public static int sakashoSharedResourceGetResourcesByUniqueKeys(int delegateId, String argJson) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject argMap = new JSONObject(argJson);
            int resourceType = argMap.getInt("type");
            JSONArray uniqueKeys_array = argMap.optJSONArray("uniqueKeys");
            String[] uniqueKeys = null;
            if (uniqueKeys_array != null) {
                uniqueKeys = new String[uniqueKeys_array.length()];
                for (int i = 0; i < uniqueKeys.length; i++) {
                    uniqueKeys[i] = uniqueKeys_array.getString(i);
                }
            }
            PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);
            try {
                // The whole key array is checked in one call, before any path is built.
                ArgValidator.validateStrings(uniqueKeys);
            } catch (IllegalArgumentException e) {
                ErrorResponder.respondError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
                return requestId;
            }

            StringBuilder path = new StringBuilder();
            path.append("/v1/shared_resources/unique_keys");
            // type comes before the keys, giving /v1/shared_resources/unique_keys/{type}/{keys
            // joined with ','}.
            path.append("/" + resourceType);
            path.append("/" + PathSegmentUtil.join(uniqueKeys, ","));
            SakashoRequest request = new SakashoRequest();
            request.path = path.toString();
            request.method = 0;
            CookedResponseDelegate responseDelegate = new CookedResponseDelegate(delegate);
            request.send(responseDelegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, requestId);
            ErrorResponder.respondError(unkErrgate, "System error: Invalid JSON");
        }
        return requestId;
    }

    /**
     * Unlike the other shared-resource calls, this method runs no validation and builds no
     * request. All parsed values, together with the delegate, go to SharedResourceMessageStore.
     */
    public static int sakashoSharedResourceSendMessageAndSave(int delegateId, String argJson) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject argMap = new JSONObject(argJson);
            int sharedResourceId = argMap.getInt("resourceId");
            String sakashoJson = JsonFieldReader.getString(argMap, "messageValue", null);
            JSONArray names_array = argMap.optJSONArray("names");
            String[] names = null;
            // names stays null when the names key is absent or not an array, and is passed on as
            // null.
            if (names_array != null) {
                names = new String[names_array.length()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = names_array.getString(i);
                }
            }
            String playerDataSakashoJson = JsonFieldReader.getString(argMap, "playerData", null);
            // replace is required; a missing key throws and is reported as invalid JSON.
            boolean replace = argMap.getBoolean("replace");
            PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);
            SharedResourceMessageStore.saveMessage(sharedResourceId, sakashoJson, names, playerDataSakashoJson, replace, delegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, requestId);
            ErrorResponder.respondError(unkErrgate, "System error: Invalid JSON");
        }
        return requestId;
    }

    /**
     * Reads the codeHash field and passes it on as the code. Like the other after-OAuth calls, it
     * returns 0 and reports errors under request id 0.
     */
    public static int sakashoFacebookWithBrowserCallCreatePlayerFromFacebookAfterOAuth(int delegateId, String argJson) {
        try {
            JSONObject argMap = new JSONObject(argJson);
            String code = JsonFieldReader.getString(argMap, "codeHash", null);
            FacebookLinkage.createPlayerAfterOAuth(code);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, 0);
            ErrorResponder.respondError(unkErrgate, "System error: Invalid JSON");
        }
        return 0;
    }

    /**
     * Same parsing and error path as
     * sakashoFacebookWithBrowserCallCreatePlayerFromFacebookAfterOAuth.
     */
    public static int sakashoFacebookWithBrowserCallLinkWithFacebookAfterOAuth(int delegateId, String argJson) {
        try {
            JSONObject argMap = new JSONObject(argJson);
            String code = JsonFieldReader.getString(argMap, "codeHash", null);
            FacebookLinkage.linkAfterOAuth(code);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, 0);
            ErrorResponder.respondError(unkErrgate, "System error: Invalid JSON");
        }
        return 0;
    }

    /**
     * Ignores both arguments and always returns 0.
     */
    public static int sakashoFacebookWithBrowserClearCallback(int delegateId, String argJson) {
        FacebookLinkage.clearCallback();
        return 0;
    }

    public static int sakashoFacebookWithBrowserGetFacebookLinkageStatus(int delegateId, String argJson) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);
        FacebookLinkage.getLinkageStatus(delegate);
        return requestId;
    }

    /**
     * Same flow as sakashoTwitterLinkWithTwitter, including the required isOverwritable key and
     * error reporting under the allocated request id.
     */
    public static int sakashoFacebookWithBrowserLinkWithFacebook(int delegateId, String argJson) {
        int requestId = (delegateId > 0) ? SakashoSystem.nextRequestId() : 0;
        try {
            JSONObject argMap = new JSONObject(argJson);
            boolean isOverwritable = argMap.getBoolean("isOverwritable");
            PlatformDelegate delegate = new PlatformDelegate(delegateId, requestId);
            FacebookLinkage.link(isOverwritable, delegate);
        } catch (Exception e) {
            SakashoSystem.getLogger();
            new StringBuilder("System error. Invalid JSON: ").append(argJson);
            PlatformDelegate unkErrgate = new PlatformDelegate(delegateId, requestId);
            ErrorResponder.respondError(unkErrgate, "System error: Invalid JSON");
        }
        return requestId;
    }
}
