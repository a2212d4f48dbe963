/*
 * Stand-in for the Tapjoy SDK (an ad and offer-wall network, not rebuilt here): it keeps a points
 * balance of its own, answers through the notifiers, gives a plain banner (sent again every 30 s
 * when auto refresh is on) and shows the offer wall as a notice.
 */
package com.tapjoy;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

public class TapjoyConnect {
	private static TapjoyConnect instance;
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int points;
	private boolean autoRefresh;

	private TapjoyConnect(Context context) {
		this.context = context;
	}

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		instance = new TapjoyConnect(context);
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void getTapPoints(TapjoyNotifier notifier) {
		notifier.getUpdateTapPoints("points", points);
	}

	public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier) {
		// Nothing in this stub adds points, so any positive amount fails here.
		if (amount > points) {
			notifier.getSpendPointsResponseFailed("balance too low");
		} else {
			points -= amount;
			notifier.getSpendPointsResponse("points", points);
		}
	}

	/**
	 * The notifier is ignored, so earnedTapPoints is never called, unlike in the Tapjoy SDK.
	 */
	public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier) {
	}

	public void enableBannerAdAutoRefresh(boolean enable) {
		autoRefresh = enable;
	}

	public void setBannerAdSize(String size) {
	}

	public void getDisplayAd(final TapjoyDisplayAdNotifier notifier) {
		TextView banner = new TextView(context);
		banner.setText("Tapjoy ad");
		banner.setTextColor(Color.WHITE);
		banner.setBackgroundColor(Color.rgb(0x20, 0x50, 0xa0));
		notifier.getDisplayAdResponse(banner);
		if (autoRefresh) {
			handler.postDelayed(new Runnable() {
				public void run() {
					getDisplayAd(notifier);
				}
			}, 30000);
		}
	}

	public void showOffers() {
		Toast.makeText(context, "Tapjoy offer wall", Toast.LENGTH_LONG).show();
	}
}
