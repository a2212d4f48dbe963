/* Stand-in for the Waps SDK (an ad and offer-wall network, not rebuilt here). */
package com.waps;

public interface UpdatePointsNotifier {
	void getUpdatePoints(String currencyName, int pointTotal);
	void getUpdatePointsFailed(String error);
}
