/*
 * Sends requests to the Market billing service over a bound IMarketBillingService. Each request
 * object runs at once when connected; otherwise it waits in mPendingRequests while bindService
 * connects, and onServiceConnected drains the queue in order. run puts the common keys in a
 * Bundle, lets the subclass add its own, reports the response code, and then stores any signed
 * orders through ResponseHandler. setContext must be called before any request.
 */
package com.brivavan.payment;

import java.util.LinkedList;

import org.json.JSONException;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

/** Talks to the Market's billing service; its answers go to ResponseHandler. */
public class BillingService implements ServiceConnection {
	private static final String TAG = "BillingService";
	private Context mContext;
	private IMarketBillingService mService;
	/**
	 * Requests waiting for a connection; only runRequest and onServiceConnected touch it.
	 */
	private final LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();

	public void setContext(Context context) {
		mContext = context;
	}

	abstract class BillingRequest {
		private final String mMethod;

		BillingRequest(String method) {
			mMethod = method;
		}

		/** Sends the request now, or binds to the Market and sends it once connected. */
		boolean runRequest() {
			if (mService != null) {
				run();
				return true;
			}
			mPendingRequests.add(this);
			Intent intent = new Intent("com.android.vending.billing.MarketBillingService.BIND");
			intent.setPackage("com.android.vending");
			// If binding can't start, the request is taken back off the queue, and false tells the
			// caller that nothing will answer it.
			if (mContext.bindService(intent, BillingService.this, Context.BIND_AUTO_CREATE)) return true;
			mPendingRequests.remove(this);
			return false;
		}

		void run() {
			Bundle request = new Bundle();
			request.putString("BILLING_REQUEST", mMethod);
			request.putInt("API_VERSION", 1);
			request.putString("PACKAGE_NAME", mContext.getPackageName());
			addParams(request);
			Bundle response;
			try {
				response = mService.sendBillingRequest(request);
			} catch (RemoteException e) {
				// Dropping the service makes the next request bind again; this one is answered
				// unavailable.
				mService = null;
				responseCodeReceived(Consts.ResponseCode.RESULT_SERVICE_UNAVAILABLE);
				return;
			}
			// A missing code counts as RESULT_ERROR, and so does an unknown number. The code is
			// reported before any orders in the same response are stored.
			responseCodeReceived(Consts.ResponseCode.valueOf(
					response.getInt("RESPONSE_CODE", Consts.ResponseCode.RESULT_ERROR.ordinal())));
			String orders = response.getString("inapp_signed_data");
			if (orders != null) {
				try {
					ResponseHandler.purchaseStateChanged(mContext, orders);
				} catch (JSONException e) {
					// A report that isn't readable JSON is only logged; the response code has
					// already gone out.
					Log.w(TAG, mMethod + ": unreadable orders", e);
				}
			}
		}

		/**
		 * Adds nothing by default; CHECK_BILLING_SUPPORTED and RESTORE_TRANSACTIONS need only the
		 * common keys.
		 */
		void addParams(Bundle request) {
		}

		abstract void responseCodeReceived(Consts.ResponseCode code);
	}

	class CheckBillingSupported extends BillingRequest {
		CheckBillingSupported() {
			super("CHECK_BILLING_SUPPORTED");
		}

		void responseCodeReceived(Consts.ResponseCode code) {
			// Only RESULT_OK counts as supported.
			ResponseHandler.checkBillingSupportedResponse(code == Consts.ResponseCode.RESULT_OK);
		}
	}

	public class RequestPurchase extends BillingRequest {
		public final String mProductId;
		public final String mDeveloperPayload;

		RequestPurchase(String productId, String developerPayload) {
			super("REQUEST_PURCHASE");
			mProductId = productId;
			mDeveloperPayload = developerPayload;
		}

		void addParams(Bundle request) {
			request.putString("ITEM_ID", mProductId);
			// The payload key is left out entirely when there is none.
			if (mDeveloperPayload != null) request.putString("DEVELOPER_PAYLOAD", mDeveloperPayload);
		}

		void responseCodeReceived(Consts.ResponseCode code) {
			ResponseHandler.responseCodeReceived(this, code);
		}
	}

	public class RestoreTransactions extends BillingRequest {
		RestoreTransactions() {
			super("RESTORE_TRANSACTIONS");
		}

		void responseCodeReceived(Consts.ResponseCode code) {
			ResponseHandler.responseCodeReceived(this, code);
		}
	}

	public boolean checkBillingSupported() {
		return new CheckBillingSupported().runRequest();
	}

	public boolean requestPurchase(String productId, String developerPayload) {
		return new RequestPurchase(productId, developerPayload).runRequest();
	}

	public boolean restoreTransactions() {
		return new RestoreTransactions().runRequest();
	}

	/** A null binder is no Market: each waiting request is answered unavailable. */
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// Queued requests are sent in the order they were queued, on the main thread, where
		// Android delivers connection callbacks.
		mService = IMarketBillingService.Stub.asInterface(binder);
		while (!mPendingRequests.isEmpty()) {
			BillingRequest request = mPendingRequests.removeFirst();
			if (mService == null) {
				request.responseCodeReceived(Consts.ResponseCode.RESULT_SERVICE_UNAVAILABLE);
			} else {
				request.run();
			}
		}
	}

	public void onServiceDisconnected(ComponentName name) {
		// Only clears the service: a later request binds again, and any new queued requests wait
		// for the next connection.
		mService = null;
	}
}
