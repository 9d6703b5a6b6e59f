package jp.obtarel.sakasho.core;
import jp.obtarel.sakasho.core.delegate.PlatformDelegate;

import org.json.JSONArray;
import org.json.JSONObject;
import unnamed.PlayerBlacklist;
import unnamed.PlayerCounterApi;
import unnamed.PlayerCounterCriteria;
import unnamed.PlayerCounterUpdate;
import unnamed.NormalLotApi;
import unnamed.VotingApi;
import unnamed.GameServerLinkageApi;
import unnamed.MasterGroupApi;
import unnamed.BbsThreadApi;
import unnamed.JsonFieldReader;
import unnamed.ErrorResponder;

/**
 * Entry points that turn a JSON argument string into calls on the feature APIs. Each one returns a
 * request id at once, and the outcome, success or error, is delivered through a PlatformDelegate
 * that carries the same callbackId and requestId.
 */
class PlatformBridge {
  /**
   * Fetches a page of threads. Every numeric and boolean field is required, while threadGroup may
   * be left out and then goes through as null.
   */
  public static int sakashoBbsGetThreads(int callbackId, String json) {
    // A request id is drawn only when callbackId is positive. With callbackId 0 or below, no id is
    // used up, the method returns 0, and the delegate is built as (callbackId, 0).
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      // All fields are read while the arguments are being evaluated, so a missing or non-numeric
      // field throws before getThreads runs and no partial request is ever sent.
      final JSONObject input = new JSONObject(json);
      BbsThreadApi.getThreads(
        input.getInt("op"),
        input.getInt("threadOwnerId"),
        JsonFieldReader.readString(input, "threadGroup", null),
        input.getBoolean("excludeBlockedThreads"),
        input.getInt("sortKey"),
        input.getInt("sortOrder"),
        input.getInt("page"),
        input.getInt("ipp"),
        new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogTag();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      // The error goes to a fresh delegate with the same ids, so the caller sees it on the
      // callback it passed. This catch also covers any exception thrown synchronously by the API
      // call, and that is reported with the same "Invalid JSON" message.
      ErrorResponder.respondWithError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    // The id is returned on the error path too, so the caller can match the error callback to this
    // call.
    return requestId;
  }

  /**
   * Creates a thread. The numeric limits and applyOwnerBlacklist are required, and the four
   * strings and three id lists are optional.
   */
  public static int sakashoBbsCreateThread(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      final JSONObject input = new JSONObject(json);
      final String title = JsonFieldReader.readString(input, "title", null);
      final String detail = JsonFieldReader.readString(input, "detail", null);
      final String threadGroup = JsonFieldReader.readString(input, "threadGroup", null);
      final String extra = JsonFieldReader.readString(input, "extra", null);
      final int minCommentBytes = input.getInt("minCommentBytes");
      final int maxCommentBytes = input.getInt("maxCommentBytes");
      final int maxComments = input.getInt("maxComments");
      final int expireDays = input.getInt("expireDays");
      final int threadScore = input.getInt("threadScore");
      // optJSONArray yields null both when the key is absent and when its value is not an array.
      // Null is passed on as null, which is not the same as an empty list: [] becomes an int[0].
      final JSONArray readArray = input.optJSONArray("readPlayerIds");
      int[] readPlayerIds = null;
      if (null != readArray) {
        readPlayerIds = new int[readArray.length()];
        for (int i = 0; i < readPlayerIds.length; i++) {
          // Order is kept. If any element cannot be read as an int, the whole call fails through
          // the catch; for example [3, "x"] sends nothing.
          readPlayerIds[i] = readArray.getInt(i);
        }
      }
      final JSONArray writeArray = input.optJSONArray("writePlayerIds");
      int[] writePlayerIds = null;
      if (null != writeArray) {
        writePlayerIds = new int[writeArray.length()];
        for (int i = 0; i < writePlayerIds.length; i++) {
          writePlayerIds[i] = writeArray.getInt(i);
        }
      }
      final JSONArray updateArray = input.optJSONArray("updatePlayerIds");
      int[] updatePlayerIds = null;
      if (null != updateArray) {
        updatePlayerIds = new int[updateArray.length()];
        for (int i = 0; i < updatePlayerIds.length; i++) {
          updatePlayerIds[i] = updateArray.getInt(i);
        }
      }
      // This is read as an int, not a boolean, so the JSON must hold a number here.
      final int applyOwnerBlacklist = input.getInt("applyOwnerBlacklist");
      BbsThreadApi.createThread(
        title,
        detail,
        threadGroup,
        extra,
        minCommentBytes,
        maxCommentBytes,
        maxComments,
        expireDays,
        threadScore,
        readPlayerIds,
        writePlayerIds,
        updatePlayerIds,
        applyOwnerBlacklist,
        new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogTag();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.respondWithError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  /**
   * Posts a comment. threadId, replyTo and sage are required, and content, nickname and extra
   * default to null.
   */
  public static int sakashoBbsCreateThreadComment(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      final JSONObject input = new JSONObject(json);
      BbsThreadApi.createThreadComment(
        input.getInt("threadId"),
        JsonFieldReader.readString(input, "content", null),
        JsonFieldReader.readString(input, "nickname", null),
        JsonFieldReader.readString(input, "extra", null),
        input.getInt("replyTo"),
        input.getBoolean("sage"),
        new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogTag();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.respondWithError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  /**
   * Same field set and rules as sakashoBbsCreateThread plus a required threadId that comes first.
   * Keep both parsers in step when adding fields.
   */
  public static int sakashoBbsUpdateThread(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      final JSONObject input = new JSONObject(json);
      final int threadId = input.getInt("threadId");
      final String title = JsonFieldReader.readString(input, "title", null);
      final String detail = JsonFieldReader.readString(input, "detail", null);
      final String threadGroup = JsonFieldReader.readString(input, "threadGroup", null);
      final String extra = JsonFieldReader.readString(input, "extra", null);
      final int minCommentBytes = input.getInt("minCommentBytes");
      final int maxCommentBytes = input.getInt("maxCommentBytes");
      final int maxComments = input.getInt("maxComments");
      final int expireDays = input.getInt("expireDays");
      final int threadScore = input.getInt("threadScore");
      final JSONArray readArray = input.optJSONArray("readPlayerIds");
      int[] readPlayerIds = null;
      if (null != readArray) {
        readPlayerIds = new int[readArray.length()];
        for (int i = 0; i < readPlayerIds.length; i++) {
          readPlayerIds[i] = readArray.getInt(i);
        }
      }
      final JSONArray writeArray = input.optJSONArray("writePlayerIds");
      int[] writePlayerIds = null;
      if (null != writeArray) {
        writePlayerIds = new int[writeArray.length()];
        for (int i = 0; i < writePlayerIds.length; i++) {
          writePlayerIds[i] = writeArray.getInt(i);
        }
      }
      final JSONArray updateArray = input.optJSONArray("updatePlayerIds");
      int[] updatePlayerIds = null;
      if (null != updateArray) {
        updatePlayerIds = new int[updateArray.length()];
        for (int i = 0; i < updatePlayerIds.length; i++) {
          updatePlayerIds[i] = updateArray.getInt(i);
        }
      }
      final int applyOwnerBlacklist = input.getInt("applyOwnerBlacklist");
      BbsThreadApi.updateThread(
        threadId,
        title,
        detail,
        threadGroup,
        extra,
        minCommentBytes,
        maxCommentBytes,
        maxComments,
        expireDays,
        threadScore,
        readPlayerIds,
        writePlayerIds,
        updatePlayerIds,
        applyOwnerBlacklist,
        new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogTag();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.respondWithError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  /**
   * Edits the comment at commentIndex in threadId. Both indices are required.
   */
  public static int sakashoBbsUpdateThreadComment(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      final JSONObject input = new JSONObject(json);
      BbsThreadApi.updateThreadComment(
        input.getInt("threadId"),
        input.getInt("commentIndex"),
        JsonFieldReader.readString(input, "content", null),
        JsonFieldReader.readString(input, "nickname", null),
        JsonFieldReader.readString(input, "extra", null),
        input.getInt("replyTo"),
        input.getBoolean("sage"),
        new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogTag();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.respondWithError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  /**
   * markType is passed through as given. The unmark method below reads the same three fields.
   */
  public static int sakashoBbsMarkThreadComment(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      final JSONObject input = new JSONObject(json);
      BbsThreadApi.markThreadComment(
        input.getInt("threadId"),
        input.getInt("commentIndex"),
        input.getInt("markType"),
        new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogTag();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.respondWithError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  public static int sakashoBbsUnmarkThreadComment(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      final JSONObject input = new JSONObject(json);
      BbsThreadApi.unmarkThreadComment(
        input.getInt("threadId"),
        input.getInt("commentIndex"),
        input.getInt("markType"),
        new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogTag();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.respondWithError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  public static int sakashoBbsDeleteThread(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      final JSONObject input = new JSONObject(json);
      BbsThreadApi.deleteThread(
        input.getInt("threadId"),
        new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogTag();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.respondWithError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  public static int sakashoBbsDeleteThreadComment(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      final JSONObject input = new JSONObject(json);
      BbsThreadApi.deleteThreadComment(
        input.getInt("threadId"),
        input.getInt("commentIndex"),
        new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogTag();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.respondWithError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  /**
   * The json argument is ignored and nothing is parsed, so there is no catch here. An exception
   * from the API call reaches the caller instead of the callback.
   */
  public static int sakashoGameServerLinkageGetLinkagePlayerToken(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    GameServerLinkageApi.getLinkagePlayerToken(new PlatformDelegate(callbackId, requestId));
    return requestId;
  }

  /**
   * productId and quantity are both required ints.
   */
  public static int sakashoNormalLotProductGetNormalLotItems(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      final JSONObject input = new JSONObject(json);
      NormalLotApi.getNormalLotItems(
        input.getInt("productId"),
        input.getInt("quantity"),
        new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogTag();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.respondWithError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  public static int sakashoPlayerCounterGetPlayerCounterMasters(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      final JSONObject input = new JSONObject(json);
      // Unlike the other string fields in this class, label is read with readRequiredString
      // instead of defaulting to null.
      PlayerCounterApi.request(
        JsonFieldReader.readRequiredString(input, "label"),
        input.getInt("page"),
        input.getInt("ipp"),
        new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogTag();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.respondWithError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  /**
   * playerCounterMasterName may be absent (null). playerIds follows the null-versus-empty rule of
   * the thread id lists.
   */
  public static int sakashoPlayerCounterGetPlayerCounters(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      final JSONObject input = new JSONObject(json);
      final String playerCounterMasterName = JsonFieldReader.readString(input, "playerCounterMasterName", null);
      final JSONArray playerIdsArray = input.optJSONArray("playerIds");
      int[] playerIds = null;
      if (null != playerIdsArray) {
        playerIds = new int[playerIdsArray.length()];
        for (int i = 0; i < playerIds.length; i++) {
          playerIds[i] = playerIdsArray.getInt(i);
        }
      }
      PlayerCounterApi.getPlayerCounters(
        playerCounterMasterName,
        playerIds,
        new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogTag();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.respondWithError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  /**
   * playerId and countDelta are required, and the name may be null.
   */
  public static int sakashoPlayerCounterUpdatePlayerCounter(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      final JSONObject input = new JSONObject(json);
      final String playerCounterMasterName = JsonFieldReader.readString(input, "playerCounterMasterName", null);
      final int playerId = input.getInt("playerId");
      final int countDelta = input.getInt("countDelta");
      PlayerCounterApi.request(
        playerCounterMasterName,
        playerId,
        countDelta,
        new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogTag();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.respondWithError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  public static int sakashoPlayerCounterGetPlayersCounters(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      // A missing or non-array "criteria" passes null to getPlayersCounters, and [] passes an
      // empty array.
      final JSONArray array = new JSONObject(json).optJSONArray("criteria");
      PlayerCounterCriteria[] criteria = null;
      if (null != array) {
        criteria = new PlayerCounterCriteria[array.length()];
        for (int i = 0; i < criteria.length; i++) {
          criteria[i] = new PlayerCounterCriteria();
          // Each element must be a JSON object, or getJSONObject throws and the whole request
          // fails. What is then read from it is up to readJson.
          criteria[i].readJson(array.getJSONObject(i));
        }
      }
      PlayerCounterApi.getPlayersCounters(criteria, new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogTag();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.respondWithError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  /**
   * Builds one update per array element, in order. A missing key gives null, as with the other
   * lists.
   */
  public static int sakashoPlayerCounterUpdatePlayerCounters(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      final JSONArray array = new JSONObject(json).optJSONArray("playerCounterInfo");
      PlayerCounterUpdate[] playerCounterInfo = null;
      if (null != array) {
        playerCounterInfo = new PlayerCounterUpdate[array.length()];
        for (int i = 0; i < playerCounterInfo.length; i++) {
          playerCounterInfo[i] = new PlayerCounterUpdate();
          final JSONObject jo = array.getJSONObject(i);
          // playerId and countDelta are required in every entry, so one bad entry fails the whole
          // batch and nothing is sent.
          playerCounterInfo[i].playerId = jo.getInt("playerId");
          playerCounterInfo[i].playerCounterMasterName = JsonFieldReader.readString(jo, "playerCounterMasterName", null);
          playerCounterInfo[i].countDelta = jo.getInt("countDelta");
        }
      }
      PlayerCounterApi.updatePlayerCounters(playerCounterInfo, new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogTag();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.respondWithError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  /**
   * Takes no arguments: json is not read and no catch is set up, so exceptions from the call go to
   * the caller.
   */
  public static int sakashoMasterGroupGetMasterGroups(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    MasterGroupApi.getMasterGroups(new PlatformDelegate(callbackId, requestId));
    return requestId;
  }

  public static int sakashoMasterGroupGetMasterGroupRecords(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      // A missing key gives null, and [] gives an empty array. Elements are read with getString.
      final JSONArray array = new JSONObject(json).optJSONArray("masterGroupNames");
      String[] masterGroupNames = null;
      if (null != array) {
        masterGroupNames = new String[array.length()];
        for (int i = 0; i < masterGroupNames.length; i++) {
          masterGroupNames[i] = array.getString(i);
        }
      }
      MasterGroupApi.getMasterGroupRecords(masterGroupNames, new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogTag();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.respondWithError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  /**
   * page and ipp are both required.
   */
  public static int sakashoPlayerBlacklistGetBlacklist(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      final JSONObject input = new JSONObject(json);
      PlayerBlacklist.getBlacklist(
        input.getInt("page"),
        input.getInt("ipp"),
        new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogTag();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.respondWithError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  /**
   * The single playerId is required. sakashoPlayerBlacklistIsOnBlacklistOf reads the same field.
   */
  public static int sakashoPlayerBlacklistIsBlacklisted(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      final JSONObject input = new JSONObject(json);
      PlayerBlacklist.isBlacklisted(
        input.getInt("playerId"),
        new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogTag();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.respondWithError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  public static int sakashoPlayerBlacklistIsOnBlacklistOf(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      final JSONObject input = new JSONObject(json);
      PlayerBlacklist.isOnBlacklistOf(
        input.getInt("playerId"),
        new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogTag();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.respondWithError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  public static int sakashoPlayerBlacklistAddToBlacklist(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      // playerIds follows the same null-versus-empty rule, and every element must be readable as
      // an int.
      final JSONArray array = new JSONObject(json).optJSONArray("playerIds");
      int[] playerIds = null;
      if (null != array) {
        playerIds = new int[array.length()];
        for (int i = 0; i < playerIds.length; i++) {
          playerIds[i] = array.getInt(i);
        }
      }
      PlayerBlacklist.addToBlacklist(playerIds, new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogTag();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.respondWithError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  public static int sakashoPlayerBlacklistRemoveFromBlacklist(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      // Same parsing as the add method, but the ids go to removeFromBlacklist.
      final JSONArray array = new JSONObject(json).optJSONArray("playerIds");
      int[] playerIds = null;
      if (null != array) {
        playerIds = new int[array.length()];
        for (int i = 0; i < playerIds.length; i++) {
          playerIds[i] = array.getInt(i);
        }
      }
      PlayerBlacklist.removeFromBlacklist(playerIds, new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogTag();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.respondWithError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  /**
   * json is ignored and the call is not wrapped, so a thrown exception reaches the caller rather
   * than the callback.
   */
  public static int sakashoVotingGetActiveSchedules(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    VotingApi.getActiveSchedules(new PlatformDelegate(callbackId, requestId));
    return requestId;
  }

  public static int sakashoVotingGetActiveSchedulesByKeys(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      // A missing key gives null, and [] gives an empty array.
      final JSONArray array = new JSONObject(json).optJSONArray("uniqueKeys");
      String[] uniqueKeys = null;
      if (null != array) {
        uniqueKeys = new String[array.length()];
        for (int i = 0; i < uniqueKeys.length; i++) {
          uniqueKeys[i] = array.getString(i);
        }
      }
      VotingApi.getActiveSchedulesByKeys(
        uniqueKeys,
        new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogTag();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.respondWithError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  public static int sakashoVotingGetVoteCounts(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      final JSONObject input = new JSONObject(json);
      final String uniqueKey = JsonFieldReader.readString(input, "uniqueKey", null);
      // Both times are read as int, so the JSON values must fit in a 32-bit int.
      final int fromDatetimeUnixtime = input.getInt("fromDatetimeUnixtime");
      final int toDatetimeUnixtime = input.getInt("toDatetimeUnixtime");
      VotingApi.getVoteCounts(
        uniqueKey,
        fromDatetimeUnixtime,
        toDatetimeUnixtime,
        new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogTag();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.respondWithError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

  /**
   * currencyId and numOfVotes are required ints, and uniqueKey and boxKey default to null when
   * absent.
   */
  public static int sakashoVotingVote(int callbackId, String json) {
    final int requestId = callbackId > 0 ? SakashoSystem.nextRequestId() : 0;
    try {
      final JSONObject input = new JSONObject(json);
      final String uniqueKey = JsonFieldReader.readString(input, "uniqueKey", null);
      final String boxKey = JsonFieldReader.readString(input, "boxKey", null);
      final int currencyId = input.getInt("currencyId");
      final int numOfVotes = input.getInt("numOfVotes");
      VotingApi.vote(
        uniqueKey,
        boxKey,
        currencyId,
        numOfVotes,
        new PlatformDelegate(callbackId, requestId));
    } catch (final Exception e) {
      SakashoSystem.getLogTag();
      new StringBuilder("System error. Invalid JSON: ").append(json);
      ErrorResponder.respondWithError(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
    }
    return requestId;
  }

}
