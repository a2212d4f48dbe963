/*
 * Reads the feed as a job on ServiceStarter, skipping short lines and pkg's own line, and
 * publishes the whole list in one assignment at the end.
 */
package org.brivavan.promo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Vector;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;

/** Loads the maker's promotion feed: a line a game, package|name|price|description|thumbnail. */
public class PromoteLoader {
	/** The setting that names the feed's URL. */
	public static final String FEED = "promo.feed";
	/**
	 * Replaced rather than filled, so readers see either the old list or the new one, whole.
	 */
	public static Vector<PromoteItem> promoteItems = new Vector<PromoteItem>();

	/** Loads the games other than pkg on the promotion service, with their thumbnails when thumbs. */
	public static void init(Context context, final String pkg, final boolean thumbs) {
		ServiceStarter.run(new Runnable() {
			public void run() {
				Vector<PromoteItem> items = new Vector<PromoteItem>();
				try {
					// The FEED system property overrides the default location.
					URL feed = new URL(System.getProperty(FEED, "http://localhost:8000/promo.txt"));
					BufferedReader in = new BufferedReader(new InputStreamReader(feed.openStream(), "UTF-8"));
					try {
						for (String line; (line = in.readLine()) != null;) {
							// split takes a regex, so the bar is escaped. Example: the line
							// pkg|Name|Free|Text|t.png becomes the market link for pkg, with t.png
							// read relative to the feed.
							String[] f = line.split("\\|");
							if (f.length < 5 || f[0].equals(pkg)) continue;
							PromoteItem item = new PromoteItem();
							item.url = "market://details?id=" + f[0];
							item.name = f[1];
							item.price = f[2];
							item.descript1 = f[3];
							if (thumbs) {
								// A failed thumbnail ends the whole read, like any other
								// IOException.
								InputStream thumb = new URL(feed, f[4]).openStream();
								item.thumbBitmap = BitmapFactory.decodeStream(thumb);
								thumb.close();
							}
							items.add(item);
						}
					} finally {
						in.close();
					}
				} catch (IOException e) {
					// Games read before the failure are still published below.
					Log.w("PromoteLoader", "no promotion feed", e);
				}
				promoteItems = items;
			}
		});
	}
}
