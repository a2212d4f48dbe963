/*
 * Constant Market links: the full game's page, the free game's page and a publisher search.
 */
package org.brivavan.vendor;

/** Market links of the maker's games. */
public class Vendor {
	public static final String sog = "market://details?id=com.brivavan.soldierofglory";
	public static final String sogfree = "market://details?id=com.brivavan.soldierofgloryfree";
	public static final String vendor = "market://search?q=pub:brivavan";
}
