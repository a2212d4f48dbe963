/*
 * Base for the game's billing listener, registered with ResponseHandler. onPurchaseStateChange is
 * posted to the Handler passed in, so it runs on that Handler's thread. The other callbacks run
 * directly on the thread that delivered the Market's answer.
 */
package com.brivavan.payment;

import android.app.Activity;
import android.os.Handler;

/** Gets the Market's answers; a purchase state change comes on the given Handler. */
public abstract class PurchaseObserver {
	private final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId, int quantity,
			long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
			Consts.ResponseCode responseCode);

	void postPurchaseStateChange(final Consts.PurchaseState purchaseState, final String itemId,
			final int quantity, final long purchaseTime, final String developerPayload) {
		// The arguments are final so the Runnable can carry them past this call.
		mHandler.post(new Runnable() {
			public void run() {
				onPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime, developerPayload);
			}
		});
	}
}
