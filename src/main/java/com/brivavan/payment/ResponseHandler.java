/*
 * Static relay from BillingService to one PurchaseObserver; answers that arrive while none is
 * registered are dropped. purchaseStateChanged also writes each order to PurchaseDatabase and
 * passes on the resulting quantity.
 */
package com.brivavan.payment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

/** Hands the Market's answers to the registered observer. */
public class ResponseHandler {
	private static PurchaseObserver sObserver;

	public static synchronized void register(PurchaseObserver observer) {
		sObserver = observer;
	}

	public static synchronized void unregister(PurchaseObserver observer) {
		// Ignores a stale observer, so unregistering an old one never removes a newer
		// registration.
		if (sObserver == observer) sObserver = null;
	}

	static synchronized void checkBillingSupportedResponse(boolean supported) {
		if (sObserver != null) sObserver.onBillingSupported(supported);
	}

	static synchronized void responseCodeReceived(BillingService.RequestPurchase request, Consts.ResponseCode code) {
		if (sObserver != null) sObserver.onRequestPurchaseResponse(request, code);
	}

	static synchronized void responseCodeReceived(BillingService.RestoreTransactions request, Consts.ResponseCode code) {
		if (sObserver != null) sObserver.onRestoreTransactionsResponse(request, code);
	}

	/** Stores each order of the Market's report, {"orders":[...]}, and tells the observer. */
	static void purchaseStateChanged(Context context, String data) throws JSONException {
		// A missing orders array, or an order lacking orderId, productId, purchaseState or
		// purchaseTime, throws JSONException back to BillingService, which logs it. Orders already
		// stored stay stored.
		JSONArray orders = new JSONObject(data).getJSONArray("orders");
		PurchaseDatabase db = new PurchaseDatabase(context);
		try {
			for (int i = 0; i < orders.length(); i++) {
				JSONObject order = orders.getJSONObject(i);
				Consts.PurchaseState state = Consts.PurchaseState.valueOf(order.getInt("purchaseState"));
				String productId = order.getString("productId");
				long purchaseTime = order.getLong("purchaseTime");
				// An absent payload becomes null, the same value RequestPurchase holds when it
				// sends none.
				String payload = order.optString("developerPayload", null);
				int quantity = db.updatePurchase(order.getString("orderId"), productId, state, purchaseTime, payload);
				// The class lock is held only while the observer is read and used, not during the
				// database work.
				synchronized (ResponseHandler.class) {
					if (sObserver != null) sObserver.postPurchaseStateChange(state, productId, quantity, purchaseTime, payload);
				}
			}
		} finally {
			db.close();
		}
	}
}
