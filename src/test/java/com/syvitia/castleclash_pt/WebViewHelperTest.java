/*
 * Checks the overlay that OpenWebView puts over the game: the page it loads, the back key going to
 * the page's history, and the close button removing the page and telling the core. It also checks
 * that store links leave the app. Views are found by position, so the tests depend on the overlay
 * being the content frame's second child, with the close button before the page.
 */
package com.syvitia.castleclash_pt;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.WebViewHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewHelperTest {

	/**
	 * Activity's own onKeyDown calls startTracking on a back event, which sets
	 * FLAG_START_TRACKING. A set flag therefore means the game passed the key on, while a clear
	 * flag means the overlay consumed it.
	 */
	private static boolean backKeyFallsThrough(CastleClash game) {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		return (back.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0;
	}

	@Test
	public void openWebViewShowsThePageUntilTheCloseButtonTellsTheGame() throws Exception {
		CastleClash game = Game.launch(Game.launcher());
		ViewGroup overlay = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(1);
		assertTrue(backKeyFallsThrough(game));

		WebViewHelper.OpenWebView("http://news.example/event.html");
		assertEquals(View.VISIBLE, overlay.getVisibility());
		WebView page = (WebView) overlay.getChildAt(1);
		assertEquals("http://news.example/event.html", shadowOf(page).getLastLoadedUrl());
		// The page now reports history, so back must go back in the page once instead of reaching
		// the activity.
		shadowOf(page).setCanGoBack(true);
		assertFalse(backKeyFallsThrough(game));
		assertEquals(1, shadowOf(page).getGoBackInvocations());

		overlay.getChildAt(0).performClick();
		assertEquals(View.GONE, overlay.getVisibility());
		// Only the close button is left, so the page is removed from the overlay, not just hidden.
		assertEquals(1, overlay.getChildCount());
		// The text must match exactly what the core receives.
		Game.awaitCore("WebColosed");
		// With the overlay closed, back must not finish the game.
		game.onBackPressed();
		assertFalse(game.isFinishing());
	}

	@Test
	public void storeLinksOpenTheStoreAppAndCloseTheOverlay() throws Exception {
		CastleClash game = Game.launch(Game.launcher());
		WebViewHelper.OpenWebView("market://details?id=com.example.app");
		Intent store = shadowOf(game).getNextStartedActivity();
		assertEquals("market://details?id=com.example.app", store.getDataString());
		assertEquals("com.android.vending", store.getPackage());
		// The flags must be exactly FLAG_ACTIVITY_NEW_TASK and nothing else.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, store.getFlags());
		assertEquals(View.GONE, ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(1).getVisibility());
		Game.awaitCore("WebColosed");
	}
}
