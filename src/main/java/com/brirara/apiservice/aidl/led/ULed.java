package com.brirara.apiservice.aidl.led;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * LED灯对象接口
 * LED objects interface
 */
public interface ULed extends IInterface {

	/**
	 * Binder side of ULed. Callers should get an instance through asInterface, which decides
	 * between the local object and a Proxy.
	 */
	public static abstract class Stub extends Binder implements ULed {

		private static final String DESCRIPTOR = "com.brirara.apiservice.aidl.led.ULed";
		/**
		 * The service must use the same transaction numbers. Swapping these two offsets would
		 * deliver an index as a status and a status as an index.
		 */
		static final int TRANSACTION_setLedIndex = (IBinder.FIRST_CALL_TRANSACTION);
		static final int TRANSACTION_setLedStatus = (IBinder.FIRST_CALL_TRANSACTION + 1);

		public static ULed asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			} else {
				// In the same process the local object is returned and no parcel is used.
				// Otherwise every call goes through a Proxy.
				IInterface ii = obj.queryLocalInterface(DESCRIPTOR);
				if (ii != null && ii instanceof ULed) {
					return (ULed) ii;
				} else {
					return new Proxy(obj);
				}
			}
		}

		public static class Proxy implements ULed {

			public IBinder mRemote;

			public Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void setLedStatus(int status) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					// The token must be written first, because the receiving stub checks it
					// against DESCRIPTOR before it reads the int.
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(status);
					mRemote.transact(TRANSACTION_setLedStatus, data, reply, 0);
					// Rethrows in this process an exception that the service reported in the
					// reply.
					reply.readException();
				} finally {
					// Both parcels go back to the pool even when transact throws.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void setLedIndex(int ledIndex) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(ledIndex);
					mRemote.transact(TRANSACTION_setLedIndex, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

		}

	}

	/**
	 * 设置LED灯状态 <p>
     * set the LED status
	 *
	 * @param status LED灯状态 (LED status) -- {@link Light}
	 * @throws RemoteException 远程接口调用异常 (An exception occurred during remote interface call)
	 */
	public void setLedStatus(int status) throws RemoteException;

	/**
	 * 设置LED灯号 <p>
     * set the LED index
	 *
	 * @param ledIndex 灯号 (Light number) -- {@link Light}
	 * @throws RemoteException 远程接口调用异常
     *                         An exception occurred during remote interface call
	 */
	public void setLedIndex(int ledIndex) throws RemoteException;
}
