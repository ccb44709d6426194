/*
 * Hides the system navigation bar, asking the framework's own config_showNavigationBar resource
 * whether the device shows one rather than judging from the model. The flags are set on the
 * activity's decor view, so they apply to that window only.
 */
package com;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;

import com.syvitia.castleclash_pt.CastleClash;

public class NavigationBar
{
	public static CastleClash GameInstance;

	/**
	 * On a device whose screen shows a navigation bar, hides it with the immersive full-screen
	 * flags on the activity's window. where names the caller in the log.
	 */
	public static void checkDeviceHasNavigationBar(Activity activity, String where)
	{
		Resources res = activity.getResources();
		// getIdentifier returns 0 when no such resource exists, so the id > 0 test keeps
		// getBoolean from being called with a missing id.
		int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0 && res.getBoolean(id))
		{
			// IMMERSIVE_STICKY lets a swipe show the bars for a moment before they hide again, and
			// the LAYOUT flags lay the content out as if the bars were never there.
			activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			Log.d("NavigationBar", "navigation bar hidden in " + where);
		}
	}
}
