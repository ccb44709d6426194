/* Stand-in for the offer-wall SDK's ad formats, which is not here. */
package com.fyber.ads;

public enum AdFormat {
	OFFER_WALL
}
