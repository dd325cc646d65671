/*
 * Defines a binder interface to a PIN pad service, and the client side that reaches it.
 * asInterface turns an IBinder into a UPinpad: it hands back the local object when the binder
 * lives in the same process and otherwise wraps the binder in Proxy. Each Proxy method writes the
 * interface token and its arguments into a pooled Parcel, sends them synchronously under a fixed
 * transaction code, rethrows any exception the service wrote, then reads the result from the
 * reply. Two private helpers, bytes and call, cover the repeated shapes of "index in, bytes out"
 * and "optional int and bytes in, boolean out". Both parcels are recycled on every path, including
 * when transact or readException throws.
 */
package com.brirara.apiservice.aidl.pinpad;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.brirara.apiservice.aidl.data.IntValue;

/**
 * The transaction code each Proxy method uses is that call's identity on the wire, so the
 * receiving side has to dispatch on the same numbers and read arguments in the same order.
 */
public interface UPinpad extends IInterface {

	/**
	 * Binder base that a service extends to provide UPinpad; its static asInterface is where a
	 * client turns a received binder into this interface.
	 */
	public abstract static class Stub extends Binder implements UPinpad {

		/**
		 * Client side of a remote UPinpad. Every call passes flags 0 rather than FLAG_ONEWAY to
		 * transact, so the calling thread blocks until the service replies.
		 */
		public static class Proxy implements UPinpad {
			/**
			 * Public and mutable: every call reads this field at call time, so assigning another
			 * binder redirects all later calls.
			 */
			public IBinder binder;

			public Proxy(IBinder binder) {
				this.binder = binder;
			}

			@Override
			public IBinder asBinder() {
				return binder;
			}

			@Override
			public boolean open() throws RemoteException {
				// Pattern shared by the methods below: obtain both parcels, write the token, write
				// the arguments, transact, call readException, read the result, then recycle in
				// finally. The token comes first so the receiver can check that the caller targets
				// this descriptor.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					binder.transact(1, data, reply, 0);
					reply.readException();
					// Booleans travel as ints, so any nonzero value the service writes reads as
					// true.
					return reply.readInt() != 0;
				} finally {
					// Recycling in finally returns both parcels to the pool even when transact or
					// readException throws; neither may be touched afterwards.
					reply.recycle();
					data.recycle();
				}

			}

			@Override
			public boolean close() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					binder.transact(2, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}


			@Override
			public boolean storeKey(int index, byte[] data) throws RemoteException {
				Parcel d = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					d.writeInterfaceToken(DESCRIPTOR);
					d.writeInt(index);
					// writeByteArray writes the length and then the bytes, or a length of -1 for a
					// null array, so the receiver can tell null apart from empty.
					d.writeByteArray(data);
					binder.transact(5, d, reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					d.recycle();
				}
			}

			@Override
			public boolean deleteKey(int index) throws RemoteException {
				Parcel d = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					d.writeInterfaceToken(DESCRIPTOR);
					d.writeInt(index);
					binder.transact(6, d, reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					d.recycle();
				}
			}


			@Override
			public boolean getTryCount(IntValue value) throws RemoteException {
				// Only the token is sent. The reply holds the boolean result, then a presence
				// flag, then the IntValue fields, and those only when the flag is nonzero.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					binder.transact(4, data, reply, 0);
					reply.readException();
					boolean result = (reply.readInt() != 0);
					// When the flag is zero, value keeps whatever the caller put in it, so the
					// caller cannot tell from value alone whether it was filled.
					if (reply.readInt() != 0) {
						value.readFromParcel(reply);
					}
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}


			@Override
			public void setEchoChar(char chr) throws RemoteException {
				Parcel d = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					d.writeInterfaceToken(DESCRIPTOR);
					// The char is widened to its UTF-16 code as an int; for example, '*' is sent
					// as 42.
					d.writeInt(chr);
					binder.transact(8, d, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					d.recycle();
				}
			}

			@Override
			public boolean checkKey(int index) throws RemoteException {
				Parcel d = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					d.writeInterfaceToken(DESCRIPTOR);
					d.writeInt(index);
					binder.transact(10, d, reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					d.recycle();
				}
			}

			@Override
			public boolean verifyData(int index, int exptedMac, byte[] data)
					throws RemoteException {
				Parcel d = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					d.writeInterfaceToken(DESCRIPTOR);
					d.writeInt(index);
					// The expected MAC travels as a single int between the index and the data, so
					// the argument order must match the receiver's read order.
					d.writeInt(exptedMac);
					d.writeByteArray(data);
					binder.transact(11, d, reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					d.recycle();
				}
			}

			@Override
			public boolean verifyMac(int keyIndex, int alg, int gap,
					byte[] macBlock, byte[] data) throws RemoteException {
				Parcel d = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					d.writeInterfaceToken(DESCRIPTOR);
					d.writeInt(keyIndex);
					d.writeInt(alg);
					d.writeInt(gap);
					// macBlock is written before data; swapping them would hand the receiver the
					// two arrays in the wrong roles.
					d.writeByteArray(macBlock);
					d.writeByteArray(data);
					binder.transact(12, d, reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					d.recycle();
				}
			}

			@Override
			public void setTimeout(int timeout) throws RemoteException {
				Parcel d = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					d.writeInterfaceToken(DESCRIPTOR);
					d.writeInt(timeout);
					binder.transact(9, d, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					d.recycle();
				}
			}

			@Override
			public byte[] getKeyData(int keyIndex) throws RemoteException {
				Parcel d = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					d.writeInterfaceToken(DESCRIPTOR);
					d.writeInt(keyIndex);
					binder.transact(7, d, reply, 0);
					reply.readException();
					// createByteArray returns null when the service wrote a null array (length
					// -1), so callers must allow for a null result.
					return reply.createByteArray();
				} finally {
					reply.recycle();
					d.recycle();
				}
			}

			@Override
			public byte[] getPinBlock(int algo) throws RemoteException {
				Parcel d = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					d.writeInterfaceToken(DESCRIPTOR);
					d.writeInt(algo);
					binder.transact(14, d, reply, 0);
					reply.readException();
					return reply.createByteArray();
				} finally {
					reply.recycle();
					d.recycle();
				}
			}



			@Override
			public boolean selectKey(int keyIndex) throws RemoteException{
				Parcel d = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					d.writeInterfaceToken(DESCRIPTOR);
					d.writeInt(keyIndex);
					// Only the index is sent; any effect on later calls such as getPinBlock
					// depends on the service, since no state is kept in Proxy.
					binder.transact(22, d, reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					d.recycle();
				}
			}

			@Override
			public boolean verifyOfflinePin(OfflinePinVerify pinVerify,
					PinPublicKey key, PinVerifyResult result)
					throws RemoteException {
				Parcel d = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					d.writeInterfaceToken(DESCRIPTOR);
					// Each parcelable argument is prefixed with a 1 or 0 presence flag so the
					// receiver knows whether to unpack one; a null pinVerify sends only the 0.
					if (pinVerify != null) {
						d.writeInt(1);
						pinVerify.writeToParcel(d, 0);
					} else {
						d.writeInt(0);
					}

					if (key != null) {
						d.writeInt(1);
						key.writeToParcel(d, 0);
					} else {
						d.writeInt(0);
					}

					// result is never written to the request. It is an out-parameter only, filled
					// from the reply after the boolean.
					binder.transact(21, d, reply, 0);
					reply.readException();
					boolean res = (reply.readInt() != 0);
					// Same flag pattern as getTryCount: result is read from the reply only when
					// the second int is nonzero.
					if(reply.readInt() != 0) {
						result.readFromParcel(reply);
					}
					return res;
				} finally {
					reply.recycle();
					d.recycle();
				}

			}

			@Override
			public boolean cancelPinEntry() throws RemoteException {
				Parcel d = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					d.writeInterfaceToken(DESCRIPTOR);
					binder.transact(23, d, reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					d.recycle();
				}
			}

			@Override
			public byte[] encryptData(int keyMode, int encryptType,
					byte[] dataIn) throws RemoteException {
				Parcel d = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					d.writeInterfaceToken(DESCRIPTOR);
					d.writeInt(keyMode);
					d.writeInt(encryptType);
					d.writeByteArray(dataIn);
					binder.transact(16, d, reply, 0);
					reply.readException();
					return reply.createByteArray();
				} finally {
					reply.recycle();
					d.recycle();
				}
			}

			@Override
			public byte[] desCrypt(int alg, DESMode desMode, byte[] vector,
					byte[] macInput) throws RemoteException {
				Parcel d = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					d.writeInterfaceToken(DESCRIPTOR);
					d.writeInt(alg);
					// desMode gets the same 1/0 presence prefix and sits between alg and the two
					// arrays, so a null mode shortens the parcel by the mode's fields only.
					if(desMode != null) {
						d.writeInt(1);
						desMode.writeToParcel(d, 0);
					} else {
						d.writeInt(0);
					}
					d.writeByteArray(vector);
					d.writeByteArray(macInput);
					binder.transact(17, d, reply, 0);
					reply.readException();
					return reply.createByteArray();
				} finally {
					reply.recycle();
					d.recycle();
				}
			}

			@Override
			public boolean isKeyLoaded() throws RemoteException {
				Parcel d = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					d.writeInterfaceToken(DESCRIPTOR);
					binder.transact(24, d, reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					d.recycle();
				}
			}

			@Override
			public void startPinEntry(Bundle config, OnPinEntryListener listener)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if (config != null) {
						data.writeInt(1);
						config.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// The listener crosses as a strong binder, so the far side gets a handle back
					// into this process; a null listener writes a null binder.
					data.writeStrongBinder(listener != null ? listener.asBinder()
							: null);
					binder.transact(20, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void startPinEntryForSlot(int slot, Bundle config,
					OnPinEntryListener listener) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// The slot goes before the config. Apart from that and code 19, this matches
					// startPinEntry.
					data.writeInt(slot);
					if (config != null) {
						data.writeInt(1);
						config.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeStrongBinder(listener != null ? listener.asBinder()
							: null);
					binder.transact(19, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int getPinLength() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					binder.transact(29, data, reply, 0);
					reply.readException();
					// The int is returned as the service wrote it, with no boolean conversion.
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean setConfig(Bundle configuration) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Same 1/0 presence prefix as startPinEntry; a null configuration sends only
					// the token and the 0.
					if (configuration != null) {
						data.writeInt(1);
						configuration.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					binder.transact(46, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean setKeyMode(int mode) throws RemoteException {
				// mode boxes to a non-null Integer, so call always writes it; with no array, the
				// parcel holds the token and one int.
				return call(47, mode, null);
			}

			@Override
			public boolean startKeyLoad() throws RemoteException {
				// Both arguments are null, so call sends only the token.
				return call(48, null, null);
			}

			@Override
			public boolean loadIpek(int keyIndex, int keyType, byte[] ipek) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(keyIndex);
					data.writeInt(keyType);
					data.writeByteArray(ipek);
					binder.transact(49, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean endKeyLoad() throws RemoteException {
				return call(50, null, null);
			}

			@Override
			public boolean loadKsn(int keyIndex, byte[] ksn) throws RemoteException {
				// The index is always written. If ksn is null, call skips it entirely instead of
				// writing a -1 length, so the parcel then carries only the index.
				return call(51, keyIndex, ksn);
			}

			@Override
			public int getLastError() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					binder.transact(52, data, reply, 0);
					reply.readException();
					// Like getPinLength, this reads a raw int after readException.
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean getKapMode(IntValue mode) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					binder.transact(53, data, reply, 0);
					reply.readException();
					// Same result-then-flag layout as getTryCount, with mode filled only when the
					// flag is nonzero.
					boolean result = reply.readInt() != 0;
					if (reply.readInt() != 0) {
						mode.readFromParcel(reply);
					}
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean loadWorkKey(int keyType, int masterKeyIndex, int workKeyIndex, byte[] key, byte[] checkValue) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(keyType);
					data.writeInt(masterKeyIndex);
					data.writeInt(workKeyIndex);
					data.writeByteArray(key);
					// checkValue is written even when null, as a -1 length, so unlike the call
					// helper this request always has the same number of fields.
					data.writeByteArray(checkValue);
					binder.transact(54, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public byte[] getKeyCheckValue(int keyIndex) throws RemoteException {
				// Code 55 with the index; a null reply array comes back as null.
				return bytes(55, keyIndex);
			}

			@Override
			public byte[] getDukptKsn(int keyIndex) throws RemoteException {
				// Same request shape as getKeyCheckValue, under code 56.
				return bytes(56, keyIndex);
			}

			// A key index in, bytes out.
			private byte[] bytes(int code, int keyIndex) throws RemoteException {
				// Shared by getKeyCheckValue and getDukptKsn. The code picks the operation, and
				// the body matches getKeyData's except for the code.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(keyIndex);
					binder.transact(code, data, reply, 0);
					reply.readException();
					return reply.createByteArray();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			// An optional int, then optional bytes, in; the boolean result out.
			private boolean call(int code, Integer value, byte[] bytes) throws RemoteException {
				// Null arguments are skipped, not marked, so the receiver must know from the code
				// alone which fields follow: 47 carries one int, 48 and 50 none, and 51 an int and
				// an array.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if (value != null) {
						data.writeInt(value);
					}
					if (bytes != null) {
						data.writeByteArray(bytes);
					}
					binder.transact(code, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}

		public static UPinpad asInterface(IBinder binder) {
			// A null binder yields null rather than a Proxy.
			if (binder == null)
				return null;
			// queryLocalInterface returns the service object itself when it lives in this process,
			// so calls then skip parceling entirely.
			IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
			if (null != iInterface && (iInterface instanceof UPinpad)) {
				return (UPinpad) iInterface;
			}
			// Each remote lookup builds a new Proxy; two Proxies over one binder share no state
			// beyond the binder.
			return new Proxy(binder);
		}
	}
	/** Identifier for this interface. */
	public static final String DESCRIPTOR = "com.brirara.apiservice.aidl.pinpad.UPinpad";

	/**
	 * Proxy sends code 1 with only the token; close uses code 2.
	 */
	boolean open() throws RemoteException;

	boolean close() throws RemoteException;

	/**
	 * Proxy names these parameters index and data, but the order sent is the same: the index, then
	 * the array.
	 */
	boolean storeKey(int keyIndex, byte[] macKey) throws RemoteException;

	boolean deleteKey(int keyIndex) throws RemoteException;

	/**
	 * Proxy sends code 4 with no arguments, and value is written only when the reply flags it.
	 */
	boolean getTryCount(IntValue value) throws RemoteException;

	void setEchoChar(char chr) throws RemoteException;

	boolean checkKey(int keyIndex) throws RemoteException;

	boolean verifyData(int keyIndex, int exptedMac, byte[] data)
			throws RemoteException;

	boolean verifyMac(int keyIndex, int alg, int gap, byte[] macBlock,
			byte[] data) throws RemoteException;

	/**
	 * Sent as one int under code 9; the unit is whatever the service reads it as.
	 */
	void setTimeout(int pinEntryTimeout) throws RemoteException;

	/**
	 * Code 7; the result can be null, as createByteArray allows.
	 */
	byte[] getKeyData(int keyIndex) throws RemoteException;

	byte[] getPinBlock(int algo) throws RemoteException;

	boolean selectKey(int keyIndex) throws RemoteException;

	/**
	 * pinVerify and key may each be null and then cross as a 0 flag; result is only written to,
	 * never sent.
	 */
	boolean verifyOfflinePin(OfflinePinVerify pinVerify, PinPublicKey key,
			PinVerifyResult result) throws RemoteException;

	boolean cancelPinEntry() throws RemoteException;

	byte[] encryptData(int keyMode, int encryptType, byte[] dataIn)
			throws RemoteException;

	/**
	 * desMode may be null; vector and macInput cross as length-prefixed arrays, with -1 for null.
	 */
	byte[] desCrypt(int alg, DESMode desMode, byte[] vector, byte[] macInput)
			throws RemoteException;

	boolean isKeyLoaded() throws RemoteException;

	/**
	 * config and listener may both be null; Proxy sends code 20.
	 */
	void startPinEntry(Bundle config, OnPinEntryListener listener)
			throws RemoteException;

	void startPinEntryForSlot(int slot, Bundle config,
			OnPinEntryListener listener) throws RemoteException;

	/**
	 * Proxy sends code 29 and returns the service's int unchanged.
	 */
	int getPinLength() throws RemoteException;

	boolean setConfig(Bundle configuration) throws RemoteException;

	/** Chooses the key system the next key load uses (0 DUKPT). */
	boolean setKeyMode(int mode) throws RemoteException;

	/** Opens a key load; keys loaded until endKeyLoad are kept together. */
	boolean startKeyLoad() throws RemoteException;

	/** Loads a DUKPT initial key (IPEK) in clear into the key slot. */
	boolean loadIpek(int keyIndex, int keyType, byte[] ipek) throws RemoteException;

	/**
	 * Proxy sends code 50 with only the token.
	 */
	boolean endKeyLoad() throws RemoteException;

	/** Sets the key serial number of the DUKPT key in the slot. */
	boolean loadKsn(int keyIndex, byte[] ksn) throws RemoteException;

	/** The error code of the last failed call. */
	int getLastError() throws RemoteException;

	/** Fills mode with the key area's mode (1: work mode). */
	boolean getKapMode(IntValue mode) throws RemoteException;

	/**
	 * Loads a working key (keyType 2 PIN, 4 data), enciphered under the master key at
	 * masterKeyIndex, into workKeyIndex; checkValue, when given, must match the key's.
	 */
	boolean loadWorkKey(int keyType, int masterKeyIndex, int workKeyIndex, byte[] key, byte[] checkValue) throws RemoteException;

	/** The check value of the key at the index (its first bytes enciphering zeros). */
	byte[] getKeyCheckValue(int keyIndex) throws RemoteException;

	/** The current key serial number of the DUKPT key at the index. */
	byte[] getDukptKsn(int keyIndex) throws RemoteException;

}
