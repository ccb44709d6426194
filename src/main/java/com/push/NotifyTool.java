/*
 * Holds the notification channel that pushed messages are posted on and clears those messages.
 * startNotify has to run before a notification posted with CHANNEL_ID can show on Android 8 and
 * later.
 */
package com.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotifyTool
{
	/**
	 * GCMIntentService posts on this id, and PushTest checks that a channel exists under it.
	 */
	public static final String CHANNEL_ID = "push";

	/**
	 * The game is open: the push notifications shown so far are cleared.
	 */
	public static void checkNotify(Context context)
	{
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	/**
	 * Creates the channel that push notifications are shown on.
	 */
	public static void startNotify(Context context)
	{
		// Channels exist only from Android 8 (O); older versions skip the call and need no
		// channel, and creating the same id again makes no second channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
					new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
		}
	}
}
