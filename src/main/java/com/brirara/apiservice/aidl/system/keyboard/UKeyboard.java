/*
 * Binder client for the keyboard service: asInterface gives the local object or a Proxy, whose
 * enableHomeKey sends the flag and waits for the service's int status.
 */
package com.brirara.apiservice.aidl.system.keyboard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * System keyboard interface.
 */
public interface UKeyboard extends IInterface {

	/**
	 * Turns the home key's function on or off.
	 * @return 0 on success, else an error code
	 */
	int enableHomeKey(boolean enable) throws RemoteException;

	abstract class Stub extends Binder implements UKeyboard {
		private static final String DESCRIPTOR = "com.brirara.apiservice.aidl.system.keyboard.UKeyboard";
		static final int TRANSACTION_enableHomeKey = IBinder.FIRST_CALL_TRANSACTION;

		public static UKeyboard asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			// Non-null only in the service's own process, where calls then go straight to the
			// object.
			IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
			if (iInterface instanceof UKeyboard) {
				return (UKeyboard) iInterface;
			}
			return new Proxy(binder);
		}

		public static class Proxy implements UKeyboard {
			public IBinder remote;

			public Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public int enableHomeKey(boolean enable) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Parcels carry the boolean as an int, 1 for true and 0 for false.
					data.writeInt(enable ? 1 : 0);
					remote.transact(TRANSACTION_enableHomeKey, data, reply, 0);
					// Rethrows an exception the service wrote into the reply before the status is
					// read.
					reply.readException();
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
