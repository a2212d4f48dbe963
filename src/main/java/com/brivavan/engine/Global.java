/*
 * Static settings: the external-storage path prefix set by setRootSuffix, empty until then, and
 * the text table a language class fills.
 */
package com.brivavan.engine;

import java.util.HashMap;

/** Settings shared by the whole game. */
public class Global {
	private static String rootSuffix = "";
	/** The texts of the current language, by key. */
	public static final HashMap<String, String> text = new HashMap<String, String>();

	public static void setRootSuffix(String suffix) {
		rootSuffix = suffix;
	}

	/** The game's folder on external storage, as libGDX's external path. */
	public static String getRoot() {
		return rootSuffix;
	}
}
