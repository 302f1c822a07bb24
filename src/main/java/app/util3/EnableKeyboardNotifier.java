/*
 * Posts and cancels a high-importance notification that asks the user to enable the keyboard.
 * Texts come from NotificationPrefs for the device's primary system language, with English used
 * when that lookup throws. Tapping the notification or its enable action opens
 * KeyboardEducationActivity, and the dismiss action opens HomeActivity, each with an extra telling
 * the screen where it came from. Posting and cancelling share the notification id 3213, so
 * cancelNotification removes what showEnableKeyboardNotification posted.
 */
package app.util3;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.activities.KeyboardEducationActivity;

import java.util.Locale;

import analytics.EnableKeyboardLogger;
import app.prefs.NotificationPrefs;

public class EnableKeyboardNotifier
{
	/**
	 * Fetched once when the class loads and reused by every call.
	 */
	private static final NotificationPrefs notificationPrefs = NotificationPrefs.getInstance();
	private static final CharSequence channelName = "enable_keyboard_channel_name";

	public static void cancelNotification(Context context)
	{
		NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotifyMgr.cancel(3213);
	}

	public static void showEnableKeyboardNotification(Context context)
	{
		Locale current = null;

		// API 24 and up read the first entry of the system locale list; older versions read the
		// single deprecated locale field.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			current = Resources.getSystem().getConfiguration().getLocales().get(0);
		}
		else
		{
			current = Resources.getSystem().getConfiguration().locale;
		}
		String language = current.getLanguage();

		String keyboardNotificationTitle = "";
		String keyboardNotificationText = "";
		String keyboardNotificationActionText = "";
		String keyboardNotificationDismissText = "";

		try
		{
			keyboardNotificationTitle = notificationPrefs.getEnableTitle(language);
			keyboardNotificationText = notificationPrefs.getEnableMessage(language);
			keyboardNotificationActionText = notificationPrefs.getEnableActionText(language);
			keyboardNotificationDismissText = notificationPrefs.getEnableDismissText(language);
		}
		catch (Exception e)
		{
			keyboardNotificationTitle = notificationPrefs.getEnableTitle("en");
			keyboardNotificationText = notificationPrefs.getEnableMessage("en");
			keyboardNotificationActionText = notificationPrefs.getEnableActionText("en");
			keyboardNotificationDismissText = notificationPrefs.getEnableDismissText("en");
			e.printStackTrace();
		}
		NotificationCompat.Builder builder =
				new NotificationCompat.Builder(context, "enable_keyboard_channel_id")
						.setContentTitle(keyboardNotificationTitle)
						.setContentText(keyboardNotificationText)
						.setPriority(1)
						.setSmallIcon(R.drawable.ic_notification_small)
						.setAutoCancel(true)
						.setOnlyAlertOnce(true)
						.setDefaults(-1);

		Intent clickIntent = new Intent(context, KeyboardEducationActivity.class);
		clickIntent.putExtra("Notification","clicked");
		// Request code 1 keeps this PendingIntent apart from the enable action, whose intent
		// differs only in extras, which PendingIntent matching ignores. With the same code,
		// FLAG_CANCEL_CURRENT would cancel one when creating the other.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 1, clickIntent, (PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		builder.setContentIntent(contentIntent);

		// Action to open the keyboard enabling screen.
		Intent enableKeyboardIntent = new Intent(context, KeyboardEducationActivity.class);
		enableKeyboardIntent.putExtra("Notification","enable_keyboard");
		PendingIntent pendingOpenIntent = PendingIntent.getActivity(context, 0, enableKeyboardIntent, (PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));

		// Create pending intents
		Intent dismissIntent = new Intent(context, HomeActivity.class);
		dismissIntent.putExtra("Dismiss_Notification", "Dismiss_Machine");
		// Request code 0 is shared with the enable action, but the target activity differs, so the
		// two PendingIntents stay distinct.
		PendingIntent dismissPendingIntent = PendingIntent.getActivity(context, 0, dismissIntent, (PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));

		// Add an action button to notification
		NotificationCompat.Action enableAction = new NotificationCompat.Action(0, keyboardNotificationActionText, pendingOpenIntent);
		NotificationCompat.Action dismissAction = new NotificationCompat.Action(0, keyboardNotificationDismissText, dismissPendingIntent);
		builder.addAction(enableAction).addAction(dismissAction);

		NotificationManager mNotificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		if (mNotificationManager != null)
		{
			// Channels exist only from API 26. Creating one that already exists with this id does
			// not reset the user's settings for it, so repeating this on every show leaves the
			// channel in place.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				int importance = NotificationManager.IMPORTANCE_HIGH;
				NotificationChannel mChannel = new NotificationChannel("enable_keyboard_channel_id", channelName, importance);
				mChannel.setDescription("enable_keyboard_channel_description");
				// Configure the notification channel.
				mNotificationManager.createNotificationChannel(mChannel);
			}
			// Show the notification.
			mNotificationManager.notify(3213, builder.build());
			// The display log and the stored timestamp are recorded only when the notification was
			// posted, that is, when a notification manager was available.
			EnableKeyboardLogger.logEnableKeyboardDisplayed(InputMethodUtils.getDefaultInputMethod(context));
			notificationPrefs.setLastThemeNotificationTime(System.currentTimeMillis());
		}
	}
}
