/*
 * Binder client for terminal management: install and uninstall both go through call, which writes
 * the interface token, the Bundle with a presence marker and the listener's binder, sends a
 * synchronous transaction and rethrows any exception the service put in the reply.
 */
package com.brirara.apiservice.aidl.tms;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Terminal management interface: installs and uninstalls packages, reporting through the listener.
 */
public interface UTMS extends IInterface {

	/** @param param "filePath": the package file to install */
	void install(Bundle param, OnResultListener listener) throws RemoteException;

	/** @param param "packageNames": the packages to remove */
	void uninstall(Bundle param, OnResultListener listener) throws RemoteException;

	abstract class Stub extends Binder implements UTMS {
		private static final String DESCRIPTOR = "com.brirara.apiservice.aidl.tms.UTMS";
		static final int TRANSACTION_install = IBinder.FIRST_CALL_TRANSACTION;
		/**
		 * Code order must match the service's numbering of install, then uninstall.
		 */
		static final int TRANSACTION_uninstall = IBinder.FIRST_CALL_TRANSACTION + 1;

		public static UTMS asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
			if (iInterface instanceof UTMS) {
				return (UTMS) iInterface;
			}
			return new Proxy(binder);
		}

		public static class Proxy implements UTMS {
			public IBinder remote;

			public Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void install(Bundle param, OnResultListener listener) throws RemoteException {
				call(TRANSACTION_install, param, listener);
			}

			@Override
			public void uninstall(Bundle param, OnResultListener listener) throws RemoteException {
				call(TRANSACTION_uninstall, param, listener);
			}

			private void call(int code, Bundle param, OnResultListener listener) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// A leading int marks presence: 0 sends a null Bundle.
					if (param != null) {
						data.writeInt(1);
						// After the marker 1 the Bundle writes its own contents, so the service
						// reads the int first to know whether a Bundle follows.
						param.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// The service reports results by calling back through this binder; a null
					// listener sends a null binder.
					data.writeStrongBinder(listener != null ? listener.asBinder() : null);
					remote.transact(code, data, reply, 0);
					reply.readException();
				} finally {
					// Both parcels go back to the pool even when transact throws.
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
