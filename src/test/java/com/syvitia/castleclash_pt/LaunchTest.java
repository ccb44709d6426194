/*
 * Robolectric tests of the activity's launch: the splash kept for four seconds while DoInit runs,
 * the window settings, the crash handler, the permission request and the device values stored in
 * CastleClash's static fields. Further tests cover the offline-return flag read from the intent
 * and the theme picked by Android version.
 */
package com.syvitia.castleclash_pt;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.CrashHandler;
import com.InvokeHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launchShowsTheSplashForFourSecondsWhileTheGameInitialises() throws Exception {
		// ANDROID_ID is set before launch because the launch copies it into CastleClash.androidId.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		CastleClash game = Game.launch(Game.launcher());
		ViewGroup content = game.findViewById(android.R.id.content);
		// Expected layout: the content's first child holds the splash as its first child, and the
		// web overlay is the content's second child.
		View splash = ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		View webOverlay = content.getChildAt(1);

		Game.awaitCore("DoInit");
		// Counted from after DoInit, 3800 ms of frames leaves the splash showing and 400 ms more,
		// 4200 ms in all, passes 4 s and hides it.
		Game.runFor(3800);
		assertEquals(View.VISIBLE, splash.getVisibility());
		Game.runFor(400);
		assertEquals(View.GONE, splash.getVisibility());

		assertSame(game, InvokeHelper.GameInstance);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
		assertNotEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		assertEquals(View.GONE, webOverlay.getVisibility());
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		// The last permission request must include RECORD_AUDIO.
		assertTrue(Arrays.asList(shadowOf(game).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
		assertEquals("a1b2c3", CastleClash.androidId);
		// Robolectric's default locale is en-US, hence "en" and "US".
		assertEquals("en", CastleClash.language);
		assertEquals("US", CastleClash.country);
		assertNotNull(CastleClash.tz);
		assertNotNull(CastleClash.serialId);
		assertNotNull(CastleClash.wifiAddress);
		// Expected non-null straight after launch, even though getAdvertisingID fills it in from a
		// background thread.
		assertNotNull(CastleClash.advertisingId);
	}

	@Test
	public void resumingWithAnOfflineUserMarksTheOfflineReturn() {
		Intent back = Game.launcher().putExtra("offlineuserid", "42");
		// Any offlineuserid but the text "null" marks the return: "42" sets isOfflineBack, "null"
		// does not.
		assertTrue(Game.launch(back).isOfflineBack);
		assertFalse(Game.launch(Game.launcher().putExtra("offlineuserid", "null")).isOfflineBack);
	}

	@Test
	public void androidTwoThreeSixGetsTheNoTitleBarTheme() {
		assertEquals(android.R.style.Theme_NoTitleBar_Fullscreen, Game.launch(Game.launcher()).getThemeResId());
		// From here Build.VERSION.RELEASE reads "2.3.6", and the next launch must pick
		// Theme_NoTitleBar instead of the full-screen theme.
		ShadowBuild.setVersionRelease("2.3.6");
		assertEquals(android.R.style.Theme_NoTitleBar, Game.launch(Game.launcher()).getThemeResId());
	}
}
