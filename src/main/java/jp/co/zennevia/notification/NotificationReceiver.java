package jp.co.zennevia.notification;

import android.app.Notification;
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
 * opens the URI when one is given, else the game. Sound "Default" is the device's notification
 * sound, another non-empty value a sound file; from API 26 the sound belongs to the channel, so a
 * sound file gets a channel of its own.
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

		boolean defaultSound = "Default".equals(soundPath);
		Uri sound = defaultSound || soundPath == null || soundPath.isEmpty() ? null : Uri.fromFile(new File(soundPath));
		String channelId = defaultSound ? CHANNEL_ID : CHANNEL_ID + "_" + sound;
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT && manager.getNotificationChannel(channelId) == null) {
			NotificationChannel channel = new NotificationChannel(channelId, context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT);
			if (!defaultSound) {
				channel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
			}
			manager.createNotificationChannel(channel);
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
				.setSmallIcon(context.getResources().getIdentifier("notificationicon96", "drawable", context.getPackageName()))
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setTicker(intent.getStringExtra("TICKER"))
				.setContentTitle(intent.getStringExtra("CONTENT_TITLE"))
				.setContentText(intent.getStringExtra("CONTENT_TEXT"))
				.setContentIntent(contentIntent)
				.setSound(sound);
		if (defaultSound) {
			builder.setDefaults(Notification.DEFAULT_SOUND);
		}
		manager.notify(id, builder.build());
	}
}
