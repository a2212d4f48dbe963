/*
 * Spanned texts, link and icon that ExitPromoListInitializer shows as one row.
 */
package org.brivavan.exitpromo;

import android.graphics.Bitmap;
import android.text.Spanned;

/** A game listed in the exit dialog. */
public class PromoGameBean {
	public Spanned name, descript;
	public String url;
	public Bitmap icon;
}
