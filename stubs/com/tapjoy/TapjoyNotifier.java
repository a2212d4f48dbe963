/* Stand-in for the Tapjoy SDK (an ad and offer-wall network, not rebuilt here). */
package com.tapjoy;

public interface TapjoyNotifier {
	void getUpdateTapPoints(String currencyName, int pointTotal);
	void getUpdateTapPointsFailed(String error);
}
