/*
 * Shares text or an image to the Twitter or LINE apps, or opens a store page, by starting intents
 * on the current Unity activity. Each public call reports an int code to an optional
 * PluginCallback: 0 once startActivity has returned, 1 when the target app isn't installed or the
 * store can't be opened, and 2 when building the LINE text URI fails.
 */
package jp.co.zennevia.social;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;

public class SocialSharing
{
	// Twitterアプリのパッケージ名
	private static final String TwitterPackageName = "com.twitter.android";
	// LINEアプリのパッケージ名
	private static final String LINEPackageName = "jp.naver.line.android";

	// コールバックへ返すResult
	private static final int ResultSuccess = 0;
	private static final int ResultNotAvailable = 1;
	private static final int ResultError = 2;

	private static PluginCallback pluginCallback = null;

	// テキストTwitter共有API
	public static void toTwitter(PluginCallback callback,String share_text)
	{
		// The intent is pinned to the Twitter package with setPackage and is only sent after the
		// install check. Success is reported as soon as startActivity returns, not when the user
		// posts.
		if (isInstalled(TwitterPackageName))
		{
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setPackage(TwitterPackageName);
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_TEXT, share_text);
			UnityPlayer.currentActivity.startActivity(sendIntent);
			onResult(callback,ResultSuccess);
		}
		else
		{
			onResult(callback,ResultNotAvailable);
		}
	}
	// イメージTwitter共有API
	public static void toTwitter(PluginCallback callback,String share_text, String image_fullpath)
	{
		if (isInstalled(TwitterPackageName))
		{
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setPackage(TwitterPackageName);
			sendIntent.setType("image/png");
			sendIntent.putExtra(Intent.EXTRA_TEXT, share_text);
			// image_fullpath goes to Twitter as the stream extra without conversion, so it must
			// already be a URI that the receiving app can open.
			sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(image_fullpath));
			UnityPlayer.currentActivity.startActivity(sendIntent);
			onResult(callback,ResultSuccess);
		}
		else
		{
			onResult(callback,ResultNotAvailable);
		}
	}

	public static void toLINE(PluginCallback callback,String share_text)
	{
		// A null image path selects the text branch of the three-argument overload.
		toLINE(callback,share_text,null);
	}
	// LINE共有API
	public static void toLINE(PluginCallback callback,String share_text, String image_fullpath)
	{
		// アプリのインストール有無をチェック
		if (isInstalled(LINEPackageName))
		{
			Intent intent = null;

			// Both a null and an empty path send text only.
			if (image_fullpath == null || image_fullpath.length() == 0)
			{
				// テキスト送信
				try {
					intent = Intent.parseUri("line://msg/text/"
							+ URLEncoder.encode(share_text, "UTF-8"),
						Intent.URI_INTENT_SCHEME);
				} catch (UnsupportedEncodingException | URISyntaxException e) {
					onResult(callback,ResultError);
					return;
				}
			}
			else
			{
				// イメージ画像送信
				// カスタム URI スキームに続いて 画像へのパスを指定する
				intent = new Intent(Intent.ACTION_VIEW);
				// Unlike the text branch, the image path is appended without encoding.
				intent.setData(Uri.parse("line://msg/image/" + image_fullpath));
			}

			if (intent != null)
			{
				UnityPlayer.currentActivity.startActivity(intent);
				onResult(callback,ResultSuccess);
			}
		}
		else
		{
			onResult(callback,ResultNotAvailable);
		}
	}

	// パッケージIDを渡すとストアを呼び出すAPIです
	public static void openStore(PluginCallback callback, String id)
	{
		// マーケットアプリで指定のアプリのページを開く
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + id));
		Activity activity = UnityPlayer.currentActivity;
		try {
			activity.startActivity(intent);
			onResult(callback,ResultSuccess);
		} catch (Exception e) {
			onResult(callback,ResultNotAvailable);
		}
	}

	// インストールされているかどうかを返します。
	private static Boolean isInstalled(String name)
	{
		Boolean installed;
		try {
			UnityPlayer.currentActivity.getPackageManager().getApplicationInfo(name, PackageManager.GET_META_DATA);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	private static void onResult(PluginCallback callback,int result)
	{
		// A null callback is allowed; the result is then dropped.
		if (callback != null) callback.onResult(result);
	}

	/**
	 * Called synchronously on the caller's thread with one of the result codes above.
	 */
	public interface PluginCallback
	{
		public void onResult(int result);
	}
}
