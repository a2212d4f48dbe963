/* Stand-in for the Tapjoy SDK (an ad and offer-wall network, not rebuilt here). */
package com.tapjoy;

public interface TapjoyAwardPointsNotifier {
	void getAwardPointsResponse(String currencyName, int pointTotal);
	void getAwardPointsResponseFailed(String error);
}
