/* Stand-in for Google sign-in's error when Play services are missing, which is not here. */
package com.google.android.gms.auth;

import android.content.Intent;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
	/**
	 * Unlike the Play services class, this carries no connection status code.
	 */
	public GooglePlayServicesAvailabilityException(String message, Intent intent) {
		super(message, intent);
	}
}
