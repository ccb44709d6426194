/* Stand-in for the maker's SDK, which is not here: it holds no payment key. */
package com.syvitia.sdk;

public class IGGSDK {
	private static final IGGSDK INSTANCE = new IGGSDK();

	public static IGGSDK sharedInstance() {
		return INSTANCE;
	}

	public String getPaymentKey() {
		return "";
	}
}
