/*
 * Client side of the contactless reader service. Stub.asInterface gives the service's own object
 * in the same process, else a Proxy that makes every call a synchronous binder transaction:
 * interface token, arguments in fixed order and method code, then readException to rethrow a
 * remote failure and, for int methods, a read of the status. Data flows from searchCard's
 * listener, whose onActivate answer goes to getCardSerialNo, to authBlock and the block and value
 * commands, with stopSearch and halt ending the work.
 */
package com.brirara.apiservice.aidl.rfreader;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.brirara.apiservice.aidl.data.BytesValue;

/**
 * Contactless (RF) card reader interface, with the Mifare Classic block commands. Block numbers
 * count over the whole card; int results are the reader's status, 0 for success. Value commands
 * work on the reader's transfer buffer: increaseValue, decreaseValue and restore load it from a
 * block, transfer writes it to a block.
 */
public interface URFReader extends IInterface {

	void searchCard(OnPassAndActiveListener listener) throws RemoteException;

	void stopSearch() throws RemoteException;

	/** The serial number (UID) within the card's answer to activation. */
	byte[] getCardSerialNo(byte[] responseData) throws RemoteException;

	/** @param keyType 1 key A, 2 key B */
	int authBlock(int blockNo, int keyType, byte[] key) throws RemoteException;

	int readBlock(int blockNo, BytesValue data) throws RemoteException;

	int writeBlock(int blockNo, byte[] data) throws RemoteException;

	int increaseValue(int blockNo, int value) throws RemoteException;

	int decreaseValue(int blockNo, int value) throws RemoteException;

	int restore(int blockNo) throws RemoteException;

	int transfer(int blockNo) throws RemoteException;

	void halt() throws RemoteException;

	abstract class Stub extends Binder implements URFReader {
		private static final String DESCRIPTOR = "com.brirara.apiservice.aidl.rfreader.URFReader";
		/**
		 * Codes count up from FIRST_CALL_TRANSACTION, which is 1, in declaration order, so
		 * searchCard is 1 and halt is 11; the service picks the method by this number, so
		 * renumbering breaks calls to it.
		 */
		static final int TRANSACTION_searchCard = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_stopSearch = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_getCardSerialNo = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_authBlock = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_readBlock = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_writeBlock = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_increaseValue = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_decreaseValue = IBinder.FIRST_CALL_TRANSACTION + 7;
		static final int TRANSACTION_restore = IBinder.FIRST_CALL_TRANSACTION + 8;
		static final int TRANSACTION_transfer = IBinder.FIRST_CALL_TRANSACTION + 9;
		static final int TRANSACTION_halt = IBinder.FIRST_CALL_TRANSACTION + 10;

		/**
		 * A null binder gives null. A local binder returns its own object. Otherwise calls go
		 * through a Proxy.
		 */
		public static URFReader asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
			if (iInterface instanceof URFReader) {
				return (URFReader) iInterface;
			}
			return new Proxy(binder);
		}

		public static class Proxy implements URFReader {
			public IBinder remote;

			public Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void searchCard(OnPassAndActiveListener listener) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// A null listener goes out as a null binder; otherwise the service gets the
					// listener's Binder and reaches onActivate or onFail through its Stub.
					data.writeStrongBinder(listener != null ? listener.asBinder() : null);
					remote.transact(TRANSACTION_searchCard, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void stopSearch() throws RemoteException {
				// Uses call with no arguments; whatever status call reads is dropped, as the
				// method is void.
				call(TRANSACTION_stopSearch);
			}

			@Override
			public void halt() throws RemoteException {
				call(TRANSACTION_halt);
			}

			@Override
			public byte[] getCardSerialNo(byte[] responseData) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// A null array is sent as length -1, and createByteArray below likewise gives
					// null when the service writes a null array.
					data.writeByteArray(responseData);
					remote.transact(TRANSACTION_getCardSerialNo, data, reply, 0);
					reply.readException();
					return reply.createByteArray();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int authBlock(int blockNo, int keyType, byte[] key) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Block number, key type, then key: the service reads in this order, so
					// swapping writes would hand it the key type as the block number.
					data.writeInt(blockNo);
					data.writeInt(keyType);
					data.writeByteArray(key);
					remote.transact(TRANSACTION_authBlock, data, reply, 0);
					reply.readException();
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int readBlock(int blockNo, BytesValue blockData) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(blockNo);
					remote.transact(TRANSACTION_readBlock, data, reply, 0);
					reply.readException();
					int result = reply.readInt();
					// The block's bytes follow the status, filling the caller's BytesValue.
					if (reply.readInt() != 0) {
						// Runs only when the int after the status is non-zero; with zero,
						// blockData is left as it was, so its content counts only after a flagged
						// reply.
						blockData.readFromParcel(reply);
					}
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int writeBlock(int blockNo, byte[] blockData) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(blockNo);
					data.writeByteArray(blockData);
					remote.transact(TRANSACTION_writeBlock, data, reply, 0);
					reply.readException();
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int increaseValue(int blockNo, int value) throws RemoteException {
				// Example: increaseValue(4, 10) sends the token, 4 and 10 under code 7, and
				// returns the status the service writes.
				return call(TRANSACTION_increaseValue, blockNo, value);
			}

			@Override
			public int decreaseValue(int blockNo, int value) throws RemoteException {
				return call(TRANSACTION_decreaseValue, blockNo, value);
			}

			@Override
			public int restore(int blockNo) throws RemoteException {
				// Together with transfer this copies a value: restore(8) loads block 8 into the
				// transfer buffer and transfer(9) writes it to block 9.
				return call(TRANSACTION_restore, blockNo);
			}

			@Override
			public int transfer(int blockNo) throws RemoteException {
				return call(TRANSACTION_transfer, blockNo);
			}

			// Int arguments in; the status, when the call gives one, out.
			private int call(int code, int... args) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// The varargs go out as ints in the order given, so each caller lists the
					// block number first, as the service reads it.
					for (int arg : args) {
						data.writeInt(arg);
					}
					remote.transact(code, data, reply, 0);
					reply.readException();
					// An empty reply after the exception header gives 0, so void calls such as
					// stopSearch and halt share this path with the int commands.
					return reply.dataAvail() > 0 ? reply.readInt() : 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
