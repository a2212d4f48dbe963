/*
 * Reads the SIM operator code, whose first three digits are the mobile country code. No SIM or an
 * empty code gives false.
 */
package org.brivavan.tool;

import android.content.Context;
import android.telephony.TelephonyManager;

public class Tool {
	/** Whether the SIM is a Chinese operator's (mobile country code 460). */
	public static boolean getSPInChina(Context context) {
		String operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		return operator != null && operator.startsWith("460");
	}
}
