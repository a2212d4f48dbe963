/*
 * Stand-in for the Market app's billing service interface (the store app is a host that is not
 * rebuilt here). One call: a request Bundle in, a response Bundle out. Only a test hands in a
 * Market that implements it.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMarketBillingService extends IInterface {
	Bundle sendBillingRequest(Bundle request) throws RemoteException;

	abstract class Stub extends Binder implements IMarketBillingService {
		private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public IBinder asBinder() {
			return this;
		}

		/** The service behind a binder, or null when there is none. */
		public static IMarketBillingService asInterface(IBinder binder) {
			// A binder from another process gives null here; AIDL-generated stubs wrap it in a
			// proxy instead.
			return binder == null ? null : (IMarketBillingService) binder.queryLocalInterface(DESCRIPTOR);
		}
	}
}
