package jp.obtarel.sakasho.core;

import jp.obtarel.sakasho.core.delegate.CookedResponseDelegate;
import jp.obtarel.sakasho.core.delegate.PlatformDelegate;
import jp.obtarel.sakasho.core.http.CookedRequestBody;
import jp.obtarel.sakasho.core.network.SakashoRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import unnamed.IntArrayUtil;
import unnamed.LoginBonusRequests;
import unnamed.PlayerDataRequests;
import unnamed.PathSegmentUtil;
import unnamed.JsonFieldReader;
import unnamed.ArgValidator;
import unnamed.ErrorResponder;
import unnamed.IntArrayJoiner;
import unnamed.ErrorCodes;

/**
 * Static entry points that each take a callbackId and a JSON string and return a request id.
 * Results and errors go back through a PlatformDelegate built from the callbackId and that request
 * id.
 */
class PlatformBridge {

	/**
	 * プレイヤーデータを取得
	 *
	 * @param callbackId
	 * 			コールバックID
	 * @param jsonParameter
	 * 			JSON: {<br>
	 * 				"ids" : [<br>
	 * 					ユーザID1,<br>
	 * 					ユーザID2,<br>
	 * 					...<br>
	 * 				],<br>
	 * 				"names" : [<br>
	 * 					プレイヤーデータ名1,<br>
	 * 					プレイヤーデータ名2,<br>
	 * 					...<br>
	 * 				]<br>
	 * 			}
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoPlayerDataGetPlayerData(final int callbackId, final String jsonParameter) {
		// A callbackId of zero or less skips the counter and uses request id 0. The request is
		// still built and sent either way, and the delegate is given the same id that is returned.
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		try {
			final JSONObject json = new JSONObject(jsonParameter);

			final JSONArray playerIdArray = json.optJSONArray("ids");
			int[] idList = null;
			if(playerIdArray != null) {
				idList = new int[playerIdArray.length()];
				for(int i = 0; i < idList.length; i++) {
					// A missing "ids" leaves idList null, and it is passed on as null. getInt
					// throws on an element that is not numeric, which ends in the generic failure.
					idList[i] = playerIdArray.getInt(i);
				}
			}

			final JSONArray nameArray = json.optJSONArray("names");
			String[] nameList = null;
			if(nameArray != null) {
				nameList = new String[nameArray.length()];
				for(int i = 0; i < nameList.length; i++) {
					nameList[i] = nameArray.getString(i);
				}
			}

			// Building the path and sending the request are left to PlayerDataRequests. Either
			// array may arrive as null.
			PlayerDataRequests.getPlayerData(idList, nameList, new PlatformDelegate(callbackId, requestId));

		} catch(final Exception e) {
			SakashoSystem.getLogger();
			new StringBuilder("System error. Invalid JSON: ").append(jsonParameter);
			// A fresh delegate is built with the same callbackId and requestId, so the failure can
			// still be matched to the id this method returns.
			ErrorResponder.notifyFailure(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
		}

		return requestId;
	}


	/**
	 * ユーザのプレイヤーデータを削除
	 *
	 * @param callbackId
	 * 			コールバックID
	 * @param jsonParameter
	 * 			JSON: {<br>
	 * 				"names" : [<br>
	 * 					プレイヤーデータ名1,<br>
	 * 					プレイヤーデータ名2,<br>
	 * 					...<br>
	 * 				]<br>
	 * 			}
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoPlayerDataDeletePlayerData(final int callbackId, final String jsonParameter) {
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		try {
			final JSONObject json = new JSONObject(jsonParameter);

			final JSONArray playerDataArray = json.optJSONArray("names");
			// keyArray stays null when "names" is absent, and that null goes to
			// ArgValidator.checkNames as it is. Whether it is accepted is up to that check.
			String[] keyArray = null;
			if(playerDataArray != null) {
				keyArray = new String[playerDataArray.length()];
				for(int i = 0; i < keyArray.length; i++) {
					keyArray[i] = playerDataArray.getString(i);
				}
			}

			final PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);
			// A validation failure is reported as ErrorCodes.INVALID_ARGUMENT rather than as the
			// JSON failure, and the method returns before any request is built. Only
			// IllegalArgumentException is handled here. Anything else falls through to the outer
			// catch.
			try {
				ArgValidator.checkNames(keyArray);

			} catch (final IllegalArgumentException e) {
				ErrorResponder.notifyError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
				return requestId;
			}

			//リクエスト生成。
			final StringBuilder path = new StringBuilder();
			// All names go into a single path segment list, joined with "," after
			// PathSegmentUtil.encodeJoined, so one request covers every name.
			path.append("/v1/player/").append(PathSegmentUtil.encodeJoined(keyArray, ","));

			final SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.method = 3;
			request.send(new CookedResponseDelegate(delegate));

		} catch(final Exception e) {
			SakashoSystem.getLogger();
			new StringBuilder("System error. Invalid JSON: ").append(jsonParameter);
			ErrorResponder.notifyFailure(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
		}

		return requestId;
	}

	/**
	 * インベントリレコード詳細を取得
	 *
	 * @param callbackId
	 * 			コールバックID
	 * @param jsonParameter
	 * 			JSON: {<br>
	 * 				"ids" : [<br>
	 * 					インベントリレコードID1,<br>
	 * 					インベントリレコードID2,<br>
	 * 					...<br>
	 * 				]<br>
	 * 			}
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoInventoryGetInventoryRecords(int callbackId, String jsonParameter) {
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		try {
			final JSONObject json = new JSONObject(jsonParameter);

			final JSONArray inventoryRecIdArray = json.optJSONArray("ids");
			// These ids are read with getLong, not getInt, so values beyond the int range are kept
			// whole.
			long[] ids = null;
			if(inventoryRecIdArray != null) {
				ids = new long[inventoryRecIdArray.length()];
				// A null ids array is left to ArgValidator.checkIds to accept or reject.
				for(int i = 0; i < ids.length; i++) {
					ids[i] = inventoryRecIdArray.getLong(i);
				}
			}

			final PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);
			try {
				ArgValidator.checkIds(ids);
			} catch (final IllegalArgumentException e) {
				ErrorResponder.notifyError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
				return requestId;
			}

			//リクエスト生成。
			final StringBuilder path = new StringBuilder();
			path.append("/v1/inventories");
			// All ids are joined with "," into one path segment, so a single request covers every
			// record.
			path.append("/").append(IntArrayJoiner.join(ids, ","));

			final SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.method = 0;
			request.send(new CookedResponseDelegate(delegate));

		} catch(final Exception e) {
			SakashoSystem.getLogger();
			new StringBuilder("System error. Invalid JSON: ").append(jsonParameter);
			ErrorResponder.notifyFailure(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
		}

		return requestId;
	}

	/**
	 * インベントリから仮想通貨を加算
	 *
	 * @param callbackId
	 * 			コールバックID
	 * @param jsonParameter
	 * 			JSON: {<br>
	 * 				"ids" : [<br>
	 * 					インベントリレコードID1,<br>
	 * 					インベントリレコードID2,<br>
	 * 					...<br>
	 * 				]<br>
	 * 			}
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoInventoryReceiveVirtualCurrencyFromInventory(int callbackId, String jsonParameter) {
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		try {
			final JSONObject json = new JSONObject(jsonParameter);

			final JSONArray inventoryRecIdArray = json.optJSONArray("ids");
			long[] ids = null;
			if(inventoryRecIdArray != null) {
				ids = new long[inventoryRecIdArray.length()];
				for(int i = 0; i < ids.length; i++) {
					ids[i] = inventoryRecIdArray.getLong(i);
				}
			}

			final PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);
			try {
				ArgValidator.checkIds(ids);
			} catch (final IllegalArgumentException e) {
				ErrorResponder.notifyError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
				return requestId;
			}

			//リクエスト生成。
			final StringBuilder path = new StringBuilder();
			path.append("/v1/inventories");
			path.append("/").append(IntArrayJoiner.join(ids, ","));

			final SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			// This uses the same path as the record lookup above. Only the method value differs (2
			// here, 0 there).
			request.method = 2;
			request.send(new CookedResponseDelegate(delegate));

		} catch(final Exception e) {
			SakashoSystem.getLogger();
			new StringBuilder("System error. Invalid JSON: ").append(jsonParameter);
			ErrorResponder.notifyFailure(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
		}

		return requestId;
	}

	/**
	 * インベントリ一覧を取得
	 *
	 * @param callbackId コールバックID
	 * @param jsonParameter
	 * 			JSON: {<br>
	 * 				"page" : ページ,<br>
	 * 				"ipp" : 件数,<br>
	 * 				"onlyUnreceived" : 未受け取りのみを対象とするか,<br>
	 * 				"type" : 種類(1個指定/全種類を意味する定数),<br>
	 * 				"types" : [種類(複数指定)]<br>
	 * 			}
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoInventoryGetInventories(final int callbackId, final String jsonParameter) {
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		try {
			final JSONObject json = new JSONObject(jsonParameter);

			// page, ipp, onlyUnreceived and type are all required. If any is missing or has the
			// wrong type, getInt or getBoolean throws, and the outer catch reports the generic
			// JSON failure. Only "types" is optional.
			final int page = json.getInt("page");
			final int ipp = json.getInt("ipp");
			final boolean onlyUnreceived = json.getBoolean("onlyUnreceived");
			final int type = json.getInt("type");
			final JSONArray typeArray = json.optJSONArray("types");
			int[] typeList = null;
			if(typeArray != null) {
				typeList = new int[typeArray.length()];
				for(int i = 0; i < typeList.length; i++) {
					typeList[i] = typeArray.getInt(i);
				}
			}

			final PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

			//クエリパラメータそれぞれをセット。
			final StringBuilder path = new StringBuilder();
			path.append("/v1/inventories");
			// page and ipp are appended exactly as given. No range check is made here, so zero or
			// negative values reach the server unchanged.
			path.append("?page=").append(page);
			path.append("&ipp=").append(ipp);

			//種類が指定された場合は種類のクエリパラメータを追加。
			if(typeList != null && typeList.length > 0) {
				// When every listed type is covered (as IntArrayUtil.coversAllTypes decides), no
				// type parameter is sent at all. The single "type" value is then ignored, but it
				// is still required by getInt above.
				if(!IntArrayUtil.coversAllTypes(typeList)) {
					final String typeParam = IntArrayJoiner.join(typeList, ",");
					path.append("&type=").append(typeParam);
				}

			} else {
				// Without a usable "types" list, a negative "type" adds no filter, while zero or
				// more filters on that one type. For example, page 1, ipp 20, type 3 and
				// onlyUnreceived true give "/v1/inventories?page=1&ipp=20&type=3".
				if(type >= 0) {
					path.append("&type=").append(type);
				}
			}

			// Only the false case is written into the query. When onlyUnreceived is true nothing
			// is added, so the request relies on the server's own default for that flag.
			if(!onlyUnreceived) {
				path.append("&only_unreceived=false");
			}

			final SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.send(new CookedResponseDelegate(delegate));

		} catch(final Exception e) {
			SakashoSystem.getLogger();
			new StringBuilder("System error. Invalid JSON: ").append(jsonParameter);
			ErrorResponder.notifyFailure(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
		}

		return requestId;
	}

	/**
	 * アセットリスト取得
	 *
	 * @param callbackId コールバックID
	 * @param jsonParameter JSON: {"name": アセット名}
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoAssetGetAssetList(final int callbackId, final String jsonParameter) {
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		try {
			final JSONObject json = new JSONObject(jsonParameter);
			// A missing "name" gives null instead of throwing, so ArgValidator.checkName decides
			// whether an absent name is an error.
			final String name = JsonFieldReader.getStringOrDefault(json, "name", null);

			final PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

			try {
				ArgValidator.checkName(name);

			} catch(final IllegalArgumentException e) {
				ErrorResponder.notifyError(delegate, ErrorCodes.INVALID_ARGUMENT, null);
				return requestId;
			}


			final StringBuilder path = new StringBuilder();
			{
				path.append("/v2/assets/");
				// The name is encoded with PathSegmentUtil.encode before it is appended, so it
				// forms one segment after "/v2/assets/".
				final String encName = PathSegmentUtil.encode(name);
				path.append(encName);
			}

			final SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.send(new CookedResponseDelegate(delegate));

		} catch(final Exception e) {
			SakashoSystem.getLogger();
			new StringBuilder("System error. Invalid JSON: ").append(jsonParameter);
			ErrorResponder.notifyFailure(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
		}

		return requestId;
	}

	/**
	 * アセット用BASEパス
	 *
	 * @param callbackId コールバックID
	 * @param jsonParameter 未使用
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoAssetGetBaseUrl(final int callbackId, final String jsonParameter) {
		// This method never parses jsonParameter and has no try block. Anything thrown while
		// sending goes to the caller instead of being reported through the delegate.
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		final PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

		final StringBuilder path = new StringBuilder();
		{
			path.append("/v2/assets/url/base");
		}

		final SakashoRequest request = new SakashoRequest();
		request.path = path.toString();
		request.send(new CookedResponseDelegate(delegate));

		return requestId;
	}

	/**
	 * ログインボーナス一覧を取得
	 *
	 * @param callbackId
	 * 			コールバックID
	 * @param jsonParameter
	 * 			JSON: {<br>
	 * 				"page": ページ<br>
	 * 				"ipp": 件数<br>
	 * 			}
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoLoginBonusGetLoginBonuses(final int callbackId, final String jsonParameter) {
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		try {
			final JSONObject json = new JSONObject(jsonParameter);

			final int page = json.getInt("page");
			final int ipp = json.getInt("ipp");

			final PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

			final StringBuilder path = new StringBuilder();
			path.append("/v1/login_bonuses");
			path.append("?page=").append(page);
			path.append("&ipp=").append(ipp);

			final SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.send(new CookedResponseDelegate(delegate));

		} catch(final Exception e) {
			SakashoSystem.getLogger();
			new StringBuilder("System error. Invalid JSON: ").append(jsonParameter);
			ErrorResponder.notifyFailure(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
		}

		return requestId;
	}

	/**
	 * ログインカウントを加算
	 *
	 * @param callbackId
	 * 			コールバックID
	 * @param jsonParameter
	 * 			JSON: {<br>
	 * 			}
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoLoginBonusIncrementLoginCount(final int callbackId, final String jsonParameter) {
		// There is no JSON parse and no try block here. jsonParameter is ignored, and any
		// exception from send goes to the caller.
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		final PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

		//リクエスト生成。
		final StringBuilder path = new StringBuilder();
		path.append("/v1/login_bonuses");

		final SakashoRequest request = new SakashoRequest();
		request.path = path.toString();
		// There is no query and no body. This request differs from
		// sakashoLoginBonusGetLoginBonuses only in its method value.
		request.method = 1;
		request.send(new CookedResponseDelegate(delegate));

		return requestId;
	}

	/**
	 * ログインボーナスの状態を取得
	 *
	 * @param callbackId
	 * 			コールバックID
	 * @param jsonParameter
	 * 			JSON: {<br>
	 * 				"ids" : [<br>
	 * 					ログインボーナスID1,<br>
	 * 					ログインボーナスID2,<br>
	 * 					...<br>
	 * 				]<br>
	 * 			}
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoLoginBonusGetLoginBonusStatuses(final int callbackId, final String jsonParameter) {
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		try {
			final JSONObject json = new JSONObject(jsonParameter);

			final JSONArray playerIdArray = json.optJSONArray("ids");

			int[] idList = null;
			if(playerIdArray != null) {
				idList = new int[playerIdArray.length()];
				for(int i = 0; i < idList.length; i++) {
					idList[i] = playerIdArray.getInt(i);
				}
			}

			// Validation and path building are left to LoginBonusRequests. A missing "ids" is
			// passed on as null.
			LoginBonusRequests.getStatuses(idList, new PlatformDelegate(callbackId, requestId));

		} catch(final Exception e) {
			SakashoSystem.getLogger();
			new StringBuilder("System error. Invalid JSON: ").append(jsonParameter);
			ErrorResponder.notifyFailure(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
		}

		return requestId;
	}

	/**
	 * ログインカウントを加算
	 *
	 * @param callbackId
	 * 			コールバックID
	 * @param jsonParameter
	 * 			JSON: {<br>
	 * 				"ids" : [<br>
	 * 					ログインボーナスID1,<br>
	 * 					ログインボーナスID2,<br>
	 * 					...<br>
	 * 				]<br>
	 * 			}
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoLoginBonusIncrementLoginCountIntArray(final int callbackId, final String jsonParameter) {
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		try {
			final JSONObject json = new JSONObject(jsonParameter);

			final JSONArray playerIdArray = json.optJSONArray("ids");

			int[] idList = null;
			if(playerIdArray != null) {
				idList = new int[playerIdArray.length()];
				for(int i = 0; i < idList.length; i++) {
					idList[i] = playerIdArray.getInt(i);
				}
			}

			// This is the variant of the login count increment that takes a list of ids. The ids,
			// or null when "ids" is absent, go to LoginBonusRequests.incrementLoginCount.
			LoginBonusRequests.incrementLoginCount(idList, new PlatformDelegate(callbackId, requestId));

		} catch(final Exception e) {
			SakashoSystem.getLogger();
			new StringBuilder("System error. Invalid JSON: ").append(jsonParameter);
			ErrorResponder.notifyFailure(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
		}

		return requestId;
	}

	/**
	 * ログインボーナスの記録を取得
	 *
	 * @param callbackId
	 * 			コールバックID
	 * @param jsonParameter
	 * 			JSON: {<br>
	 * 				"id": ログインボーナスのID<br>
	 * 				"allPrizes": 全てのログインボーナス情報[true, false]<br>
	 * 				"page": ページ<br>
	 * 				"ipp": 件数<br>
	 * 			}
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoLoginBonusGetLoginBonusRecord(final int callbackId, final String jsonParameter) {
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		try {
			final JSONObject json = new JSONObject(jsonParameter);

			final int id = json.getInt("id");
			final boolean allPrizes = json.getBoolean("allPrizes");
			final int page = json.getInt("page");
			final int ipp = json.getInt("ipp");

			final PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

			final StringBuilder path = new StringBuilder();
			path.append("/v1/login_bonuses");
			// The bonus id comes before the query string. For example, id 5, page 1 and ipp 10
			// give "/v1/login_bonuses/5?page=1&ipp=10".
			path.append('/').append(id);
			path.append("?page=").append(page);
			path.append("&ipp=").append(ipp);

			// "start=head" is sent only when allPrizes is true. When it is false the parameter is
			// left out entirely, and nothing like start=false is sent.
			if(allPrizes) {
				path.append("&start=head");
			}

			final SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.send(new CookedResponseDelegate(delegate));

		} catch(final Exception e) {
			SakashoSystem.getLogger();
			new StringBuilder("System error. Invalid JSON: ").append(jsonParameter);
			ErrorResponder.notifyFailure(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
		}

		return requestId;
	}

	/**
	 * フレンド一覧を取得
	 *
	 * @param callbackId
	 * 			コールバックID
	 * @param jsonParameter
	 * 			JSON: {<br>
	 * 				"page": ページ<br>
	 * 				"ipp": 件数<br>
	 * 			}
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoFriendGetFriends(final int callbackId, final String jsonParameter) {
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		try {
			final JSONObject json = new JSONObject(jsonParameter);

			final int page = json.getInt("page");
			final int ipp = json.getInt("ipp");

			final PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

			final StringBuilder path = new StringBuilder();
			path.append("/v1/friends");
			path.append("?page=").append(page);
			path.append("&ipp=").append(ipp);

			final SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.send(new CookedResponseDelegate(delegate));

		} catch(final Exception e) {
			SakashoSystem.getLogger();
			new StringBuilder("System error. Invalid JSON: ").append(jsonParameter);
			ErrorResponder.notifyFailure(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
		}

		return requestId;
	}

	/**
	 * フレンド申請を送付する
	 *
	 * @param callbackId
	 * 			コールバックID
	 * @param jsonParameter
	 * 			JSON: {<br>
	 * 				"id": 送り先ユーザのID<br>
	 * 				"autoAcception": 自動承認するか[true, false]<br>
	 * 			}
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoFriendSendFriendRequest(final int callbackId, final String jsonParameter) {
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		try {
			final JSONObject json = new JSONObject(jsonParameter);

			final int id = json.getInt("id");
			final boolean autoAcception = json.getBoolean("autoAcception");

			final PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

			final StringBuilder path = new StringBuilder();
			path.append("/v1/friend_requests");
			// For example, id 42 gives "/v1/friend_requests/42".
			path.append("/" + id);
			// auto_acception is added only when it is true. Because it is the first query
			// parameter, it is written with "?".
			if(autoAcception) {
				path.append("?auto_acception=true");
			}

			final SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.method = 1;
			request.send(new CookedResponseDelegate(delegate));

		} catch(final Exception e) {
			SakashoSystem.getLogger();
			new StringBuilder("System error. Invalid JSON: ").append(jsonParameter);
			ErrorResponder.notifyFailure(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
		}

		return requestId;
	}

	/**
	 * 自分がもらったフレンド申請一覧を取得
	 *
	 * @param callbackId
	 * 			コールバックID
	 * @param jsonParameter
	 * 			JSON: {<br>
	 * 				"page": ページ<br>
	 * 				"ipp": 件数<br>
	 * 			}
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoFriendGetReceivedRequests(final int callbackId, final String jsonParameter) {
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		try {
			final JSONObject json = new JSONObject(jsonParameter);

			final int page = json.getInt("page");
			final int ipp = json.getInt("ipp");

			final PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

			final StringBuilder path = new StringBuilder();
			path.append("/v1/friend_requests/received_request");
			path.append("?page=").append(page);
			path.append("&ipp=").append(ipp);

			final SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.send(new CookedResponseDelegate(delegate));

		} catch(final Exception e) {
			SakashoSystem.getLogger();
			new StringBuilder("System error. Invalid JSON: ").append(jsonParameter);
			ErrorResponder.notifyFailure(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
		}

		return requestId;
	}

	/**
	 * 自分が送ったフレンド申請一覧を取得
	 *
	 * @param callbackId
	 * 			コールバックID
	 * @param jsonParameter
	 * 			JSON: {<br>
	 * 				"page": ページ<br>
	 * 				"ipp": 件数<br>
	 * 			}
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoFriendGetSentRequests(final int callbackId, final String jsonParameter) {
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		try {
			final JSONObject json = new JSONObject(jsonParameter);

			final int page = json.getInt("page");
			final int ipp = json.getInt("ipp");

			final PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

			final StringBuilder path = new StringBuilder();
			path.append("/v1/friend_requests/sent_request");
			path.append("?page=").append(page);
			path.append("&ipp=").append(ipp);

			final SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.send(new CookedResponseDelegate(delegate));

		} catch(final Exception e) {
			SakashoSystem.getLogger();
			new StringBuilder("System error. Invalid JSON: ").append(jsonParameter);
			ErrorResponder.notifyFailure(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
		}

		return requestId;
	}

	/**
	 * フレンド申請を受け入れる
	 *
	 * @param callbackId
	 * 			コールバックID
	 * @param jsonParameter
	 * 			JSON: {<br>
	 * 				"id": 対象のID<br>
	 * 			}
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoFriendAcceptFriendRequest(final int callbackId, final String jsonParameter) {
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		try {
			final JSONObject json = new JSONObject(jsonParameter);

			final int id = json.getInt("id");

			final PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

			final StringBuilder path = new StringBuilder();
			path.append("/v1/friend_requests");
			path.append("/" + id);
			// Accept and refuse use the same id path and the same method value, and differ only in
			// the last segment.
			path.append("/acception");

			final SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.method = 2;
			request.send(new CookedResponseDelegate(delegate));

		} catch(final Exception e) {
			SakashoSystem.getLogger();
			new StringBuilder("System error. Invalid JSON: ").append(jsonParameter);
			ErrorResponder.notifyFailure(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
		}

		return requestId;
	}

	/**
	 * フレンド申請を拒否する
	 *
	 * @param callbackId
	 * 			コールバックID
	 * @param jsonParameter
	 * 			JSON: {<br>
	 * 				"id": 対象のID<br>
	 * 			}
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoFriendRefuseFriendRequest(final int callbackId, final String jsonParameter) {
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		try {
			final JSONObject json = new JSONObject(jsonParameter);

			final int id = json.getInt("id");

			final PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

			final StringBuilder path = new StringBuilder();
			path.append("/v1/friend_requests");
			path.append("/" + id);
			// See the accept call above. Only "/refusal" differs.
			path.append("/refusal");

			final SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.method = 2;
			request.send(new CookedResponseDelegate(delegate));

		} catch(final Exception e) {
			SakashoSystem.getLogger();
			new StringBuilder("System error. Invalid JSON: ").append(jsonParameter);
			ErrorResponder.notifyFailure(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
		}

		return requestId;
	}

	/**
	 * フレンド申請を削除する
	 *
	 * @param callbackId
	 * 			コールバックID
	 * @param jsonParameter
	 * 			JSON: {<br>
	 * 				"id": 対象のID<br>
	 * 			}
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoFriendDeleteFriendRequest(final int callbackId, final String jsonParameter) {
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		try {
			final JSONObject json = new JSONObject(jsonParameter);

			final int id = json.getInt("id");

			final PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

			final StringBuilder path = new StringBuilder();
			// The trailing slash here replaces the "/" + id concatenation used by the other friend
			// request calls, and the resulting path is the same form.
			path.append("/v1/friend_requests/");
			path.append(id);

			final SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			// Deleting a friend request and deleting a friend both use method 3, on different base
			// paths.
			request.method = 3;
			request.send(new CookedResponseDelegate(delegate));

		} catch(final Exception e) {
			SakashoSystem.getLogger();
			new StringBuilder("System error. Invalid JSON: ").append(jsonParameter);
			ErrorResponder.notifyFailure(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
		}

		return requestId;
	}

	/**
	 * フレンドを削除
	 *
	 * @param callbackId
	 * 			コールバックID
	 * @param jsonParameter
	 * 			JSON: {<br>
	 * 				"id": 対象となるユーザのID<br>
	 * 			}
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoFriendDeleteFriend(final int callbackId, final String jsonParameter) {
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		try {
			final JSONObject json = new JSONObject(jsonParameter);

			final int id = json.getInt("id");

			final PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

			final StringBuilder path = new StringBuilder();
			path.append("/v1/friends/");
			path.append(id);

			final SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.method = 3;
			request.send(new CookedResponseDelegate(delegate));

		} catch(final Exception e) {
			SakashoSystem.getLogger();
			new StringBuilder("System error. Invalid JSON: ").append(jsonParameter);
			ErrorResponder.notifyFailure(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
		}

		return requestId;
	}

	/**
	 * フレンド数の上限を設定
	 *
	 * @param callbackId
	 * 			コールバックID
	 * @param jsonParameter
	 * 			JSON: {<br>
	 * 				"friendLimit": フレンド数の上限<br>
	 * 			}
	 *
	 * @return リクエストID
	 */
	@SuppressWarnings("unused")
	public static int sakashoFriendSetFriendsLimit(final int callbackId, final String jsonParameter) {
		final int requestId = (callbackId > 0)?SakashoSystem.nextRequestId():0;
		try {
			final JSONObject json = new JSONObject(jsonParameter);

			final int friendLimit = json.getInt("friendLimit");

			final PlatformDelegate delegate = new PlatformDelegate(callbackId, requestId);

			final StringBuilder path = new StringBuilder();
			path.append("/v1/friends/limit");

			// The body key is written in snake case ("friend_limit"), while the input key is camel
			// case ("friendLimit"). For example, friendLimit 50 sends {"friend_limit":50}.
			final JSONObject obj = new JSONObject();
			try {
				obj.put("friend_limit", friendLimit);
			} catch(final JSONException e) {
				ErrorResponder.notifyFailure(delegate, e.getMessage());
				return requestId;
			}

			final SakashoRequest request = new SakashoRequest();
			request.path = path.toString();
			request.method = 2;
			// Of the calls in this class, this is the only one that sends a body. All the others
			// put their data in the path or query.
			request.body = new CookedRequestBody(obj.toString());
			request.send(new CookedResponseDelegate(delegate));

		} catch(final Exception e) {
			SakashoSystem.getLogger();
			new StringBuilder("System error. Invalid JSON: ").append(jsonParameter);
			ErrorResponder.notifyFailure(new PlatformDelegate(callbackId, requestId), "System error: Invalid JSON");
		}

		return requestId;
	}
}
