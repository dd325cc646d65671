/*
 * Receiving side of the install and uninstall result callback: the service calls through the
 * listener's binder, and onTransact decodes each code into onSuccess or onError on the
 * implementing object.
 */
package com.brirara.apiservice.aidl.tms;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Result of an install or uninstall: success, or one bundle per failed file.
 */
public interface OnResultListener extends IInterface {

	void onSuccess() throws RemoteException;

	/**
	 * @param errors each with "errorMessage": "fileName|message [code]|packageName"
	 */
	void onError(List<Bundle> errors) throws RemoteException;

	abstract class Stub extends Binder implements OnResultListener {
		private static final String DESCRIPTOR = "com.brirara.apiservice.aidl.tms.OnResultListener";
		static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_onSuccess:
				data.enforceInterface(DESCRIPTOR);
				onSuccess();
				reply.writeNoException();
				return true;
			case TRANSACTION_onError:
				data.enforceInterface(DESCRIPTOR);
				// The error list arrives as a typed list of Bundles rebuilt with Bundle.CREATOR;
				// enforceInterface before it throws if the caller's interface token does not match
				// this descriptor.
				onError(data.createTypedArrayList(Bundle.CREATOR));
				reply.writeNoException();
				return true;
			}
			// Codes not handled here, such as system ones, go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
	}
}
