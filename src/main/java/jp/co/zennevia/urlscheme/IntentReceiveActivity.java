/*
 * Short-lived entry activity for URL-scheme launches. It writes the launching URI into the
 * PlayerPrefs preference file when the Unity player isn't running yet, and removes the stored
 * BootScheme otherwise. Then, after 10 ms, it starts DdpUnityPlayerNativeActivity with the same
 * data URI and finishes itself.
 */
package jp.co.zennevia.urlscheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.unity3d.player.UnityPlayer;

import jp.co.zennevia.social.DdpUnityPlayerNativeActivity;

public class IntentReceiveActivity extends Activity
{
	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);

		Context context = getApplicationContext();

		//起動したスキーマ名をPlayerPrefsに書き込む
		SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE);
   	    SharedPreferences.Editor editor = sharedPref.edit();
		// A null currentActivity means the Unity player hasn't been created yet. The scheme name
		// is then stored as an int flag of 1, and the full URI is stored under BootScheme.
		if (UnityPlayer.currentActivity == null)
		{
			//起動時
			editor.putInt(getIntent().getData().getScheme(), 1);
   	    	editor.putString("BootScheme", getIntent().getData().toString());
   	    	editor.commit();
		}
		else
		{
			editor.remove("BootScheme");
   	    	editor.commit();
		}

		mThisActivity = this;

		//このactivityを一瞬だけ表示させる
		//その後、直ぐに通常のactivityをスタートさせる
		mMoveActivityHandler.sendEmptyMessageDelayed(0, 10);
	}

	//戻るキーを無効にする
	@Override
	public void onBackPressed() {
	}

	/**
	 * Static so that the static handler can reach the instance; it is set to null after finishing,
	 * so a later message does nothing.
	 */
	private static Activity mThisActivity = null;

	//画面を遷移するhandler
    private static Handler mMoveActivityHandler = new Handler()
	{
        @Override
        public void handleMessage(Message msg)
		{
            if(mThisActivity == null) return;

			//通常のactivityをスタートさせる
			Intent startActivity = new Intent(mThisActivity.getApplication(), DdpUnityPlayerNativeActivity.class);
  			startActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
  			// The data URI is forwarded so that DdpUnityPlayerNativeActivity receives the same
  			// deep link in onCreate or onNewIntent.
  			startActivity.setData(mThisActivity.getIntent().getData());
   			mThisActivity.startActivity(startActivity);

   			mThisActivity.finish();
   			mThisActivity = null;
      	}
  	};
}
