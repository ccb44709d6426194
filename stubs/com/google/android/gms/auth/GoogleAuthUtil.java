/*
 * Stand-in for Google sign-in's token call, which is not here: it answers from Android's
 * AccountManager.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.Arrays;

public final class GoogleAuthUtil {
	private static final String ACTION_GRANT = "com.google.android.gms.auth.GRANT_TOKEN";

	/**
	 * An account not on the device throws GoogleAuthException; one that holds no token for the
	 * scope throws UserRecoverableAuthException, whose intent asks the user to grant it.
	 */
	public static String getToken(Context context, Account account, String scope) throws IOException, GoogleAuthException {
		// This works on any thread, while Google's getToken throws IllegalStateException on the
		// main thread.
		AccountManager manager = AccountManager.get(context);
		if (!Arrays.asList(manager.getAccountsByType(account.type)).contains(account)) {
			throw new GoogleAuthException("BadUsername");
		}
		String token = manager.peekAuthToken(account, scope);
		if (token == null) {
			throw new UserRecoverableAuthException("NeedPermission",
					new Intent(ACTION_GRANT).putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name).putExtra("scope", scope));
		}
		return token;
	}
}
