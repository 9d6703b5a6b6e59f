package jp.co.zennevia.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.io.File;

/**
 * Shows the local notification that LocalNotification's alarm carries in its extras. Tapping it
 * opens the URI when one is given, else the game.
 */
public class NotificationReceiver extends BroadcastReceiver {
	private static final String CHANNEL_ID = "ddp_default_notification_channel_id";

	@Override
	public void onReceive(Context context, Intent intent) {
		int id = intent.getIntExtra("PRIMARY_KEY", 0);
		String soundPath = intent.getStringExtra("SOUND_PATH");
		String uri = intent.getStringExtra("URI");

		Intent open = (uri == null || uri.isEmpty())
				? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
				: new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		PendingIntent contentIntent = PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT && manager.getNotificationChannel(CHANNEL_ID) == null) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(context.getResources().getIdentifier("notificationicon96", "drawable", context.getPackageName()))
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setTicker(intent.getStringExtra("TICKER"))
				.setContentTitle(intent.getStringExtra("CONTENT_TITLE"))
				.setContentText(intent.getStringExtra("CONTENT_TEXT"))
				.setContentIntent(contentIntent);
		// "Default" is the device's default sound; any other non-empty value is a sound file.
		if ("Default".equals(soundPath)) {
			builder.setDefaults(android.app.Notification.DEFAULT_SOUND);
		} else if (soundPath != null && !soundPath.isEmpty()) {
			builder.setSound(Uri.fromFile(new File(soundPath)));
		}
		manager.notify(id, builder.build());
	}
}
