/*
 * Turns incoming push messages into something the user sees. In the foreground the message is
 * shown as a centered toast. In the background a status-bar notification is built from the intent
 * extras and, when tapped, opens the app's launch activity. The notification path uses a
 * channel-aware builder on Android O and later and a compat builder below that. Both post with the
 * collapse key as tag and an id from withdrawNotificationId. That id comes from a static counter
 * shared by all instances, so uncollapsed messages stack while same-key messages replace one
 * another.
 */
package jp.co.zennevia.notification;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import jp.obtarel.sakasho.app.SakashoPushNotificationReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationListener implements SakashoPushNotificationReceiver.Listener {

    /** Log tag */
    private static final String TAG = PushNotificationListener.class.getSimpleName();

    private int MAXIMUM_TARGET_USERS = 1000;

    private int PLAYER_REGISTER_STATUS = 1;
    private int PLAYER_NOT_REGISTER_STATUS = 0;

    // The following is used for constructing notification, which is displayed on status bar.
	private static final String DEFAULT_CHANNEL_ID = "ddp_default_notification_channel_id";
    private static final String MESSAGE_TITLE_KEY = "message_title";
    private static final String MESSAGE_KEY = "message";
    private static final String RECIPIENT_ID_KEY = "recipient_id";
    private static final String EXTRAS_KEY = "extras";
    private static final String SOUND_KEY = "sound";
    private static final String COLLAPSE_KEY_KEY = "collapse_key";
    private static final String TIME_TO_LIVE_KEY = "time_to_live";
    private static final String BADGE_KEY = "badge";
    private static final String LARGE_ICON_NAME_KEY = "large_icon_name";
    private static final String LARGE_ICON_URL_KEY = "large_icon_url";
    private static final String SMALL_ICON_NAME_KEY = "small_icon_name";
    private static final String CATEGORY_KEY = "category";
	private static final String CHANNEL_ID_KEY = "channel_id";
    private static final String LARGE_ICON = "app_icon";
	private static final String SMALL_ICON = "notificationicon96";
    private static final int NOTIFICATION_ID_DEFAULT = 0;
    private static final String DO_NOT_COLLAPSE = "do_not_collapse";
    /**
     * Shared by every listener instance and changed only inside the class-locked
     * withdrawNotificationId.
     */
    private static int notificationId = NOTIFICATION_ID_DEFAULT;

    /**
     * Invoked when foreground push notification app is received.
     *
     * @see SakashoPushNotificationReceiver.Listener#onForegroundReceived(Context, Intent)
     */
    @Override
    public void onForegroundReceived(Context context, Intent intent) {
        displayOnMainView(context, intent);
    }

    /**
     * Invoked when background push notification app is received.
     *
     * @see SakashoPushNotificationReceiver.Listener#onBackgroundReceived(Context, Intent)
     */
    @Override
    public void onBackgroundReceived(Context context, Intent intent) {
        displayOnNotificationBar(context, intent);
    }

    /**
     * Display notification context on notification bar.
     *
     * @param context {@link Context}
     * @param intent {@link Intent}
     */
    @SuppressLint("NewApi")
    private void displayOnNotificationBar(Context context, Intent intent) {
        Bundle source = intent.getExtras();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Copies the message and the raw extras string into the launch intent so the opened
        // activity can read them.
        Intent addIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).
                putExtra(MESSAGE_KEY, source.getString(MESSAGE_KEY)).
                putExtra(EXTRAS_KEY, source.getString(EXTRAS_KEY));
        // The request code comes from the current time cast to int, so each notification gets its
        // own PendingIntent. Without this, FLAG_UPDATE_CURRENT would overwrite the extras of an
        // earlier notification's intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int)System.currentTimeMillis(),
                addIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Looks up the drawable by name at runtime; getIdentifier returns 0 when no such resource
		// exists.
		int smallIcon = context.getResources().getIdentifier(SMALL_ICON, "drawable", context.getPackageName());

		// Notification channels exist only from API 26, so the channel-based builder is chosen
		// only there.
		if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
			ExecuteNotificationNotify(context, smallIcon, source, pendingIntent, notificationManager);
		}
		else{
			ExecuteOldNotificationNotify(context, smallIcon, source, pendingIntent, notificationManager);
		}
    }


	@TargetApi(Build.VERSION_CODES.O)
	private void ExecuteNotificationNotify(Context context, int smallIcon, Bundle source, PendingIntent pendingIntent, NotificationManager notificationManager){
		// Default chanelId
		String channelName = DEFAULT_CHANNEL_ID;
		// The extras string is expected to be JSON. If channel_id is missing or the text is not
		// valid JSON, a JSONException is thrown and caught, and the default channel stays. For
		// example, {"channel_id":"news"} posts to "news", while "{}" falls back to the default.
		if(source.getString(EXTRAS_KEY) != null){
			try {
				JSONObject json = new JSONObject(source.getString(EXTRAS_KEY));
				channelName = json.getString(CHANNEL_ID_KEY);
				Log.d(TAG, "parsed channleId=" + channelName);
			} catch (JSONException e) {
				Log.d(TAG, "Can't parse response json: " + source.getString(EXTRAS_KEY));
			}
		}

		Notification.Builder builder = new Notification.Builder(context, channelName);
		builder
				.setWhen(System.currentTimeMillis())
				.setSmallIcon(smallIcon)
				.setAutoCancel(true)
				.setTicker(source.getString(MESSAGE_KEY))
				.setContentIntent(pendingIntent)
				.setContentTitle(source.getString(MESSAGE_TITLE_KEY))
				.setContentText(source.getString(MESSAGE_KEY));

		Log.d(TAG, "raw collapse key=" + source.getString(COLLAPSE_KEY_KEY));
		String collapseKey = source.getString(COLLAPSE_KEY_KEY);
		// A null collapse key gets a fresh incrementing id, and any non-null key gets id 0.
		int newNotificationId = withdrawNotificationId(collapseKey);
		Log.d(TAG, "normalized collapse key=" + collapseKey + ", notificationId=" + newNotificationId);

		// The manager identifies a notification by tag plus id. Two pushes with collapse_key
		// "event" both map to ("event", 0), so the second replaces the first. Two pushes without a
		// key get ids 1 and 2, and both stay visible.
		notificationManager.notify(collapseKey, newNotificationId, builder.build());
	}

	private void ExecuteOldNotificationNotify(Context context, int smallIcon, Bundle source, PendingIntent pendingIntent, NotificationManager notificationManager){
		// Pre-O path, with no channel id on the builder.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder
				.setWhen(System.currentTimeMillis())
				.setSmallIcon(smallIcon)
				.setAutoCancel(true)
				.setTicker(source.getString(MESSAGE_KEY))
				.setContentIntent(pendingIntent)
				.setContentTitle(source.getString(MESSAGE_TITLE_KEY))
				.setContentText(source.getString(MESSAGE_KEY));

		Log.d(TAG, "raw collapse key=" + source.getString(COLLAPSE_KEY_KEY));
		String collapseKey = source.getString(COLLAPSE_KEY_KEY);
		int newNotificationId = withdrawNotificationId(collapseKey);
		Log.d(TAG, "normalized collapse key=" + collapseKey + ", notificationId=" + newNotificationId);

		notificationManager.notify(collapseKey, newNotificationId, builder.build());
	}

	/**
     * Display notification context to main view.
     *
     * @param context {@link Context}
     * @param intent {@link Intent}
     */
    private void displayOnMainView(Context context, Intent intent) {
        // Display the message as a toast.
        int smallIcon = context.getResources().getIdentifier(SMALL_ICON, "drawable", context.getPackageName());
		// Logs the resolved icon id, resource name and package for diagnosis only; nothing here
		// affects the toast.
		Log.d(TAG, "---------------------------");
		Log.d(TAG, smallIcon + "");
		Log.d(TAG, SMALL_ICON);
		Log.d(TAG, context.getPackageName());
		Log.d(TAG, "---------------------------");
        // Only the message text is shown; the title and extras are ignored in the foreground path.
        Toast toast = Toast.makeText(context, intent.getExtras().getString(MESSAGE_KEY), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Returns a new notification id when no collapse key is given, otherwise the default id.
     *
     * @param collapseKey
     *            collapse key
     */
    private static synchronized int withdrawNotificationId(String collapseKey) {
        // Synchronized on the class so that two pushes arriving at once never receive the same
        // counter value.
        int currentNotificationId;
        if (collapseKey == null) {
            // Pre-increment, so the first uncollapsed id is 1 and stays clear of the default 0
            // used for collapsed messages.
            currentNotificationId = ++PushNotificationListener.notificationId;
        } else {
            currentNotificationId = NOTIFICATION_ID_DEFAULT;
        }
        return currentNotificationId;
    }

	/**
	 * Fetch an image from the given url.
	 *
	 * @param url
	 *
	 * @return Bitmap
	 */
	private static Bitmap fetchImage(String url){
		// Stays null when the URL is malformed or the connection fails. decodeStream also yields
		// null for undecodable data, so callers must handle a null result.
		Bitmap bmp = null;
		try {
			URL _url = new URL(url);
			HttpURLConnection con = (HttpURLConnection) _url.openConnection();
			con.setDoInput(true);
			// Blocking network I/O; on Android this must run off the main thread.
			con.connect();
			InputStream in = con.getInputStream();
			bmp = BitmapFactory.decodeStream(in);
		} catch (MalformedURLException e) {
			Log.e(TAG, "url exception when get large icon");
		} catch (Exception e) {
			Log.e(TAG, "Error" + e.getMessage());
		}
		return bmp;
	}
	@Override
	public void onNewIntent(Intent intent) {
		// Only logs; the intent's contents are not read.
		Log.d(TAG, "on new intent called");
	}

}
