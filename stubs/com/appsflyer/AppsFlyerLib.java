/* Stand-in for the AppsFlyer tracking SDK, which is not here: it logs the start of tracking. */
package com.appsflyer;

import android.app.Application;
import android.util.Log;

public class AppsFlyerLib {
	private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

	public static AppsFlyerLib getInstance() {
		return INSTANCE;
	}

	public void startTracking(Application application, String key) {
		Log.i("AppsFlyer", "tracking started for " + application.getPackageName() + " with key '" + key + "'");
	}
}
