package com.brirara.apiservice.aidl.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Printer interface: text and images are queued with the current font and gray settings, then
 * startPrint prints the queue and reports through the listener.
 */
public interface UPrinter extends IInterface {

	/**
	 * @return 0 when ready, else the printer's error code (out of paper, overheated, ...)
	 */
	int getStatus() throws RemoteException;

	/** Print darkness, 1 (light) to 10 (dark). */
	void setPrnGray(int level) throws RemoteException;

	/** Size of the font for wide (non-ASCII) characters. */
	void setHzSize(int size) throws RemoteException;

	/** Scale of the font for wide (non-ASCII) characters. */
	void setHzScale(int scale) throws RemoteException;

	/** Size of the ASCII font. */
	void setAscSize(int size) throws RemoteException;

	/** Scale of the ASCII font. */
	void setAscScale(int scale) throws RemoteException;

	/** @param align 0 left, 1 center, 2 right */
	void addText(int align, String text) throws RemoteException;

	/** @param imageData an encoded image (PNG, JPEG, BMP) */
	void addImage(int align, byte[] imageData) throws RemoteException;

	/** Feeds the paper by a number of pixel rows. */
	void feedPix(int pixels) throws RemoteException;

	void startPrint(OnPrintListener listener) throws RemoteException;

	abstract class Stub extends Binder implements UPrinter {
		private static final String DESCRIPTOR = "com.brirara.apiservice.aidl.printer.UPrinter";
		static final int TRANSACTION_getStatus = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_setPrnGray = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_setHzSize = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_setHzScale = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_setAscSize = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_setAscScale = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_addText = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_addImage = IBinder.FIRST_CALL_TRANSACTION + 7;
		static final int TRANSACTION_feedPix = IBinder.FIRST_CALL_TRANSACTION + 8;
		static final int TRANSACTION_startPrint = IBinder.FIRST_CALL_TRANSACTION + 9;

		/**
		 * A null binder gives null. A local binder returns its own object. Otherwise calls go
		 * through a Proxy.
		 */
		public static UPrinter asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
			if (iInterface instanceof UPrinter) {
				return (UPrinter) iInterface;
			}
			return new Proxy(binder);
		}

		public static class Proxy implements UPrinter {
			public IBinder remote;

			public Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public int getStatus() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_getStatus, data, reply, 0);
					reply.readException();
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void setPrnGray(int level) throws RemoteException {
				sendInt(TRANSACTION_setPrnGray, level);
			}

			@Override
			public void setHzSize(int size) throws RemoteException {
				sendInt(TRANSACTION_setHzSize, size);
			}

			@Override
			public void setHzScale(int scale) throws RemoteException {
				sendInt(TRANSACTION_setHzScale, scale);
			}

			@Override
			public void setAscSize(int size) throws RemoteException {
				sendInt(TRANSACTION_setAscSize, size);
			}

			@Override
			public void setAscScale(int scale) throws RemoteException {
				sendInt(TRANSACTION_setAscScale, scale);
			}

			@Override
			public void feedPix(int pixels) throws RemoteException {
				sendInt(TRANSACTION_feedPix, pixels);
			}

			@Override
			public void addText(int align, String text) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(align);
					data.writeString(text);
					remote.transact(TRANSACTION_addText, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void addImage(int align, byte[] imageData) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(align);
					data.writeByteArray(imageData);
					remote.transact(TRANSACTION_addImage, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void startPrint(OnPrintListener listener) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// The service calls back through the listener's binder.
					data.writeStrongBinder(listener != null ? listener.asBinder() : null);
					remote.transact(TRANSACTION_startPrint, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			// One int argument, no result: the form of every setting call.
			private void sendInt(int code, int value) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(value);
					remote.transact(code, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
