/* Stand-in for the Waps SDK's mini banner (an ad network, not rebuilt here). */
package com.waps;

import android.content.Context;
import android.widget.LinearLayout;

public class MiniAdView extends AdView {
	public MiniAdView(Context context, LinearLayout layout) {
		super(context, layout);
	}

	public void DisplayAd(int refreshSeconds) {
		DisplayAd();
	}
}
