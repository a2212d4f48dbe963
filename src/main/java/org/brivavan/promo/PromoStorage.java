/*
 * Stores strings in a private preferences file named after pkg. getValue returns null when a key
 * is absent, and save writes synchronously with commit.
 */
package org.brivavan.promo;

import android.content.Context;

/** A small string store for each package. */
public class PromoStorage {
	public static String getValue(Context context, String pkg, String key) {
		return context.getSharedPreferences(pkg + ".promo", Context.MODE_PRIVATE).getString(key, null);
	}

	public static void save(Context context, String pkg, String key, String value) {
		context.getSharedPreferences(pkg + ".promo", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
