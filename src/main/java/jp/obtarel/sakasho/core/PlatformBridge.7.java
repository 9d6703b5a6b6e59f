package jp.obtarel.sakasho.core;

import jp.obtarel.sakasho.core.delegate.CookedResponseDelegate;
import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.http.CookedRequestBody;
import jp.obtarel.sakasho.core.network.SakashoRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.VotingApi;
import unnamed.GuildMemberApi;
import unnamed.PathSegmentUtil;
import unnamed.JsonFieldReader;
import unnamed.ArgValidator;
import unnamed.ErrorResponder;
import unnamed.IntArrayJoiner;
import unnamed.ErrorCodes;

/**
 * Each entry point takes a callback id and a JSON object string, starts at most one request, and
 * returns that request's id. An id is drawn only when the callback id is positive. Otherwise 0 is
 * returned, but the request still runs and the delegate is still built with 0. Every outcome,
 * success or error, reaches the caller through a PlatformDelegate built from these same two ids.
 */
class PlatformBridge {
    public static int sakashoGuildGetGuildRecord(int nativeCallbackId, String guildIdPath) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        try {
            JSONObject args = new JSONObject(guildIdPath);
            int guildId = args.getInt("guildId");
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            // guildId is written as decimal digits. Example: 42 gives "/v1/guild/42".
            String guildSegment = "/" + guildId;
            SakashoRequest request = new SakashoRequest();
            request.path = "/v1/guild" + guildSegment;
            request.method = 0;
            request.execute(new CookedResponseDelegate(delegate));
        }catch(Exception e) {
            SakashoSystem.getLogger();
            // message is built but not logged
            new StringBuilder("System error. Invalid JSON: ").append(guildIdPath);
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            ErrorResponder.sendError(delegate, "System error: Invalid JSON");
        }
        
        return nativeRequestId;
    }
    
    /**
     * The argument string is never parsed, so this call cannot fail with the Invalid JSON error.
     * The same holds for every entry point here without a try block.
     */
    public static int sakashoGuildGetMyGuildRecord(int nativeCallbackId, String param) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
        StringBuilder builder = new StringBuilder().append("/v1/guild/me");
        SakashoRequest request = new SakashoRequest();
        request.path = builder.toString();
        request.method = 0;
        request.execute(new CookedResponseDelegate(delegate));
        
        return nativeRequestId;
    }

    public static int sakashoGuildSearchGuilds(int nativeCallbackId, String params) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        try {
            JSONObject args = new JSONObject(params);
            String guildName = JsonFieldReader.getString(args, "name", null);
            Integer pointFrom = JsonFieldReader.getInteger(args, "pointFrom");
            Integer pointTo = JsonFieldReader.getInteger(args, "pointTo");
            Integer guildPolicyId = JsonFieldReader.getInteger(args, "guildPolicyId");
            Integer masterPlayerId = JsonFieldReader.getInteger(args, "masterPlayerId");
            Integer autoAccept = JsonFieldReader.getInteger(args, "autoAccept");
            Integer sortKey = JsonFieldReader.getInteger(args, "sortKey");
            Integer sortOrder = JsonFieldReader.getInteger(args, "sortOrder");
            int page = args.getInt("page");
            int ipp = args.getInt("ipp");
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            StringBuilder builder = new StringBuilder();
            builder.append("/v1/guild/search");
            // page and ipp always come first and are required. getInt throws on a missing key, and
            // the catch below reports it. Optional filters follow in this fixed order, each only
            // when its value is non-null. Example: page 2, ipp 20, pointFrom 100 and no other
            // filters give "/v1/guild/search?page=2&ipp=20&point_from=100".
            builder.append("?page=").append(page);
            builder.append("&ipp=").append(ipp);
            // Only the name goes through PathSegmentUtil.encode before it is placed in the query.
            // The integer filters are written as plain decimal digits.
            if (guildName != null) {
                builder.append("&name=").append(PathSegmentUtil.encode(guildName));
            }
            if (pointFrom != null) {
                builder.append("&point_from=").append(pointFrom);
            }
            if (pointTo != null) {
                builder.append("&point_to=").append(pointTo);
            }
            if (guildPolicyId != null) {
                builder.append("&guild_policy_id=").append(guildPolicyId);
            }
            if (masterPlayerId != null) {
                builder.append("&master_player_id=").append(masterPlayerId);
            }
            if (autoAccept != null) {
                builder.append("&auto_accept=").append(autoAccept);
            }
            if (sortKey != null) {
                builder.append("&sort_key=").append(sortKey);
            }
            if (sortOrder != null) {
                builder.append("&sort_order=").append(sortOrder);
            }
            SakashoRequest request = new SakashoRequest();
            request.path = builder.toString();
            request.method = 0;
            request.execute(new CookedResponseDelegate(delegate));
        }catch(Exception e) {
            SakashoSystem.getLogger();
            // message is built but not logged
            new StringBuilder("System error. Invalid JSON: ").append(params);
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            ErrorResponder.sendError(delegate, "System error: Invalid JSON");
        }
        
        return nativeRequestId;
    }

    public static int sakashoGuildGetMyGuildStatus(int nativeCallbackId, String param) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
        StringBuilder builder = new StringBuilder().append("/v1/guild/me/status");
        SakashoRequest request = new SakashoRequest();
        request.path = builder.toString();
        request.method = 0;
        request.execute(new CookedResponseDelegate(delegate));
        
        return nativeRequestId;
    }

    public static int sakashoGuildClaimGuildPoint(int nativeCallbackId, String param) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
        StringBuilder builder = new StringBuilder().append("/v1/guild/claim_point");
        SakashoRequest request = new SakashoRequest();
        request.path = builder.toString();
        // This call sends no body and reads no arguments. It differs from the donate call, which
        // posts "point" in a body.
        request.method = 1;
        request.execute(new CookedResponseDelegate(delegate));
        
        return nativeRequestId;
    }

    public static int sakashoGuildDonateGuildPoint(int nativeCallbackId, String pointPath) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        try {
            JSONObject args = new JSONObject(pointPath);
            // point is required. It is the only field in the body, sent under the same key
            // "point".
            int point = args.getInt("point");
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            StringBuilder builder = new StringBuilder().append("/v1/guild/donate_point");
            JSONObject body = new JSONObject();
            // If building the body fails, the callback receives "Can't make JSON." and the method
            // returns without sending a request. Because the exception is caught here, the outer
            // catch never sends a second error.
            try {
                body.put("point", point);
            }catch(JSONException e) {
                ErrorResponder.sendError(delegate, "Can't make JSON.");
                return nativeRequestId;
            }
            SakashoRequest request = new SakashoRequest();
            request.path = builder.toString();
            request.method = 1;
            request.body = new CookedRequestBody(body.toString());
            request.execute(new CookedResponseDelegate(delegate));
        }catch(Exception e) {
            SakashoSystem.getLogger();
            // message is built but not logged
            new StringBuilder("System error. Invalid JSON: ").append(pointPath);
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            ErrorResponder.sendError(delegate, "System error: Invalid JSON");
        }
        
        return nativeRequestId;
    }

    public static int sakashoGuildCreateGuild(int nativeCallbackId, String params) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        try {
            JSONObject args = new JSONObject(params);
            String name = JsonFieldReader.getString(args, "name", null);
            String description = JsonFieldReader.getString(args, "description", null);
            // policyId and autoAccept are required: getInt and getBoolean throw when the key is
            // missing. name and description fall back to null when absent and are then passed to
            // the string checks below. org.json's getBoolean also accepts the strings "true" and
            // "false".
            int policyId = args.getInt("policyId");
            boolean autoAccept = args.getBoolean("autoAccept");
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            // A failed string check answers with INVALID_ARGUMENT and returns before any body or
            // request is built, so this callback receives only that error. Only
            // IllegalArgumentException is caught here. Anything else thrown by the checks falls
            // through to the outer catch and is reported as invalid JSON.
            try {
                ArgValidator.checkString(name);
                ArgValidator.checkString(description);
            }catch(IllegalArgumentException e) {
                ErrorResponder.sendErrorCode(delegate, ErrorCodes.INVALID_ARGUMENT, null);
                return nativeRequestId;
            }
            StringBuilder builder = new StringBuilder().append("/v1/guild");
            JSONObject body = new JSONObject();
            // The body keys are snake_case while the argument keys are camelCase: "policyId" is
            // sent as "policy_id" and "autoAccept" as "auto_accept".
            try {
                body.put("name", name);
                body.put("description", description);
                body.put("policy_id", policyId);
                body.put("auto_accept", autoAccept);
            }catch(JSONException e) {
                ErrorResponder.sendError(delegate, "Can't make JSON.");
                return nativeRequestId;
            }
            SakashoRequest request = new SakashoRequest();
            request.path = builder.toString();
            request.method = 1;
            request.body = new CookedRequestBody(body.toString());
            request.execute(new CookedResponseDelegate(delegate));
        }catch(Exception e) {
            SakashoSystem.getLogger();
            // message is built but not logged
            new StringBuilder("System error. Invalid JSON: ").append(params);
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            ErrorResponder.sendError(delegate, "System error: Invalid JSON");
        }
        
        return nativeRequestId;
    }

    public static int sakashoGuildUpdateGuild(int nativeCallbackId, String params) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        try {
            JSONObject args = new JSONObject(params);
            String name = JsonFieldReader.getString(args, "name", null);
            String description = JsonFieldReader.getString(args, "description", null);
            int policyId = args.getInt("policyId");
            boolean autoAccept = args.getBoolean("autoAccept");
            boolean isRecruiting = args.getBoolean("isRecruiting");
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            try {
                ArgValidator.checkString(name);
                ArgValidator.checkString(description);
            }catch(IllegalArgumentException e) {
                ErrorResponder.sendErrorCode(delegate, ErrorCodes.INVALID_ARGUMENT, null);
                return nativeRequestId;
            }
            StringBuilder builder = new StringBuilder().append("/v1/guild");
            JSONObject body = new JSONObject();
            try {
                body.put("name", name);
                body.put("description", description);
                body.put("policy_id", policyId);
                body.put("auto_accept", autoAccept);
                body.put("is_recruiting", isRecruiting);
            }catch(JSONException e) {
                ErrorResponder.sendError(delegate, "Can't make JSON.");
                return nativeRequestId;
            }
            SakashoRequest request = new SakashoRequest();
            request.path = builder.toString();
            // Update and create both use the path "/v1/guild" and differ in method: 2 here, 1 for
            // create. Update also requires "isRecruiting", which is sent as "is_recruiting", so
            // all five arguments must be present.
            request.method = 2;
            request.body = new CookedRequestBody(body.toString());
            request.execute(new CookedResponseDelegate(delegate));
        }catch(Exception e) {
            SakashoSystem.getLogger();
            // message is built but not logged
            new StringBuilder("System error. Invalid JSON: ").append(params);
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            ErrorResponder.sendError(delegate, "System error: Invalid JSON");
        }
        
        return nativeRequestId;
    }

    public static int sakashoGuildGetGuildPolicyRecords(int nativeCallbackId, String params) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
        StringBuilder builder = new StringBuilder().append("/v1/guild/policies");
        SakashoRequest request = new SakashoRequest();
        request.path = builder.toString();
        request.method = 0;
        request.execute(new CookedResponseDelegate(delegate));
        
        return nativeRequestId;
    }

    public static int sakashoGuildGetGuildMembers(int nativeCallbackId, String guildIdPath) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        try {
            JSONObject args = new JSONObject(guildIdPath);
            int guildId = args.getInt("guildId");
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            String guildSegment = "/" + guildId;
            SakashoRequest request = new SakashoRequest();
            // Example: guildId 42 gives "/v1/guild/42/members".
            request.path = "/v1/guild" + guildSegment + "/members";
            request.method = 0;
            request.execute(new CookedResponseDelegate(delegate));
        }catch(Exception e) {
            SakashoSystem.getLogger();
            // message is built but not logged
            new StringBuilder("System error. Invalid JSON: ").append(guildIdPath);
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            ErrorResponder.sendError(delegate, "System error: Invalid JSON");
        }
        
        return nativeRequestId;
    }

    public static int sakashoGuildGetMyGuildMembers(int nativeCallbackId, String param) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
        StringBuilder builder = new StringBuilder().append("/v1/guild/me/members");
        SakashoRequest request = new SakashoRequest();
        request.path = builder.toString();
        request.method = 0;
        request.execute(new CookedResponseDelegate(delegate));
        
        return nativeRequestId;
    }

    public static int sakashoGuildGetGuildRequests(int nativeCallbackId, String reqParams) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        try {
            JSONObject args = new JSONObject(reqParams);
            // All three are required. sort_order is always sent on this path, whereas search adds
            // it only when given.
            int page = args.getInt("page");
            int ipp = args.getInt("ipp");
            int sortOrder = args.getInt("sortOrder");
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            StringBuilder builder = new StringBuilder();
            builder.append("/v1/guild/requests");
            builder.append("?page=").append(page);
            builder.append("&ipp=").append(ipp);
            builder.append("&sort_order=").append(sortOrder);
            SakashoRequest request = new SakashoRequest();
            request.path = builder.toString();
            request.method = 0;
            request.execute(new CookedResponseDelegate(delegate));
        }catch(Exception e) {
            SakashoSystem.getLogger();
            // message is built but not logged
            new StringBuilder("System error. Invalid JSON: ").append(reqParams);
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            ErrorResponder.sendError(delegate, "System error: Invalid JSON");
        }
        
        return nativeRequestId;
    }

    public static int sakashoGuildSendGuildRequest(int nativeCallbackId, String guildPath) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        try {
            JSONObject args = new JSONObject(guildPath);
            // This call reads the snake_case key "guild_id", unlike the "guildId" read by the
            // record and member lookups. A caller that sends "guildId" here gets the Invalid JSON
            // error.
            int guildId = args.getInt("guild_id");
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            String guildSegment = "/" + guildId;
            SakashoRequest request = new SakashoRequest();
            // Example: guild_id 42 gives "/v1/guild/request/42", sent with method 1.
            request.path = "/v1/guild/request" + guildSegment;
            request.method = 1;
            request.execute(new CookedResponseDelegate(delegate));
        }catch(Exception e) {
            SakashoSystem.getLogger();
            // message is built but not logged
            new StringBuilder("System error. Invalid JSON: ").append(guildPath);
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            ErrorResponder.sendError(delegate, "System error: Invalid JSON");
        }
        
        return nativeRequestId;
    }

    public static int sakashoGuildDeleteGuildRequest(int nativeCallbackId, String param) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
        StringBuilder builder = new StringBuilder().append("/v1/guild/request");
        SakashoRequest request = new SakashoRequest();
        request.path = builder.toString();
        // No guild id is read or sent here. The path is the one used for sending a guild request
        // but without the id segment, and it is sent with method 3 instead of 1.
        request.method = 3;
        request.execute(new CookedResponseDelegate(delegate));
        
        return nativeRequestId;
    }

    public static int sakashoGuildAcceptGuildRequest(int nativeCallbackId, String playerPath) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        try {
            JSONObject args = new JSONObject(playerPath);
            // This call reads "player_id", the same key as rejection. Member deletion reads
            // "playerId" instead.
            int playerId = args.getInt("player_id");
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            String playerSegment = "/" + playerId;
            SakashoRequest request = new SakashoRequest();
            // Example: player_id 5 gives "/v1/guild/request/5/acceptance". Rejection uses the same
            // prefix with "/rejection".
            request.path = "/v1/guild/request" + playerSegment + "/acceptance";
            request.method = 1;
            request.execute(new CookedResponseDelegate(delegate));
        }catch(Exception e) {
            SakashoSystem.getLogger();
            // message is built but not logged
            new StringBuilder("System error. Invalid JSON: ").append(playerPath);
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            ErrorResponder.sendError(delegate, "System error: Invalid JSON");
        }
        
        return nativeRequestId;
    }

    public static int sakashoGuildRejectGuildRequest(int nativeCallbackId, String playerPath) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        try {
            JSONObject args = new JSONObject(playerPath);
            int playerId = args.getInt("player_id");
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            String playerSegment = "/" + playerId;
            SakashoRequest request = new SakashoRequest();
            request.path = "/v1/guild/request" + playerSegment + "/rejection";
            request.method = 1;
            request.execute(new CookedResponseDelegate(delegate));
        }catch(Exception e) {
            SakashoSystem.getLogger();
            // message is built but not logged
            new StringBuilder("System error. Invalid JSON: ").append(playerPath);
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            ErrorResponder.sendError(delegate, "System error: Invalid JSON");
        }
        
        return nativeRequestId;
    }

    public static int sakashoGuildSetDenyGuildMasterFlag(int nativeCallbackId, String flagParams) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        try {
            JSONObject args = new JSONObject(flagParams);
            // denyFlag is required and is sent in the body as "deny_flag".
            boolean denyFlag = args.getBoolean("denyFlag");
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            StringBuilder builder = new StringBuilder().append("/v1/guild/deny_guild_master_flag");
            JSONObject body = new JSONObject();
            try {
                body.put("deny_flag", denyFlag);
            }catch(JSONException e) {
                ErrorResponder.sendError(delegate, "Can't make JSON.");
                return nativeRequestId;
            }
            SakashoRequest request = new SakashoRequest();
            request.path = builder.toString();
            request.method = 1;
            request.body = new CookedRequestBody(body.toString());
            request.execute(new CookedResponseDelegate(delegate));
        }catch(Exception e) {
            SakashoSystem.getLogger();
            // message is built but not logged
            new StringBuilder("System error. Invalid JSON: ").append(flagParams);
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            ErrorResponder.sendError(delegate, "System error: Invalid JSON");
        }
        
        return nativeRequestId;
    }

    public static int sakashoGuildResignGuildMaster(int nativeCallbackId, String param) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
        StringBuilder builder = new StringBuilder().append("/v1/guild/resign/master");
        SakashoRequest request = new SakashoRequest();
        request.path = builder.toString();
        request.method = 1;
        request.execute(new CookedResponseDelegate(delegate));
        
        return nativeRequestId;
    }

    public static int sakashoGuildArrangeGuildMemberOrder(int nativeCallbackId, String params) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        try {
            JSONObject args = new JSONObject(params);
            // This stays null when "memberPlayerIds" is absent or is not a JSON array, and is then
            // passed on as null. An element that getInt cannot read as an integer throws, and the
            // outer catch reports it.
            int[] memberPlayerIds = null;
            { // int[] memberPlayerIds
                JSONArray memberPlayerIds_ = args.optJSONArray("memberPlayerIds");
                if (memberPlayerIds_!=null) {
                    memberPlayerIds = new int[memberPlayerIds_.length()];
                    for (int i=0; i<memberPlayerIds.length; i++) {
                        memberPlayerIds[i] = memberPlayerIds_.getInt(i);
                    }
                }
            }
            // index is required and is read after the array, so a missing index also ends in the
            // Invalid JSON error.
            int index = args.getInt("index");
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            // Unlike most entry points here, this request is built by GuildMemberApi rather than
            // inline. The delegate is handed over so replies still reach this callback id.
            GuildMemberApi.arrangeGuildMemberOrder(
                memberPlayerIds, index,
                delegate);
        }catch(Exception e) {
            SakashoSystem.getLogger();
            // message is built but not logged
            new StringBuilder("System error. Invalid JSON: ").append(params);
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            ErrorResponder.sendError(delegate, "System error: Invalid JSON");
        }
        
        return nativeRequestId;
    }

    public static int sakashoGuildDeleteGuild(int nativeCallbackId, String param) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
        // Deleting a guild uses method 1 on "/v1/guild/delete". It does not use method 3 on the
        // guild path.
        StringBuilder builder = new StringBuilder().append("/v1/guild").append("/delete");
        SakashoRequest request = new SakashoRequest();
        request.path = builder.toString();
        request.method = 1;
        request.execute(new CookedResponseDelegate(delegate));
        
        return nativeRequestId;
    }

    public static int sakashoGuildLeaveGuild(int nativeCallbackId, String param) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
        StringBuilder builder = new StringBuilder().append("/v1/guild/leave");
        SakashoRequest request = new SakashoRequest();
        request.path = builder.toString();
        request.method = 1;
        request.execute(new CookedResponseDelegate(delegate));
        
        return nativeRequestId;
    }

    public static int sakashoGuildDeleteGuildMember(int nativeCallbackId, String playerPath) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        try {
            JSONObject args = new JSONObject(playerPath);
            // This call reads the camelCase key "playerId", unlike accept and reject, which read
            // "player_id". Example: 5 gives "/v1/guild/member/5", sent with method 3.
            int playerId = args.getInt("playerId");
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            String playerSegment = "/" + playerId;
            SakashoRequest request = new SakashoRequest();
            request.path = "/v1/guild/member" + playerSegment;
            request.method = 3;
            request.execute(new CookedResponseDelegate(delegate));
        }catch(Exception e) {
            SakashoSystem.getLogger();
            // message is built but not logged
            new StringBuilder("System error. Invalid JSON: ").append(playerPath);
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            ErrorResponder.sendError(delegate, "System error: Invalid JSON");
        }
        
        return nativeRequestId;
    }

    public static int sakashoGuildGetPlayerGuildRecords(int nativeCallbackId, String playerIdsPath) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        try {
            JSONObject args = new JSONObject(playerIdsPath);
            // This stays null when "playerIds" is absent or is not a JSON array. The null or
            // filled array then goes to checkIntArray before anything is joined into the path.
            int[] playerIds = null;
            { // int[] playerIds
                JSONArray playerIds_ = args.optJSONArray("playerIds");
                if (playerIds_!=null) {
                    playerIds = new int[playerIds_.length()];
                    for (int i=0; i<playerIds.length; i++) {
                        playerIds[i] = playerIds_.getInt(i);
                    }
                }
            }
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            // If the id array is rejected, the callback receives INVALID_ARGUMENT and no request
            // is sent.
            try {
                ArgValidator.checkIntArray(playerIds);
            }catch(IllegalArgumentException e) {
                ErrorResponder.sendErrorCode(delegate, ErrorCodes.INVALID_ARGUMENT, null);
                return nativeRequestId;
            }
            StringBuilder builder = new StringBuilder();
            builder.append("/v1/guild/players");
            // All ids go into a single path segment, joined with the "," separator passed here.
            builder.append("/").append(IntArrayJoiner.join(playerIds, ","));
            SakashoRequest request = new SakashoRequest();
            request.path = builder.toString();
            request.method = 0;
            request.execute(new CookedResponseDelegate(delegate));
        }catch(Exception e) {
            SakashoSystem.getLogger();
            // message is built but not logged
            new StringBuilder("System error. Invalid JSON: ").append(playerIdsPath);
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            ErrorResponder.sendError(delegate, "System error: Invalid JSON");
        }
        
        return nativeRequestId;
    }

    public static int sakashoVotingGetMyVoteCounts(int nativeCallbackId, String reqUniqueKey) {
        int nativeRequestId = 0;
        if (nativeCallbackId>0) { // make a requestId that is used by client
            nativeRequestId = SakashoSystem.nextRequestId();
        }
        
        try {
            JSONObject args = new JSONObject(reqUniqueKey);
            // uniqueKey falls back to null when absent and is handed to VotingApi as is. This is
            // the only argument read.
            String uniqueKey = JsonFieldReader.getString(args, "uniqueKey", null);
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            VotingApi.getMyVoteCounts(uniqueKey, delegate);
        }catch(Exception e) {
            SakashoSystem.getLogger();
            // message is built but not logged
            new StringBuilder("System error. Invalid JSON: ").append(reqUniqueKey);
            
            PlatformDelegate delegate = new PlatformDelegate(nativeCallbackId, nativeRequestId);
            ErrorResponder.sendError(delegate, "System error: Invalid JSON");
        }
        
        return nativeRequestId;
    }

}
