package com.brirara.apiservice.aidl.rfreader;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Contactless search listener: called once a card has passed the field and been activated, or the
 * search failed.
 */
public interface OnPassAndActiveListener extends IInterface {

	/**
	 * @param responseData the card's answer to activation; URFReader.getCardSerialNo reads its serial number
	 */
	void onActivate(byte[] responseData) throws RemoteException;

	void onFail(int error) throws RemoteException;

	abstract class Stub extends Binder implements OnPassAndActiveListener {
		private static final String DESCRIPTOR = "com.brirara.apiservice.aidl.rfreader.OnPassAndActiveListener";
		static final int TRANSACTION_onActivate = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_onFail = IBinder.FIRST_CALL_TRANSACTION + 1;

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
			case TRANSACTION_onActivate:
				data.enforceInterface(DESCRIPTOR);
				onActivate(data.createByteArray());
				reply.writeNoException();
				return true;
			case TRANSACTION_onFail:
				data.enforceInterface(DESCRIPTOR);
				onFail(data.readInt());
				reply.writeNoException();
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}
	}
}
