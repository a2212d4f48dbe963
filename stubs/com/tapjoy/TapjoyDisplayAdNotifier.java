/* Stand-in for the Tapjoy SDK (an ad and offer-wall network, not rebuilt here). */
package com.tapjoy;

import android.view.View;

public interface TapjoyDisplayAdNotifier {
	void getDisplayAdResponse(View adView);
	void getDisplayAdResponseFailed(String error);
}
