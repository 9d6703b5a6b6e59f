/*
 * Main Unity activity that hands each launching intent, first in onCreate and then in every
 * onNewIntent, to SakashoAd as the launch URL and to SakashoPushNotificationReceiver with a fresh
 * PushNotificationListener. onCreate also attaches a KeyboardVisibilityListener to the decor
 * view's global layout observer. Resume and pause only log before delegating to the superclass.
 */
package jp.co.zennevia.social;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import jp.co.zennevia.notification.PushNotificationListener;
import jp.obtarel.sakasho.api.SakashoAd;
import jp.obtarel.sakasho.app.SakashoLinkageCallbackUnityPlayerNativeActivity;
import jp.obtarel.sakasho.app.SakashoPushNotificationReceiver;

public class DdpUnityPlayerNativeActivity extends SakashoLinkageCallbackUnityPlayerNativeActivity
{
    final static String TAG = "DdpUnityPlayerNativeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // サッカショ広告からのリダイレクトを監視する
        Log.d(TAG, "begin onCreate");

        super.onCreate(savedInstanceState);
        // The activity is passed twice: once typed as this class and once as the plain Activity
        // used to read the display size.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this, getWindow().getDecorView(), this));

        // A null data string from an intent without a URI is passed to setLaunchURL unchanged.
        final Intent intent = getIntent();
        if (intent != null)
        {
            // ディープリンク起動時にランディングするページ
            SakashoAd.setLaunchURL(intent.getDataString());

            // プッシュ通知からの起動を監視する
            SakashoPushNotificationReceiver.setListener(new PushNotificationListener());
            SakashoPushNotificationReceiver.onNewIntent(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // サッカショ広告からのリダイレクトを監視する
        Log.d(TAG, "begin onNewIntent");

        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this intent rather than the one that
        // first started the activity.
        setIntent(intent);

        if (intent != null)
        {
            // ディープリンク起動時にランディングするページ
            SakashoAd.setLaunchURL(intent.getDataString());

            // プッシュ通知からの起動を監視する
            SakashoPushNotificationReceiver.setListener(new PushNotificationListener());
            SakashoPushNotificationReceiver.onNewIntent(intent);
        }
    }

    @Override
    protected void onResume()
    {
        Log.d(TAG, "begin onResume()");
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        Log.d(TAG, "begin onPause()");
        super.onPause();
    }
}
