/* Stand-in for the Tapjoy SDK (an ad and offer-wall network, not rebuilt here). */
package com.tapjoy;

public interface TapjoyEarnedPointsNotifier {
	void earnedTapPoints(int amount);
}
