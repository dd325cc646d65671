/*
 * Binder client for the system settings service. Each Proxy setter gets a Parcel holding the
 * interface token from start, writes its arguments in declared order and hands it to finish, which
 * sends a synchronous transaction, rethrows any service exception and recycles both parcels;
 * getSelfExamTime sends no arguments and lets finish fill the caller's StringValue from the reply.
 */
package com.brirara.apiservice.aidl.system.setting;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.brirara.apiservice.aidl.data.StringValue;

/**
 * System settings interface: clock, time zone and the daily self-examination time.
 */
public interface USetting extends IInterface {

	/** Whether the clock follows the network time. */
	void setAutoTime(boolean enable) throws RemoteException;

	/** @param time milliseconds since the epoch */
	void setSystemTime(long time) throws RemoteException;

	/** Whether the time zone follows the network. */
	void setAutoTimeZone(boolean enable) throws RemoteException;

	/** @param timeZone a zone ID such as "America/Sao_Paulo" */
	void setTimeZone(String timeZone) throws RemoteException;

	void setSelfExamTime(int hour, int minute, int second) throws RemoteException;

	/** @param time receives the time as "HH:mm:ss" */
	void getSelfExamTime(StringValue time) throws RemoteException;

	abstract class Stub extends Binder implements USetting {
		private static final String DESCRIPTOR = "com.brirara.apiservice.aidl.system.setting.USetting";
		static final int TRANSACTION_setAutoTime = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_setSystemTime = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_setAutoTimeZone = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_setTimeZone = IBinder.FIRST_CALL_TRANSACTION + 3;
		/**
		 * Codes follow the method order of the interface, and the service must number them the
		 * same way.
		 */
		static final int TRANSACTION_setSelfExamTime = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_getSelfExamTime = IBinder.FIRST_CALL_TRANSACTION + 5;

		public static USetting asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			// Returns the object itself when the service lives in this process, so no parcels are
			// made.
			IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
			if (iInterface instanceof USetting) {
				return (USetting) iInterface;
			}
			return new Proxy(binder);
		}

		public static class Proxy implements USetting {
			public IBinder remote;

			public Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void setAutoTime(boolean enable) throws RemoteException {
				Parcel data = start();
				// The boolean crosses as an int: 1 enables, 0 disables.
				data.writeInt(enable ? 1 : 0);
				finish(TRANSACTION_setAutoTime, data, null);
			}

			@Override
			public void setSystemTime(long time) throws RemoteException {
				Parcel data = start();
				data.writeLong(time);
				finish(TRANSACTION_setSystemTime, data, null);
			}

			@Override
			public void setAutoTimeZone(boolean enable) throws RemoteException {
				Parcel data = start();
				data.writeInt(enable ? 1 : 0);
				finish(TRANSACTION_setAutoTimeZone, data, null);
			}

			@Override
			public void setTimeZone(String timeZone) throws RemoteException {
				Parcel data = start();
				data.writeString(timeZone);
				finish(TRANSACTION_setTimeZone, data, null);
			}

			@Override
			public void setSelfExamTime(int hour, int minute, int second) throws RemoteException {
				// For example setSelfExamTime(3, 30, 0) writes 3, 30, 0 in that order, and the
				// service must read them back in that order.
				Parcel data = start();
				data.writeInt(hour);
				data.writeInt(minute);
				data.writeInt(second);
				finish(TRANSACTION_setSelfExamTime, data, null);
			}

			@Override
			public void getSelfExamTime(StringValue time) throws RemoteException {
				// No arguments: the request holds only the interface token.
				finish(TRANSACTION_getSelfExamTime, start(), time);
			}

			private Parcel start() {
				Parcel data = Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				return data;
			}

			// Sends the call; an out value, when given, is filled from the reply.
			private void finish(int code, Parcel data, StringValue out) throws RemoteException {
				Parcel reply = Parcel.obtain();
				try {
					// Flag 0 makes the call synchronous, so the reply is filled when transact
					// returns.
					remote.transact(code, data, reply, 0);
					reply.readException();
					// Setters pass a null out, so the reply's payload is not read; for a query a
					// leading 0 means the service sent no value, and out is left as it was.
					if (out != null && reply.readInt() != 0) {
						out.readFromParcel(reply);
					}
				} finally {
					// This also frees the data parcel built in start, so callers must not use it
					// after finish.
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
