/*
 * Runs on the UI thread to read the activity's mUnityPlayer field by reflection and log the height
 * and width of its view's visible display frame. Any failure, such as the current activity not
 * being a UnityPlayerActivity or the field being absent, is caught and logged.
 */
package jp.co.zennevia.notification;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Field;

final class UnityViewFrameLogger implements Runnable{
	@Override
	public void run(){
		try {
			UnityPlayerActivity activity = ((UnityPlayerActivity)UnityPlayer.currentActivity);
			Class<?> unityPlayerActivityClass = activity.getClass();
			// getField searches public fields along the class hierarchy, so subclasses of
			// UnityPlayerActivity work too.
			Field unityPlayerField = unityPlayerActivityClass.getField("mUnityPlayer");    
			unityPlayerField.setAccessible(true);
			
			UnityPlayer unityPlayer = (UnityPlayer)unityPlayerField.get(activity);
			View view = unityPlayer.getView();
			Rect r = new Rect();
			view.getWindowVisibleDisplayFrame(r);
			Log.d("ddp unity", "--->" + r.height() + "," + r.width());
		}catch(Exception e){
			Log.d("ddp unity", e.getMessage(), e);
		}
	}
}
