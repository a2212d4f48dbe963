/* Stand-in for the Waps SDK's banner (an ad network, not rebuilt here): a plain view in the set colours. */
package com.waps;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdView {
	private final Context context;
	private final LinearLayout layout;

	public AdView(Context context, LinearLayout layout) {
		this.context = context;
		this.layout = layout;
	}

	public void DisplayAd() {
		AppConnect app = AppConnect.getInstance(context);
		TextView banner = new TextView(context);
		banner.setText("Waps ad");
		banner.setBackgroundColor(app.backColor);
		banner.setTextColor(app.foreColor);
		layout.removeAllViews();
		layout.addView(banner);
	}
}
