/*
 * Robolectric tests of the activity's account flow: fetching a token for a named Google account,
 * asking the user when no token is granted yet, and handling the account picker's result. Each
 * test launches the game through Game, adds one account to the shadow AccountManager, and checks
 * what reached the game core through the printed text that Game captures.
 */
package com.syvitia.castleclash_pt;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Tokens are stored under this exact token type, and the tests rely on it matching what the
	 * activity requests.
	 */
	private static final String SCOPES = "oauth2:https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/userinfo.email";
	private final Account player = new Account("player@example.com", "com.google");
	private CastleClash game;
	private AccountManager accounts;

	@Before
	public void launch() {
		// A new activity and a fresh account list for every test, with only the player account on
		// the device.
		game = Game.launch(Game.launcher());
		accounts = AccountManager.get(game);
		shadowOf(accounts).addAccount(player);
	}

	@Test
	public void theAccountsTokenIsHandedToTheGame() throws Exception {
		accounts.setAuthToken(player, SCOPES, "token-1");
		// The token can arrive after fetchToken returns, so awaitCore polls instead of asserting
		// at once.
		game.fetchToken(player.name);
		Game.awaitCore("GMailToken token-1");
	}

	@Test
	public void anAccountNotOnTheDeviceIsAnError() throws Exception {
		// Asking for an account the device does not have must end in AccountOpError reaching the
		// core.
		game.fetchToken("stranger@example.com");
		Game.awaitCore("AccountOpError");
	}

	@Test
	public void aTokenNotYetGrantedAsksTheUserAndIsFetchedAgainOnOk() throws Exception {
		game.fetchToken(player.name);
		// the newest request comes first; the launch's permission request is already there
		Game.await(() -> shadowOf(game).peekNextStartedActivityForResult().requestCode == CastleClash.MY_ACTIVITYS_AUTH_REQUEST_CODE);
		// The peek above leaves the request in place, so this call returns the same consent
		// request.
		ShadowActivity.IntentForResult consent = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(CastleClash.MY_ACTIVITYS_AUTH_REQUEST_CODE, consent.requestCode);
		// The token is granted only after the consent screen was shown, so the fetch that
		// RESULT_OK triggers sees token-2.
		accounts.setAuthToken(player, SCOPES, "token-2");
		// Calling onActivityResult directly stands in for the user pressing OK; no data intent is
		// needed for this request code.
		game.onActivityResult(consent.requestCode, Activity.RESULT_OK, null);
		Game.awaitCore("GMailToken token-2");
	}

	@Test
	public void aPickedAccountIsSentWithItsTokenAndACancelledPickIsShown() throws Exception {
		accounts.setAuthToken(player, SCOPES, "token-3");
		// The picker reports the chosen name under KEY_ACCOUNT_NAME, and the core expects the name
		// and the token together in one call.
		game.onActivityResult(CastleClash.REQUEST_CODE_PICK_ACCOUNT, Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, player.name));
		Game.awaitCore("GMailAccountName player@example.com token-3");

		game.onActivityResult(CastleClash.REQUEST_CODE_PICK_ACCOUNT, Activity.RESULT_CANCELED, null);
		// A cancelled pick is checked only through the text of the latest toast.
		assertEquals("User Cannel", ShadowToast.getTextOfLatestToast());
	}
}
