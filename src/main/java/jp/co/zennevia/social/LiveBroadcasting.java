/*
 * Opens the Mirrativ app on its broadcast screen through its custom URI scheme. It also offers an
 * installed check and a store link for that package, all through the current Unity activity.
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

// ライブ配信アプリ「Mirrativ」

public class LiveBroadcasting {

    ///ライブ配信アプリ
    private static final String TargetPackageName = "com.dena.mirrativ";

    ///Mirrativで配信を開始します。
    public static void startBroadcasting(String match_name) {
        // When the package is absent nothing is launched and no error is reported.
        if (isInstalled(TargetPackageName) == false) return;

        Activity activity = UnityPlayer.currentActivity;

        // App ID 為 Android 的 package name
        String requestApp = activity.getPackageName();

        Intent intent = null;
        try {
            // The title is URL-encoded as UTF-8 and the package name is appended as is; for
            // example, the match name "A B" gives title=A+B.
            String scheme = "mirr:///broadcast/live?title="
                    + URLEncoder.encode(match_name, "UTF-8") + "&app_id=" + requestApp;
            // Encoding or parse errors are swallowed by the empty catch, so no activity is
            // started.
            intent = Intent.parseUri(scheme, Intent.URI_INTENT_SCHEME);
            activity.startActivity(intent);
        } catch (UnsupportedEncodingException | URISyntaxException e) {}
    }

    ///インストールされているかどうかを返します。
    public static boolean isInstalled() {
        return isInstalled(TargetPackageName);
    }

    ///ストアへ飛ばします。
    public static void openStore() {
        openStore(TargetPackageName);
    }

    ///インストールされているかどうかを返します。
    private static boolean isInstalled(String package_name) {
        boolean installed;

        try {
            // getApplicationInfo throws NameNotFoundException for a package that isn't installed,
            // and that exception is what yields false.
            UnityPlayer.currentActivity.getPackageManager().getApplicationInfo(package_name, PackageManager.GET_META_DATA);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    ///ストアへ飛ばします。
    private static void openStore(String package_name) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + package_name));
        Activity activity = UnityPlayer.currentActivity;
        try {
            // Any exception, such as no app handling market: URIs, is swallowed and nothing is
            // reported.
            activity.startActivity(intent);
        } catch (Exception e) {}
    }
}
