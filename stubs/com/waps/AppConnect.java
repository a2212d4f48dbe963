/*
 * Stand-in for the Waps SDK (an ad and offer-wall network, not rebuilt here): it keeps a points
 * balance of its own, answers through the notifier, keeps the banner colours and shows the offer
 * wall and the push ad as notices; the push icon and sound have nothing to act on here.
 */
package com.waps;

import android.content.Context;
import android.graphics.Color;
import android.widget.Toast;

public class AppConnect {
	private static AppConnect instance;
	private Context context;
	private int points;
	int backColor = Color.DKGRAY, foreColor = Color.WHITE;

	public static AppConnect getInstance(Context context) {
		if (instance == null) instance = new AppConnect();
		instance.context = context;
		return instance;
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		notifier.getUpdatePoints("points", points);
	}

	public void spendPoints(int amount, UpdatePointsNotifier notifier) {
		// Nothing in this stub adds points, so any positive amount fails here.
		if (amount > points) {
			notifier.getUpdatePointsFailed("balance too low");
		} else {
			points -= amount;
			notifier.getUpdatePoints("points", points);
		}
	}

	public void showOffers(Context context) {
		Toast.makeText(context, "Waps offer wall", Toast.LENGTH_LONG).show();
	}

	public void setPushIcon(int resId) {
	}

	public void setPushAudio(boolean open) {
	}

	public void getPushAd() {
		Toast.makeText(context, "Waps push ad", Toast.LENGTH_LONG).show();
	}

	public void setAdBackColor(int color) {
		backColor = color;
	}

	public void setAdForeColor(int color) {
		foreColor = color;
	}
}
