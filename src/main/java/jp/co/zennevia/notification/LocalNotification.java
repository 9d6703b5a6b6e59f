/*
 * Schedules and cancels local notifications by setting a wake-up alarm that, at a given time,
 * broadcasts an intent to NotificationReceiver with the notification text in its extras. The
 * shorter overloads fill in defaults and pass down to the seven-argument version. The id is used
 * both as the PendingIntent request code and as an extra. So a later call with the same id
 * replaces the pending alarm, and clearNotification with that id cancels it.
 */
package jp.co.zennevia.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class LocalNotification {
	public void sendNotification(long dateTime,int id,String ticker,String title,String message,String soundPath,String uri){
		Context context = UnityPlayer.currentActivity.getApplicationContext();
		Intent intent = new Intent(context, NotificationReceiver.class);
		intent.putExtra("PRIMARY_KEY", id);
		intent.putExtra("TICKER", ticker);
		intent.putExtra("CONTENT_TITLE", title);
		intent.putExtra("CONTENT_TEXT", message);
		intent.putExtra("SOUND_PATH", soundPath);
		intent.putExtra("URI", uri);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(dateTime);
		// With request code id and FLAG_UPDATE_CURRENT, an existing PendingIntent for the same id
		// is reused and its extras replaced. Scheduling id 5 twice leaves one alarm carrying the
		// second call's text.
		PendingIntent sender = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP treats dateTime as wall-clock epoch milliseconds and wakes the device to
		// deliver the broadcast.
		am.set( AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), sender );
	}
	
	public void sendNotification(long dateTime,int id,String ticker,String title,String message){
		// Uses sound path "Default" and an empty URI.
		sendNotification(dateTime,id,ticker,title,message,"Default","");
	}

	public void sendNotification(long dateTime,int id,String ticker,String title){
		// The ticker doubles as the title, and the fourth argument becomes the body text: ("Hi",
		// "Body") gives title "Hi", text "Body".
		sendNotification(dateTime,id,ticker,ticker,title);
	}

	public void sendNotification(long dateTime,int id,String ticker){
		sendNotification(dateTime,id,ticker,ticker,"");
	}
	
	public void clearNotification(int id){
        Context context = UnityPlayer.currentActivity.getApplicationContext();
		Intent intent = new Intent(context, NotificationReceiver.class);
        // Cancelling only matches when this intent equals the scheduled one (same receiver
        // component; extras are ignored) and the request code is the same id.
        PendingIntent sender = PendingIntent.getBroadcast(context,
        		id,
        		intent,
        		PendingIntent.FLAG_CANCEL_CURRENT);

        //アラームを解除する
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);

        //PendingIntentを解除する
        sender.cancel();
	}
}
