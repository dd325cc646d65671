package com.brirara.apiservice.aidl.emv;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * EMV kernel interface: card search, the kernel's AID and certificate lists, the EMV process and
 * its tag values.
 */
public interface UEMV extends IInterface {

	/**
	 * Searches for a card on the readers the bundle enables ("supportMagCard", "supportICCard",
	 * "supportRFCard").
	 * @param timeout seconds
	 */
	void searchCard(Bundle param, int timeout, SearchCardListener listener) throws RemoteException;

	void stopSearch() throws RemoteException;

	/** Powers down the card readers. */
	void halt() throws RemoteException;

	void startEMV(Bundle param, EMVEventHandler handler) throws RemoteException;

	void stopEMV() throws RemoteException;

	/**
	 * @return the tag's value as hex, empty when the kernel holds none
	 */
	String getTLV(String tag) throws RemoteException;

	/**
	 * Adds (action 1) or removes an AID of the kernel's list.
	 * @param partSelect whether partial name selection is allowed
	 * @param kernelId the kernel that handles the AID (0 for contact)
	 */
	int manageAID(int action, String aid, boolean partSelect, int kernelId) throws RemoteException;

	/** Adds (action 1) or removes a revoked certificate. */
	int manageRecoverCert(int action, RecoverCert cert) throws RemoteException;

	/** Sets a terminal tag of the EMV process (amount, authorisation response code, ...), hex value. */
	void setTLV(String tag, String value) throws RemoteException;

	/**
	 * Asks the card for an application cryptogram of the type (0x80 ARQC, 0x40 TC, 0x00 AAC): the
	 * first one after the card is read, the second after the host's answer. The kernel gives the
	 * card's answer through the process's EMVEventHandler.onTransData.
	 */
	void generateAC(int acType) throws RemoteException;

	abstract class Stub extends Binder implements UEMV {
		private static final String DESCRIPTOR = "com.brirara.apiservice.aidl.emv.UEMV";
		static final int TRANSACTION_searchCard = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_stopSearch = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_halt = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_startEMV = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_stopEMV = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_getTLV = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_manageAID = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_manageRecoverCert = IBinder.FIRST_CALL_TRANSACTION + 7;
		static final int TRANSACTION_setTLV = IBinder.FIRST_CALL_TRANSACTION + 8;
		static final int TRANSACTION_generateAC = IBinder.FIRST_CALL_TRANSACTION + 9;

		/**
		 * A null binder gives null. A local binder returns its own object. Otherwise calls go
		 * through a Proxy.
		 */
		public static UEMV asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
			if (iInterface instanceof UEMV) {
				return (UEMV) iInterface;
			}
			return new Proxy(binder);
		}

		public static class Proxy implements UEMV {
			public IBinder remote;

			public Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void searchCard(Bundle param, int timeout, SearchCardListener listener) throws RemoteException {
				Parcel data = start();
				writeParcelable(data, param);
				data.writeInt(timeout);
				data.writeStrongBinder(listener != null ? listener.asBinder() : null);
				finish(TRANSACTION_searchCard, data).recycle();
			}

			@Override
			public void stopSearch() throws RemoteException {
				finish(TRANSACTION_stopSearch, start()).recycle();
			}

			@Override
			public void halt() throws RemoteException {
				finish(TRANSACTION_halt, start()).recycle();
			}

			@Override
			public void startEMV(Bundle param, EMVEventHandler handler) throws RemoteException {
				Parcel data = start();
				writeParcelable(data, param);
				data.writeStrongBinder(handler != null ? handler.asBinder() : null);
				finish(TRANSACTION_startEMV, data).recycle();
			}

			@Override
			public void stopEMV() throws RemoteException {
				finish(TRANSACTION_stopEMV, start()).recycle();
			}

			@Override
			public String getTLV(String tag) throws RemoteException {
				Parcel data = start();
				data.writeString(tag);
				Parcel reply = finish(TRANSACTION_getTLV, data);
				try {
					return reply.readString();
				} finally {
					reply.recycle();
				}
			}

			@Override
			public int manageAID(int action, String aid, boolean partSelect, int kernelId) throws RemoteException {
				Parcel data = start();
				data.writeInt(action);
				data.writeString(aid);
				data.writeInt(partSelect ? 1 : 0);
				data.writeInt(kernelId);
				return readStatus(finish(TRANSACTION_manageAID, data));
			}

			@Override
			public int manageRecoverCert(int action, RecoverCert cert) throws RemoteException {
				Parcel data = start();
				data.writeInt(action);
				writeParcelable(data, cert);
				return readStatus(finish(TRANSACTION_manageRecoverCert, data));
			}

			@Override
			public void setTLV(String tag, String value) throws RemoteException {
				Parcel data = start();
				data.writeString(tag);
				data.writeString(value);
				finish(TRANSACTION_setTLV, data).recycle();
			}

			@Override
			public void generateAC(int acType) throws RemoteException {
				Parcel data = start();
				data.writeInt(acType);
				finish(TRANSACTION_generateAC, data).recycle();
			}

			private Parcel start() {
				Parcel data = Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				return data;
			}

			// A leading int marks presence: 0 sends null.
			private static void writeParcelable(Parcel data, Parcelable value) {
				if (value != null) {
					data.writeInt(1);
					value.writeToParcel(data, 0);
				} else {
					data.writeInt(0);
				}
			}

			// Sends the call and gives the reply, positioned after the exception header; the
			// caller recycles it.
			private Parcel finish(int code, Parcel data) throws RemoteException {
				Parcel reply = Parcel.obtain();
				try {
					remote.transact(code, data, reply, 0);
					reply.readException();
					return reply;
				} catch (RemoteException | RuntimeException e) {
					reply.recycle();
					throw e;
				} finally {
					data.recycle();
				}
			}

			private static int readStatus(Parcel reply) {
				try {
					return reply.readInt();
				} finally {
					reply.recycle();
				}
			}
		}
	}
}
