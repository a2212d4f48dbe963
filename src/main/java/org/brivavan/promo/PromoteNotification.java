/*
 * Chooses a promoted game from PromoteLoader's list and offers it, either by a one-time
 * notification or by a dialog. pick walks the list in feed order and skips installed games; for
 * the notification it also skips games already marked in PromoStorage under offered_ plus their
 * link. When init is queued after PromoteLoader.init on ServiceStarter, it sees the loaded list.
 */
package org.brivavan.promo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Html;

/** Offers a promoted game that isn't installed. */
public class PromoteNotification {
	/** The first promoted game not installed (and, when unoffered, not offered before); null when none. */
	static PromoteItem pick(Context context, boolean unoffered) {
		for (PromoteItem item : PromoteLoader.promoteItems) {
			// && binds tighter than ||: an installed game is always skipped, and an offered one
			// only when unoffered is true.
			if (item.isInstalled(context) || unoffered
					&& PromoStorage.getValue(context, context.getPackageName(), "offered_" + item.url) != null) continue;
			return item;
		}
		return null;
	}

	/** Once the promotions are loaded, posts one notification of a game not offered before. */
	public static void init(final Context context) {
		ServiceStarter.run(new Runnable() {
			public void run() {
				PromoteItem item = pick(context, true);
				if (item == null) return;
				// The game is marked before posting, so each game is offered by notification once.
				PromoStorage.save(context, context.getPackageName(), "offered_" + item.url, "1");
				NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				// A low-importance channel named promo must exist before notifying.
				manager.createNotificationChannel(new NotificationChannel("promo", "Games", NotificationManager.IMPORTANCE_LOW));
				PendingIntent open = PendingIntent.getActivity(context, 0,
						new Intent(Intent.ACTION_VIEW, Uri.parse(item.url)), PendingIntent.FLAG_IMMUTABLE);
				// Id 1 means a later offer replaces an earlier one that is still shown.
				manager.notify(1, new Notification.Builder(context, "promo").setSmallIcon(context.getApplicationInfo().icon)
						.setContentTitle(item.name).setContentText(Html.fromHtml(item.descript1))
						.setContentIntent(open).setAutoCancel(true).build());
			}
		});
	}

	public static void showDialog(final Activity activity) {
		// Ignores the offered marks, so the dialog can show a game that was already notified.
		final PromoteItem item = pick(activity, false);
		if (item == null) return;
		new AlertDialog.Builder(activity).setTitle(item.name + " (" + item.price + ")")
				.setIcon(new BitmapDrawable(activity.getResources(), item.thumbBitmap))
				.setMessage(Html.fromHtml(item.descript1))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.url)));
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}
}
