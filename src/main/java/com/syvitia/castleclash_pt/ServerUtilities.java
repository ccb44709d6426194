/*
 * register and unregister put their fields in an ordered map, send them through post to
 * register.php or unregister.php under SERVER_URL, and record the outcome with
 * GCMRegistrar.setRegisteredOnServer, so the app can tell whether the server holds this device.
 * register retries with growing pauses and reports the result as a boolean, while unregister tries
 * once and only logs a failure. Both block on network I/O, which Android does not allow on the
 * main thread.
 */
package com.syvitia.castleclash_pt;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Client of the game's push server, which keeps the devices that push messages go to.
 */
public final class ServerUtilities {

	private static final String SERVER_URL = "http://push.example/api/";
	/**
	 * With 3 attempts starting at 500 ms, failures pause 500 ms and then 1000 ms, about 1.5 s in
	 * all; there is no pause after the last try.
	 */
	private static final int MAX_ATTEMPTS = 3;
	private static final long BACKOFF_MILLI_SECONDS = 500;
	private static final String TAG = "ServerUtilities";

	/** The player that the next GCM registration is for. */
	public static int Register_IGG_ID;
	/** This game's id on the push server. */
	public static String Register_Game_ID = "YOUR_GAME_ID";

	/**
	 * Registers the device for the player; the pause between tries doubles. True once the server
	 * took it.
	 */
	public static boolean register(Context context, int iggId, int deviceType, String regId, String tz, String country,
			String serialId, String advertisingId, String language) {
		// LinkedHashMap keeps insertion order, so the body always lists game_id first and language
		// last.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("game_id", Register_Game_ID);
		params.put("igg_id", String.valueOf(iggId));
		params.put("device_type", String.valueOf(deviceType));
		params.put("reg_id", regId);
		params.put("tz", tz);
		params.put("country", country);
		params.put("serial_id", serialId);
		params.put("advertising_id", advertisingId);
		params.put("language", language);
		long backoff = BACKOFF_MILLI_SECONDS;
		for (int i = 1; i <= MAX_ATTEMPTS; i++) {
			try {
				post(SERVER_URL + "register.php", params);
				// The flag is set only after post returned, which means the server answered 200.
				GCMRegistrar.setRegisteredOnServer(context, true);
				return true;
			} catch (IOException e) {
				Log.e(TAG, "Failed to register on attempt " + i, e);
				// Leaving on the last attempt skips a sleep that no retry would follow.
				if (i == MAX_ATTEMPTS) {
					break;
				}
				try {
					Thread.sleep(backoff);
				} catch (InterruptedException e1) {
					// The interrupt flag is restored so the calling thread still sees it, and
					// registration stops with no further attempts.
					Thread.currentThread().interrupt();
					return false;
				}
				backoff *= 2;
			}
		}
		return false;
	}

	public static void unregister(Context context, String gameId, String regId) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("game_id", gameId);
		params.put("reg_id", regId);
		try {
			post(SERVER_URL + "unregister.php", params);
			// On failure this line is not reached, so the registered-on-server flag keeps its
			// earlier value.
			GCMRegistrar.setRegisteredOnServer(context, false);
		} catch (IOException e) {
			Log.e(TAG, "Failed to unregister", e);
		}
	}

	/**
	 * POSTs the params form-encoded; a status other than 200 throws.
	 */
	private static void post(String endpoint, Map<String, String> params) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			// A '&' goes only between pairs, so two fields give "a=1&b=2" with no leading
			// separator.
			if (body.length() > 0) {
				body.append('&');
			}
			// Keys go in unencoded while values are encoded as UTF-8, so a space becomes + and a
			// null value becomes the text null.
			body.append(param.getKey()).append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
		}
		byte[] bytes = body.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(endpoint).openConnection();
		try {
			conn.setDoOutput(true);
			// The fixed length is the byte count of the UTF-8 body, not its character count: an é
			// counts as 2.
			conn.setFixedLengthStreamingMode(bytes.length);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			// getResponseCode waits for the answer; any status but 200, for example 204 or 500,
			// throws, and register then tries again.
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("Post failed with error code " + status);
			}
		} finally {
			conn.disconnect();
		}
	}
}
