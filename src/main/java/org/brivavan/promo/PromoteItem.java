/*
 * isInstalled takes the package from url and asks whether that package has a launch intent.
 */
package org.brivavan.promo;

import android.content.Context;
import android.graphics.Bitmap;

/** A promoted game. */
public class PromoteItem {
	public String name, price, descript1, url;
	public Bitmap thumbBitmap;

	public boolean isInstalled(Context context) {
		String pkg = url.replace("market://details?id=", "");
		return context.getPackageManager().getLaunchIntentForPackage(pkg) != null;
	}
}
