/*
 * Receiving side of the print listener: a Stub subclass implements onFinish and onError, and the
 * binder turns each incoming transaction into one of those calls.
 */
package com.brirara.apiservice.aidl.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Print result listener: the printer service calls back once a started print ends.
 */
public interface OnPrintListener extends IInterface {

	void onFinish() throws RemoteException;

	void onError(int error) throws RemoteException;

	abstract class Stub extends Binder implements OnPrintListener {
		private static final String DESCRIPTOR = "com.brirara.apiservice.aidl.printer.OnPrintListener";
		static final int TRANSACTION_onFinish = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
			// Registers this object under the descriptor so a same-process lookup returns it
			// directly instead of a proxy.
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
			case TRANSACTION_onFinish:
				// Rejects a parcel whose interface token is not this descriptor before running the
				// callback.
				data.enforceInterface(DESCRIPTOR);
				onFinish();
				reply.writeNoException();
				return true;
			case TRANSACTION_onError:
				data.enforceInterface(DESCRIPTOR);
				onError(data.readInt());
				reply.writeNoException();
				return true;
			}
			// Unknown codes go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
	}
}
