/*
 * Client side of a card reader service over Android Binder: asInterface turns a service IBinder
 * into a UICCpuReader, and each Proxy call writes the interface token, sends a synchronous
 * transaction and rethrows any exception the service wrote into the reply.
 */
package com.brirara.apiservice.aidl.icreader;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Contact (chip) card reader interface.
 */
public interface UICCpuReader extends IInterface {

	/** Whether a card sits in the reader. */
	boolean isCardIn() throws RemoteException;

	/** Powers the card down, ending its session; the card stays in the reader. */
	void halt() throws RemoteException;

	abstract class Stub extends Binder implements UICCpuReader {
		private static final String DESCRIPTOR = "com.brirara.apiservice.aidl.icreader.UICCpuReader";
		/**
		 * Codes pick the method on the service side, so this order must match the service's.
		 */
		static final int TRANSACTION_isCardIn = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_halt = IBinder.FIRST_CALL_TRANSACTION + 1;

		public static UICCpuReader asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			// In the service's own process this gives the local object; elsewhere a Proxy wraps
			// the binder.
			IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
			if (iInterface instanceof UICCpuReader) {
				return (UICCpuReader) iInterface;
			}
			return new Proxy(binder);
		}

		public static class Proxy implements UICCpuReader {
			public IBinder remote;

			public Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public boolean isCardIn() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_isCardIn, data, reply, 0);
					reply.readException();
					// The service writes the boolean as an int, and any nonzero value reads as
					// true.
					return reply.readInt() != 0;
				} finally {
					// Recycling in finally returns both parcels to the pool even when transact or
					// readException throws.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void halt() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_halt, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
