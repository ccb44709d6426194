/*
 * The native methods carry events and results from the Java side into the game core, and the
 * static methods gather device identifiers, language and OS version for it. Every method that
 * touches the system goes through GameInstance, so it must hold the running activity before any of
 * them is called; LaunchTest expects it to be the launched activity. getAdvertisingID returns at
 * once and fills CastleClash.advertisingId later, from a thread of its own.
 */
package com;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.syvitia.castleclash_pt.CastleClash;

import java.util.Locale;

/**
 * Bridge between the activity and the game core: the natives are implemented by libgame.so, the
 * statics give the game core what it asks of the device.
 */
public class InvokeHelper
{
	/**
	 * Shared by every static method here; a call made before it is assigned throws a
	 * NullPointerException.
	 */
	public static CastleClash GameInstance;

	public static native void DoInit();
	public static native void PassVolume(int decibel);
	public static native void SendVoiceData(byte[] data, int len, int seconds);
	public static native void PlayVoiceEndCallback();
	public static native void WebColosed();
	public static native void GMailAccountName(String email, String token);
	public static native void GMailToken(String token);
	public static native void AccountOpError(String error);
	public static native void onInviteFriendCallBack(boolean success);
	/**
	 * IntegrityTest calls this with an empty soFile, a function name and 0 to get the value it
	 * stores in a FuncPrt's Prt.
	 */
	public static native int AccountFuc(String soFile, String funcName, int rand);

	public static void AFSendTracking()
	{
		// Tracking starts with the application object and the key held by CastleClash.
		AppsFlyerLib.getInstance().startTracking(GameInstance.getApplication(), CastleClash.APPSFLYER_KEY);
	}

	@SuppressWarnings("deprecation")
	public static String getMobileSerialId()
	{
		// Build.SERIAL is deprecated, hence the warning suppression above.
		return Build.SERIAL;
	}

	public static String getMacAddress()
	{
		WifiManager wifi = (WifiManager) GameInstance.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}

	public static String GetAndroidId()
	{
		return Settings.Secure.getString(GameInstance.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getLanguage()
	{
		return Locale.getDefault().getLanguage();
	}

	/**
	 * The advertising-id client blocks, so the id is fetched on its own thread.
	 */
	public static void getAdvertisingID()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					// The id lands in a static field with no signal back, so a reader can see the
					// earlier value until this thread finishes; on failure the field keeps its
					// value and only the trace is printed.
					CastleClash.advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(GameInstance).getId();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * "2.3.6" gives 2 * 1000000 + 3 * 100000 + 6 * 100 = 2300600; missing or non-numeric parts
	 * count as 0.
	 */
	public static int getMobileVersionInt()
	{
		// split takes a regular expression, so the dot is escaped; "10" gives a single part and 10
		// * 1000000 = 10000000.
		String[] parts = Build.VERSION.RELEASE.split("\\.");
		int[] weights = {1000000, 100000, 100};
		int version = 0;
		for (int i = 0; i < parts.length && i < weights.length; i++)
		{
			try
			{
				// A part such as "0-rc" in "8.0-rc" fails to parse and adds nothing, giving
				// 8000000.
				version += Integer.parseInt(parts[i]) * weights[i];
			} catch (NumberFormatException e)
			{
			}
		}
		return version;
	}
}
