package jp.co.zennevia.notification;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

import com.unity3d.player.UnityPlayer;

public class NotificationSetting {
	public boolean CheckOSPushStatus(){
		try {
			Context context = UnityPlayer.currentActivity.getApplication().getApplicationContext();
			NotificationManagerCompat managerCompat = NotificationManagerCompat.from(context);
			return managerCompat.areNotificationsEnabled();
		} catch (Exception e) {
			// Any failure while reading the setting reports notifications as enabled.
			return true;
		}

	}

	/** Logs the height and width of the Unity player view's visible frame, on the UI thread. */
	public void LogUnityViewFrame(){
		UnityPlayer.currentActivity.runOnUiThread(new UnityViewFrameLogger());
	}
}
