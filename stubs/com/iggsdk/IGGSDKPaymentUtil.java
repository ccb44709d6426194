/*
 * Stand-in for the maker's payment SDK and its in-app billing helper, which are not here: no
 * purchase is ever made, so every player is unpaid.
 */
package com.iggsdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class IGGSDKPaymentUtil {
	public static PaymentManager paymentManager;

	public static void initSDK(Activity activity) {
		paymentManager = new PaymentManager();
	}

	public static boolean checkSDKPaymentStatus(String iggId) {
		Log.i("IGGSDKPaymentUtil", "payment status of " + iggId + ": unpaid");
		return false;
	}

	public static class PaymentManager {
		private boolean available = true;
		private final IABHelper helper = new IABHelper();

		public boolean isAvailable() {
			return available;
		}

		/** Releases the billing connection. */
		@Override
		public void finalize() {
			available = false;
		}

		public IABHelper getIABHelper() {
			return helper;
		}
	}

	public static class IABHelper {
		/** True for the result of a purchase flow that this helper started; it starts none. */
		public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
			return false;
		}
	}
}
