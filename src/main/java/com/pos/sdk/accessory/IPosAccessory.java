/*
 * Defines a Binder interface with a single call, queryInfo, and the client side of it. asInterface
 * turns an IBinder into either the in-process object or a Proxy. The Proxy packs the int argument,
 * sends it as a transaction and unpacks the String reply. The descriptor and transaction code must
 * match what the service side expects.
 */
package com.pos.sdk.accessory;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPosAccessory extends IInterface {
	public static abstract class Stub extends Binder implements IPosAccessory {

		// 供客户端使用时，通过此接口获取代理类的实例
		public static IPosAccessory asInterface(IBinder iBinder) {
			
			// A null binder, such as when no service is registered, yields null rather than a
			// Proxy.
			if (iBinder == null) {
				return null;
			}
			
			IInterface localIInterface = iBinder.queryLocalInterface(DESCRIPTOR);
			// 如果localIInterface是远程服务运行在同一个进程时才不为空
			if (localIInterface != null && (localIInterface instanceof IPosAccessory)) {
				return (IPosAccessory) localIInterface;
			} else {
				return new Stub.Proxy(iBinder);
			}
			
			
		}
		
		// 供跨进程使用的远程对象
		// 使用跨进程调用时，此类内部负责对发送数据进行打包，以及返回后的结果进行解包
		public static class Proxy implements IPosAccessory {
			// 远程服务的binder对象
			public IBinder remote;
			
			public Proxy(IBinder remote) {
				this.remote = remote;
			}
			
			
			@Override
			public IBinder asBinder() {
				return remote;
			}
			
			@Override
			public String queryInfo(int method) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					// The interface token goes first so the receiving stub can check the caller
					// targets the same descriptor. Writes here and reads on the service side must
					// stay in the same order.
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(method);
					// Flag 0 makes this a blocking two-way call. readException rethrows any
					// exception the remote side wrote, before the String is read.
					remote.transact(Stub.TRANSACTION_queryInfo, data, reply, 0);
					reply.readException();
					return reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
			
		}
		
	}
	
	
	public String queryInfo(int method) throws RemoteException;
	
	public static final String DESCRIPTOR = "com.pos.sdk.accessory.IPosAccessory";

	/**
	 * The service side must dispatch on this same code, offset 5 from the first user transaction.
	 */
	static final int TRANSACTION_queryInfo = IBinder.FIRST_CALL_TRANSACTION + 5;
}
