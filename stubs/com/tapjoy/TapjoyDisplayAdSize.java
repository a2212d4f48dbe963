/* Stand-in for the Tapjoy SDK (an ad and offer-wall network, not rebuilt here). */
package com.tapjoy;

public class TapjoyDisplayAdSize {
	public static final String TJC_AD_BANNERSIZE_640X100 = "640x100";
}
