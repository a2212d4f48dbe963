/*
 * Fills Global.text with English texts keyed by screen state.
 */
package com.brivavan.soldierofglory.lan;

import com.brivavan.engine.Global;

/** English texts. */
public class EN {
	public static void init() {
		Global.text.put("state0", "Main menu");
		Global.text.put("state11", "Shop");
	}
}
