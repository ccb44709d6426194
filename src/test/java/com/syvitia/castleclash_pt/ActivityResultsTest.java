/*
 * Robolectric tests of the activity's payments, offer wall and friend invites. The payment test
 * drives an activity controller through setup and destroy to follow the payment manager's
 * lifetime; the others launch through Game and feed callbacks or onActivityResult directly.
 */
package com.syvitia.castleclash_pt;

import android.app.Activity;
import android.content.Intent;

import com.fyber.ads.AdFormat;
import com.fyber.requesters.RequestError;
import com.iggsdk.IGGSDKPaymentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityResultsTest {

	@Test
	public void paymentsAreSetUpAtLaunchCheckedForAPlayerAndReleasedOnDestroy() {
		// setup runs create, start and resume, after which the payment manager must already be
		// available.
		ActivityController<CastleClash> controller = Robolectric.buildActivity(CastleClash.class, Game.launcher()).setup();
		assertTrue(IGGSDKPaymentUtil.paymentManager.isAvailable());
		// Submitting a player id starts a payment check, and the first entry logged under the
		// IGGSDKPaymentUtil tag must report that id as unpaid.
		controller.get().submitAdxInfo("12345");
		assertTrue(ShadowLog.getLogsForTag("IGGSDKPaymentUtil").get(0).msg.contains("12345: unpaid"));
		// Destroying the activity must release the manager, so isAvailable turns false.
		controller.destroy();
		assertFalse(IGGSDKPaymentUtil.paymentManager.isAvailable());
	}

	@Test
	public void anAvailableOfferWallOpensForResultAndNoneOrAnErrorClearsIt() {
		CastleClash game = Game.launch(Game.launcher());
		Intent offers = new Intent("com.example.OFFER_WALL");
		// An available offer wall is started for result at once, and the test expects the very
		// same intent object to be started.
		game.requestCallback.onAdAvailable(offers);
		ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		assertSame(offers, started.intent);
		assertEquals(CastleClash.OFFER_WALL_REQUEST_CODE, started.requestCode);

		game.requestCallback.onAdNotAvailable(AdFormat.OFFER_WALL);
		assertNull(game.offerWallIntent);
		// The field is set again by hand so that the error callback is shown to clear it on its
		// own.
		game.offerWallIntent = offers;
		game.requestCallback.onRequestError(new RequestError("timeout"));
		assertNull(game.offerWallIntent);
	}

	@Test
	public void onlyAnAcceptedInviteIsReportedToTheGame() throws Exception {
		CastleClash game = Game.launch(Game.launcher());
		game.onActivityResult(CastleClash.INVITE_OLD_FRIEND_REQUEST_CODE, Activity.RESULT_CANCELED, null);
		// A cancelled invite must leave no onInviteFriendCallBack in the printed output, checked
		// at once with no waiting.
		assertFalse(Game.core().contains("onInviteFriendCallBack"));
		game.onActivityResult(CastleClash.INVITE_OLD_FRIEND_REQUEST_CODE, Activity.RESULT_OK, null);
		// Only RESULT_OK reports the invite to the core, with true.
		Game.awaitCore("onInviteFriendCallBack true");
	}
}
