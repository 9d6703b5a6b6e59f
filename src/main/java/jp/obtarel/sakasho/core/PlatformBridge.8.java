package jp.obtarel.sakasho.core;

import jp.obtarel.sakasho.core.delegate.CookedResponseDelegate;
import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.http.CookedRequestBody;
import jp.obtarel.sakasho.core.network.SakashoRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.RaidbossActions;
import unnamed.PathSegmentUtil;
import unnamed.JsonFieldReader;
import unnamed.ArgValidator;
import unnamed.ErrorResponder;
import unnamed.IntArrayJoiner;
import unnamed.ErrorCodes;

/**
 * Bridges platform calls to Sakasho HTTP requests. Each method takes a callback index and a JSON
 * argument string, and reports its outcome only through a PlatformDelegate built from that index
 * and a request id. It returns that id, or 0 when no callback was asked for.
 */
class PlatformBridge {

	public static int sakashoGuildSaveGuildData(final int callbackIndex, String argumentsJSON) {
		int requestId = 0;
		// A request id is drawn only for a positive callback index. For 0 or a negative index the
		// id stays 0, and the same 0 is passed to every delegate in the call.
		if (callbackIndex > 0) {
			requestId = SakashoSystem.nextRequestId();
		}
		
		try {
			JSONObject argumentsObject = new JSONObject(argumentsJSON);
			String key = JsonFieldReader.getString(argumentsObject, "name", null);
			String jsonString = JsonFieldReader.getString(argumentsObject, "guildData", null);
			
			// The delegate is built before validation so that argument errors and server responses
			// reach the same callback with the same request id.
			final PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			
			try {
				ArgValidator.validate(key);
				ArgValidator.validate(jsonString);
			} catch (IllegalArgumentException e) {
				// A failed check reports INVALID_ARGUMENT and returns at once, so no request is
				// sent for that call.
				ErrorResponder.respond(delegate, ErrorCodes.INVALID_ARGUMENT, null);
				return requestId;
			}
			
			StringBuilder path = new StringBuilder();
			path.append("/v1/guild/me/data");
			path.append("/" + PathSegmentUtil.encode(key));
			
			JSONObject json = new JSONObject();
			try {
				// guildData goes in as a string value, so its text is escaped inside the body
				// rather than nested. For example, {"a":1} is sent as "guild_data":"{\"a\":1}".
				json.put("guild_data", jsonString);
			} catch (JSONException e) {
				String errMsg = "Can't make JSON.";
				ErrorResponder.respond(delegate, errMsg);
				return requestId;
			}
			
			SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.method = 2;
			request.body = new CookedRequestBody(json.toString());
			request.send(new CookedResponseDelegate(delegate));
		} catch (final Exception e) {
			SakashoSystem.getLogger();
			String errorMsg = "System error. Invalid JSON: " + argumentsJSON;
			PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			ErrorResponder.respond(delegate, "System error: Invalid JSON");
		}
		
		return requestId;
	}

	public static int sakashoGuildGetGuildData(final int callbackIndex, String argumentsJSON) {
		int requestId = 0;
		if (callbackIndex > 0) {
			requestId = SakashoSystem.nextRequestId();
		}
		
		try {
			JSONObject argumentsObject = new JSONObject(argumentsJSON);
			int guildId = argumentsObject.getInt("guildId");
			
			JSONArray jsonArrayNames = argumentsObject.optJSONArray("names");
			
			// names stays null when the "names" field is absent or is not an array. validateArray
			// then decides whether that call is rejected.
			String[] names = null;
			if (jsonArrayNames != null) {
				names = new String[jsonArrayNames.length()];
				for (int i = 0; i < names.length; i ++) {
					names[i] = jsonArrayNames.getString(i);
				}
			}
			
			final PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			
			try {
				ArgValidator.validateArray(names);
			} catch (IllegalArgumentException e) {
				ErrorResponder.respond(delegate, ErrorCodes.INVALID_ARGUMENT, null);
				return requestId;
			}
			
			StringBuilder path = new StringBuilder();
			path.append("/v1/guild");
			path.append("/" + guildId);
			path.append("/data");
			// With guildId 7 and names ["a","b"], the path takes the form /v1/guild/7/data/
			// followed by both names joined with a comma.
			path.append("/" + PathSegmentUtil.join(names, ","));
			
			SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.method = 0;
			request.send(new CookedResponseDelegate(delegate));
		} catch (final Exception e) {
			SakashoSystem.getLogger();
			String errorMsg = "System error. Invalid JSON: " + argumentsJSON;
			PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			ErrorResponder.respond(delegate, "System error: Invalid JSON");
		}
		
		return requestId;
	}

	public static int sakashoGuildSaveGuildMemberData(final int callbackIndex, String argumentsJSON) {
		int requestId = 0;
		if (callbackIndex > 0) {
			requestId = SakashoSystem.nextRequestId();
		}
		
		try {
			JSONObject argumentsObject = new JSONObject(argumentsJSON);
			String key = JsonFieldReader.getString(argumentsObject, "name", null);
			String jsonString = JsonFieldReader.getString(argumentsObject, "guildMemberData", null);
			
			final PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			
			try {
				ArgValidator.validate(key);
				ArgValidator.validate(jsonString);
			} catch (IllegalArgumentException e) {
				ErrorResponder.respond(delegate, ErrorCodes.INVALID_ARGUMENT, null);
				return requestId;
			}
			
			StringBuilder path = new StringBuilder();
			path.append("/v1/guild/me/member_data");
			path.append("/" + PathSegmentUtil.encode(key));
			
			JSONObject json = new JSONObject();
			try {
				// As with guild data, the member data is stored as an escaped string field.
				json.put("guild_member_data", jsonString);
			} catch (JSONException e) {
				String errMsg = "Can't make JSON.";
				ErrorResponder.respond(delegate, errMsg);
				return requestId;
			}
			
			SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.method = 2;
			request.body = new CookedRequestBody(json.toString());
			request.send(new CookedResponseDelegate(delegate));
		} catch (final Exception e) {
			SakashoSystem.getLogger();
			String errorMsg = "System error. Invalid JSON: " + argumentsJSON;
			PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			ErrorResponder.respond(delegate, "System error: Invalid JSON");
		}
		
		return requestId;
	}

	public static int sakashoGuildGetGuildMemberData(final int callbackIndex, String argumentsJSON) {
		int requestId = 0;
		if (callbackIndex > 0) {
			requestId = SakashoSystem.nextRequestId();
		}
		
		try {
			JSONObject argumentsObject = new JSONObject(argumentsJSON);
			// guildId is required here. If it is missing or not numeric, getInt throws and the
			// generic error at the end of the method is reported.
			int guildId = argumentsObject.getInt("guildId");
			String key = JsonFieldReader.getString(argumentsObject, "name", null);
			
			final PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			
			try {
				ArgValidator.validate(key);
			} catch (IllegalArgumentException e) {
				ErrorResponder.respond(delegate, ErrorCodes.INVALID_ARGUMENT, null);
				return requestId;
			}
			
			StringBuilder path = new StringBuilder();
			path.append("/v1/guild");
			path.append("/" + guildId);
			path.append("/member_data");
			path.append("/" + PathSegmentUtil.encode(key));
			
			SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.method = 0;
			request.send(new CookedResponseDelegate(delegate));
		} catch (final Exception e) {
			SakashoSystem.getLogger();
			String errorMsg = "System error. Invalid JSON: " + argumentsJSON;
			PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			ErrorResponder.respond(delegate, "System error: Invalid JSON");
		}
		
		return requestId;
	}

	public static int sakashoGuildGetGuildRecords(final int callbackIndex, String argumentsJSON) {
		int requestId = 0;
		if (callbackIndex > 0) {
			requestId = SakashoSystem.nextRequestId();
		}
		
		try {
			JSONObject argumentsObject = new JSONObject(argumentsJSON);
			
			// optJSONArray gives null for both a missing field and a non-array value. Either case
			// leaves guildIds null for the validator.
			JSONArray jsonArraylGuildIds = argumentsObject.optJSONArray("guildIds");
			
			int[] guildIds = null;
			if (jsonArraylGuildIds != null) {
				guildIds = new int[jsonArraylGuildIds.length()];
				for (int i = 0; i < guildIds.length; i ++) {
					// A non-numeric element makes getInt throw. It is reported as invalid JSON,
					// not as INVALID_ARGUMENT.
					guildIds[i] = jsonArraylGuildIds.getInt(i);
				}
			}
			
			final PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			
			try {
				ArgValidator.validate(guildIds);
			} catch (IllegalArgumentException e) {
				ErrorResponder.respond(delegate, ErrorCodes.INVALID_ARGUMENT, null);
				return requestId;
			}
			
			StringBuilder path = new StringBuilder();
			path.append("/v1/guild/multiple");
			// With ids [1,2,3] the path takes the form /v1/guild/multiple/ followed by the ids
			// joined with commas.
			path.append("/" + IntArrayJoiner.join(guildIds, ","));
			
			SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.method = 0;
			request.send(new CookedResponseDelegate(delegate));
		} catch (final Exception e) {
			SakashoSystem.getLogger();
			String errorMsg = "System error. Invalid JSON: " + argumentsJSON;
			PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			ErrorResponder.respond(delegate, "System error: Invalid JSON");
		}
		
		return requestId;
	}

	public static int sakashoGuildRejectGuildRequests(final int callbackIndex, String argumentsJSON) {
		int requestId = 0;
		if (callbackIndex > 0) {
			requestId = SakashoSystem.nextRequestId();
		}
		
		try {
			JSONObject argumentsObject = new JSONObject(argumentsJSON);
			
			JSONArray jsonArraylPlayerIds = argumentsObject.optJSONArray("playerIds");
			
			int[] playerIds = null;
			if (jsonArraylPlayerIds != null) {
				playerIds = new int[jsonArraylPlayerIds.length()];
				for (int i = 0; i < playerIds.length; i ++) {
					playerIds[i] = jsonArraylPlayerIds.getInt(i);
				}
			}
			
			final PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			
			try {
				ArgValidator.validate(playerIds);
			} catch (IllegalArgumentException e) {
				ErrorResponder.respond(delegate, ErrorCodes.INVALID_ARGUMENT, null);
				return requestId;
			}
			
			StringBuilder path = new StringBuilder();
			path.append("/v1/guild/request/multiple");
			path.append("/" + IntArrayJoiner.join(playerIds, ","));
			// The "/rejection" segment follows the id list, so the ids must be appended first.
			path.append("/rejection");
			
			SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.method = 1;
			request.send(new CookedResponseDelegate(delegate));
		} catch (final Exception e) {
			SakashoSystem.getLogger();
			String errorMsg = "System error. Invalid JSON: " + argumentsJSON;
			PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			ErrorResponder.respond(delegate, "System error: Invalid JSON");
		}
		
		return requestId;
	}

	public static int sakashoGuildJoinGuild(final int callbackIndex, String argumentsJSON) {
		int requestId = 0;
		if (callbackIndex > 0) {
			requestId = SakashoSystem.nextRequestId();
		}
		
		try {
			JSONObject argumentsObject = new JSONObject(argumentsJSON);
			// This call reads "guild_id", unlike the "guildId" key used by the other guild calls.
			// guildId has no local check beyond getInt succeeding.
			int guildId = argumentsObject.getInt("guild_id");
			
			final PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			
			StringBuilder path = new StringBuilder();
			path.append("/v1/guild/join");
			path.append("/" + guildId);
			
			SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.method = 1;
			request.send(new CookedResponseDelegate(delegate));
		} catch (final Exception e) {
			SakashoSystem.getLogger();
			String errorMsg = "System error. Invalid JSON: " + argumentsJSON;
			PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			ErrorResponder.respond(delegate, "System error: Invalid JSON");
		}
		
		return requestId;
	}

	/**
	 * Saves one guildData value under several names in a single request.
	 */
	public static int sakashoGuildSaveGuildDataBulk(final int callbackIndex, String argumentsJSON) {
		int requestId = 0;
		if (callbackIndex > 0) {
			requestId = SakashoSystem.nextRequestId();
		}
		
		try {
			JSONObject argumentsObject = new JSONObject(argumentsJSON);
			
			JSONArray jsonArrayNames = argumentsObject.optJSONArray("names");
			
			String[] names = null;
			if (jsonArrayNames != null) {
				names = new String[jsonArrayNames.length()];
				for (int i = 0; i < names.length; i ++) {
					names[i] = jsonArrayNames.getString(i);
				}
			}
			String jsonString = JsonFieldReader.getString(argumentsObject, "guildData", null);
			
			final PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			
			try {
				ArgValidator.validateArray(names);
				ArgValidator.validate(jsonString);
			} catch (IllegalArgumentException e) {
				ErrorResponder.respond(delegate, ErrorCodes.INVALID_ARGUMENT, null);
				return requestId;
			}
			
			StringBuilder path = new StringBuilder();
			path.append("/v1/guild/me/bulk_data");
			// Every name in the path shares the single guildData body below.
			path.append("/" + PathSegmentUtil.join(names, ","));
			
			JSONObject json = new JSONObject();
			try {
				json.put("guild_data", jsonString);
			} catch (JSONException e) {
				String errMsg = "Can't make JSON.";
				ErrorResponder.respond(delegate, errMsg);
				return requestId;
			}
			
			SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.method = 2;
			request.body = new CookedRequestBody(json.toString());
			request.send(new CookedResponseDelegate(delegate));
		} catch (final Exception e) {
			SakashoSystem.getLogger();
			String errorMsg = "System error. Invalid JSON: " + argumentsJSON;
			PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			ErrorResponder.respond(delegate, "System error: Invalid JSON");
		}
		
		return requestId;
	}

	public static int sakashoRaidbossAttackRaidbossAndSave(final int callbackIndex, String argumentsJSON) {
		int requestId = 0;
		if (callbackIndex > 0) {
			requestId = SakashoSystem.nextRequestId();
		}
		
		try {
			JSONObject argumentsObject = new JSONObject(argumentsJSON);
			// All six numbers are required. A missing one throws before any delegate is built, and
			// the call ends in the generic error.
			int entityId = argumentsObject.getInt("entityId");
			int attackDamage = argumentsObject.getInt("damage");
			int attackPlayerCount = argumentsObject.getInt("attackPlayerCount");
			int currentTurnEffectId = argumentsObject.getInt("effectId");
			int payloadNumberOfTurns = argumentsObject.getInt("numberOfTimes");
			int payloadTurnDuration = argumentsObject.getInt("durationSeconds");
			
			JSONArray jsonArraynamespacesForResponse = argumentsObject.optJSONArray("namespacesForResponse");
			
			String[] namespacesForResponse = null;
			if (jsonArraynamespacesForResponse != null) {
				namespacesForResponse = new String[jsonArraynamespacesForResponse.length()];
				for (int i = 0; i < namespacesForResponse.length; i ++) {
					namespacesForResponse[i] = jsonArraynamespacesForResponse.getString(i);
				}
			}
			JSONArray jsonArraynamespacesForSave = argumentsObject.optJSONArray("namespacesForSave");
			
			String[] namespacesForSave = null;
			if (jsonArraynamespacesForSave != null) {
				namespacesForSave = new String[jsonArraynamespacesForSave.length()];
				for (int i = 0; i < namespacesForSave.length; i ++) {
					namespacesForSave[i] = jsonArraynamespacesForSave.getString(i);
				}
			}
			String jsonString = JsonFieldReader.getString(argumentsObject, "playerData", null);
			boolean replace = argumentsObject.getBoolean("replace");
			
			final PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			
			// No argument check is made here. The namespace arrays and playerData may reach
			// attackAndSave as null.
			RaidbossActions.attackAndSave(entityId, attackDamage, attackPlayerCount, currentTurnEffectId, payloadNumberOfTurns, payloadTurnDuration, namespacesForResponse, namespacesForSave, jsonString, replace, delegate);
		} catch (final Exception e) {
			SakashoSystem.getLogger();
			String errorMsg = "System error. Invalid JSON: " + argumentsJSON;
			PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			ErrorResponder.respond(delegate, "System error: Invalid JSON");
		}
		
		return requestId;
	}

	public static int sakashoRaidbossEncounterRaidboss(final int callbackIndex, String argumentsJSON) {
		int requestId = 0;
		if (callbackIndex > 0) {
			requestId = SakashoSystem.nextRequestId();
		}
		
		try {
			JSONObject argumentsObject = new JSONObject(argumentsJSON);
			String uniqueKey = JsonFieldReader.getString(argumentsObject, "uniqueKey", null);
			
			final PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			
			try {
				ArgValidator.validate(uniqueKey);
			} catch (IllegalArgumentException e) {
				ErrorResponder.respond(delegate, ErrorCodes.INVALID_ARGUMENT, null);
				return requestId;
			}
			
			StringBuilder path = new StringBuilder();
			path.append("/v1/raidboss");
			
			JSONObject json = new JSONObject();
			try {
				json.put("unique_key", uniqueKey);
			} catch (JSONException e) {
				String errMsg = "Can't make JSON.";
				ErrorResponder.respond(delegate, errMsg);
				return requestId;
			}
			
			SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.method = 1;
			request.body = new CookedRequestBody(json.toString());
			request.send(new CookedResponseDelegate(delegate));
		} catch (final Exception e) {
			SakashoSystem.getLogger();
			String errorMsg = "System error. Invalid JSON: " + argumentsJSON;
			PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			ErrorResponder.respond(delegate, "System error: Invalid JSON");
		}
		
		return requestId;
	}

	/**
	 * argumentsJSON is ignored and nothing is parsed, so this call has no invalid-JSON error path.
	 */
	public static int sakashoRaidbossGetMyRaidbossCounts(final int callbackIndex, String argumentsJSON) {
		int requestId = 0;
		if (callbackIndex > 0) {
			requestId = SakashoSystem.nextRequestId();
		}
		
		final PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
		
		StringBuilder path = new StringBuilder();
		path.append("/v1/raidboss/me/counts");
		
		SakashoRequest request = new SakashoRequest();
		request.path = path.toString();
		request.method = 0;
		request.send(new CookedResponseDelegate(delegate));
		
		return requestId;
	}

	/**
	 * argumentsJSON is ignored here as well. The path is fixed.
	 */
	public static int sakashoRaidbossGetMyRaidbosses(final int callbackIndex, String argumentsJSON) {
		int requestId = 0;
		if (callbackIndex > 0) {
			requestId = SakashoSystem.nextRequestId();
		}
		
		final PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
		
		StringBuilder path = new StringBuilder();
		path.append("/v1/raidboss/me");
		
		SakashoRequest request = new SakashoRequest();
		request.path = path.toString();
		request.method = 0;
		request.send(new CookedResponseDelegate(delegate));
		
		return requestId;
	}

	/**
	 * entityId and replace are required. names and playerData are passed through unchecked and may
	 * be null.
	 */
	public static int sakashoRaidbossSetRaidbossRewardsReceivedAndSave(final int callbackIndex, String argumentsJSON) {
		int requestId = 0;
		if (callbackIndex > 0) {
			requestId = SakashoSystem.nextRequestId();
		}
		
		try {
			JSONObject argumentsObject = new JSONObject(argumentsJSON);
			int entityId = argumentsObject.getInt("entityId");
			
			JSONArray jsonArraynames = argumentsObject.optJSONArray("names");
			
			String[] names = null;
			if (jsonArraynames != null) {
				names = new String[jsonArraynames.length()];
				for (int i = 0; i < names.length; i ++) {
					names[i] = jsonArraynames.getString(i);
				}
			}
			String jsonString = JsonFieldReader.getString(argumentsObject, "playerData", null);
			boolean replace = argumentsObject.getBoolean("replace");
			
			final PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			
			RaidbossActions.setRewardsReceivedAndSave(entityId, names, jsonString, replace, delegate);
		} catch (final Exception e) {
			SakashoSystem.getLogger();
			String errorMsg = "System error. Invalid JSON: " + argumentsJSON;
			PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			ErrorResponder.respond(delegate, "System error: Invalid JSON");
		}
		
		return requestId;
	}

	public static int sakashoRaidbossGetRaidboss(final int callbackIndex, String argumentsJSON) {
		int requestId = 0;
		if (callbackIndex > 0) {
			requestId = SakashoSystem.nextRequestId();
		}
		
		try {
			JSONObject argumentsObject = new JSONObject(argumentsJSON);
			int entityId = argumentsObject.getInt("entityId");
			int playerCount = argumentsObject.getInt("playerCount");
			
			JSONArray jsonArraynamespaces = argumentsObject.optJSONArray("namespaces");
			
			String[] namespaces = null;
			if (jsonArraynamespaces != null) {
				namespaces = new String[jsonArraynamespaces.length()];
				for (int i = 0; i < namespaces.length; i ++) {
					namespaces[i] = jsonArraynamespaces.getString(i);
				}
			}
			
			final PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			
			try {
				ArgValidator.validate(namespaces);
			} catch (IllegalArgumentException e) {
				ErrorResponder.respond(delegate, ErrorCodes.INVALID_ARGUMENT, null);
				return requestId;
			}
			
			StringBuilder path = new StringBuilder();
			path.append("/v1/raidboss");
			path.append("/" + entityId);
			// A negative playerCount leaves player_count out of the query. With entityId 5,
			// playerCount 3 and namespaces ["a"], the path becomes
			// /v1/raidboss/5?player_count=3&namespaces=a. With playerCount -1 it becomes
			// /v1/raidboss/5?namespaces=a.
			if (playerCount >= 0) {
				path.append("?player_count=" + playerCount);
			}
			// The query string starts here when no player count was given
			path.append((playerCount >= 0 ? "&" : "?") + "namespaces=" + PathSegmentUtil.join(namespaces, ","));
			
			SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.method = 0;
			request.send(new CookedResponseDelegate(delegate));
		} catch (final Exception e) {
			SakashoSystem.getLogger();
			String errorMsg = "System error. Invalid JSON: " + argumentsJSON;
			PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			ErrorResponder.respond(delegate, "System error: Invalid JSON");
		}
		
		return requestId;
	}

	public static int sakashoRaidbossRequestRaidbossHelp(final int callbackIndex, String argumentsJSON) {
		int requestId = 0;
		if (callbackIndex > 0) {
			requestId = SakashoSystem.nextRequestId();
		}
		
		try {
			JSONObject argumentsObject = new JSONObject(argumentsJSON);
			int entityId = argumentsObject.getInt("entityId");
			int friendPlayerCount = argumentsObject.getInt("friendPlayerCount");
			int otherPlayerCount = argumentsObject.getInt("otherPlayerCount");
			
			JSONArray jsonArraynamespaces = argumentsObject.optJSONArray("namespaces");
			
			String[] namespaces = null;
			if (jsonArraynamespaces != null) {
				namespaces = new String[jsonArraynamespaces.length()];
				for (int i = 0; i < namespaces.length; i ++) {
					namespaces[i] = jsonArraynamespaces.getString(i);
				}
			}
			String searchKey = JsonFieldReader.getString(argumentsObject, "searchKey", null);
			int searchNumberFrom = argumentsObject.getInt("searchNumberFrom");
			int searchNumberTo = argumentsObject.getInt("searchNumberTo");
			
			final PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			
			// searchKey may be null here. Every numeric field is required, and all checking is
			// left to requestHelp.
			RaidbossActions.requestHelp(entityId, friendPlayerCount, otherPlayerCount, namespaces, searchKey, searchNumberFrom, searchNumberTo, delegate);
		} catch (final Exception e) {
			SakashoSystem.getLogger();
			String errorMsg = "System error. Invalid JSON: " + argumentsJSON;
			PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			ErrorResponder.respond(delegate, "System error: Invalid JSON");
		}
		
		return requestId;
	}

	/**
	 * argumentsJSON is ignored. This call always sends the same request.
	 */
	public static int sakashoStepUpLotGetStepUpLotRecords(final int callbackIndex, String argumentsJSON) {
		int requestId = 0;
		if (callbackIndex > 0) {
			requestId = SakashoSystem.nextRequestId();
		}
		
		final PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
		
		StringBuilder path = new StringBuilder();
		path.append("/v1/step_up_lot");
		
		SakashoRequest request = new SakashoRequest();
		request.path = path.toString();
		request.method = 0;
		request.send(new CookedResponseDelegate(delegate));
		
		return requestId;
	}

	public static int sakashoStepUpLotGetStepUpLotDetail(final int callbackIndex, String argumentsJSON) {
		int requestId = 0;
		if (callbackIndex > 0) {
			requestId = SakashoSystem.nextRequestId();
		}
		
		try {
			JSONObject argumentsObject = new JSONObject(argumentsJSON);
			String key = JsonFieldReader.getString(argumentsObject, "key", null);
			int itemProbabilityDisplayDigit = argumentsObject.getInt("itemProbabilityDisplayDigit");
			int groupKeyProbabilityDisplayDigit = argumentsObject.getInt("groupKeyProbabilityDisplayDigit");
			
			final PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			
			try {
				ArgValidator.validate(key);
			} catch (IllegalArgumentException e) {
				ErrorResponder.respond(delegate, ErrorCodes.INVALID_ARGUMENT, null);
				return requestId;
			}
			
			// Both digit counts must lie in 0..8 inclusive. For example, 8 is accepted, while 9 or
			// -1 is rejected before any request is sent.
			if (itemProbabilityDisplayDigit < 0 || itemProbabilityDisplayDigit > 8 || groupKeyProbabilityDisplayDigit < 0 || groupKeyProbabilityDisplayDigit > 8) {
				ErrorResponder.respond(delegate, ErrorCodes.INVALID_ARGUMENT, null);
				return requestId;
			}
			
			StringBuilder path = new StringBuilder();
			path.append("/v3/step_up_lot");
			path.append("/" + PathSegmentUtil.encode(key));
			path.append("/detail");
			// The query is built directly after "/detail". With key k and digits 2 and 3, the path
			// ends /detail?item_probability_display_digit=2&group_key_probability_display_digit=3.
			path.append("?item_probability_display_digit=" + itemProbabilityDisplayDigit);
			path.append("&group_key_probability_display_digit=" + groupKeyProbabilityDisplayDigit);
			
			SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.method = 0;
			request.send(new CookedResponseDelegate(delegate));
		} catch (final Exception e) {
			SakashoSystem.getLogger();
			String errorMsg = "System error. Invalid JSON: " + argumentsJSON;
			PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			ErrorResponder.respond(delegate, "System error: Invalid JSON");
		}
		
		return requestId;
	}

	public static int sakashoStepUpLotPurchase(final int callbackIndex, String argumentsJSON) {
		int requestId = 0;
		if (callbackIndex > 0) {
			requestId = SakashoSystem.nextRequestId();
		}
		
		try {
			JSONObject argumentsObject = new JSONObject(argumentsJSON);
			String key = JsonFieldReader.getString(argumentsObject, "key", null);
			// The step key is read from the "hash" field, not from a field named after it.
			String stepKey = JsonFieldReader.getString(argumentsObject, "hash", null);
			
			final PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			
			try {
				ArgValidator.validate(key);
				ArgValidator.validate(stepKey);
			} catch (IllegalArgumentException e) {
				ErrorResponder.respond(delegate, ErrorCodes.INVALID_ARGUMENT, null);
				return requestId;
			}
			
			StringBuilder path = new StringBuilder();
			path.append("/v1/step_up_lot");
			path.append("/" + PathSegmentUtil.encode(key));
			path.append("/" + PathSegmentUtil.encode(stepKey));
			
			SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			// This call sends no body. Both keys travel only as encoded path segments, with the
			// lot key first and the step key second.
			request.method = 2;
			request.send(new CookedResponseDelegate(delegate));
		} catch (final Exception e) {
			SakashoSystem.getLogger();
			String errorMsg = "System error. Invalid JSON: " + argumentsJSON;
			PlatformDelegate delegate = new PlatformDelegate(callbackIndex, requestId);
			ErrorResponder.respond(delegate, "System error: Invalid JSON");
		}
		
		return requestId;
	}

}
