/*
 * GCMBaseIntentService calls these hooks with GCM's answers. A new registration id is sent to the
 * push server together with the player id and device values cached in CastleClash's static fields;
 * a value still null there reaches the server as the text null, because ServerUtilities.post uses
 * String.valueOf. Each message is broadcast and also posted as a notification that opens the game.
 */
package com.syvitia.castleclash_pt;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.push.NotifyTool;

/**
 * Takes GCM's answers: registrations go to the push server, messages to the activity and the
 * notification bar.
 */
public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Receivers registered for this action get the message text in the "message" extra.
	 */
	private static final String DISPLAY_MESSAGE_ACTION = "com.google.android.gcm.demo.app.DISPLAY_MESSAGE";
	private static final String TAG = "GCMIntentService";

	@Override
	protected void onRegistered(Context context, String registrationId) {
		// The player id is read from Register_IGG_ID when GCM answers, so it has to be set before
		// registration starts; PushTest expects RegisterGCM("12345") to reach the server as igg_id
		// 12345.
		ServerUtilities.register(context, ServerUtilities.Register_IGG_ID, CastleClash.DEVICE_TYPE, registrationId,
				CastleClash.tz, CastleClash.country, CastleClash.serialId, CastleClash.advertisingId, CastleClash.language);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		// Unregistering sends the game id kept in Register_Game_ID along with the id being
		// dropped.
		ServerUtilities.unregister(context, ServerUtilities.Register_Game_ID, registrationId);
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getStringExtra("message");
		context.sendBroadcast(new Intent(DISPLAY_MESSAGE_ACTION).putExtra("message", message));

		// a tap opens the game with the message's extras, so that it reports the message opened
		Intent open = new Intent(context, CastleClash.class).putExtras(intent.getExtras());
		// NEW_TASK is needed to start an activity from a service context, and CLEAR_TOP brings a
		// running game activity forward instead of stacking another one on it.
		open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// With request code 0 and FLAG_UPDATE_CURRENT, each message replaces the extras of the one
		// shared PendingIntent; FLAG_IMMUTABLE keeps whoever fires it from changing the intent.
		PendingIntent pending = PendingIntent.getActivity(context, 0, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// The notification is posted below under the fixed id 0, so each new message replaces the
		// previous one, and auto-cancel removes it once tapped.
		Notification.Builder builder = new Notification.Builder(context).setSmallIcon(R.drawable.igglogo)
				.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setContentText(message).setContentIntent(pending).setAutoCancel(true);
		// setChannelId exists only from Android 8 (O); the channel itself is created by
		// NotifyTool.startNotify.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			builder.setChannelId(NotifyTool.CHANNEL_ID);
		}
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, builder.build());
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.e(TAG, "GCM error: " + errorId);
	}
}
