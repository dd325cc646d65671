/*
 * Defines a binder interface with a single call, beep(int msec), plus a Proxy that reaches it
 * through an IBinder. asInterface uses a local UBeeper held by the binder when there is one and
 * otherwise wraps the binder in Proxy. Proxy.beep sends the int as transaction 1.
 */
package com.brirara.apiservice.aidl.beeper;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public interface UBeeper extends IInterface {
	
	void beep(int msec);
	
	public abstract static class Stub extends Binder implements UBeeper {
		
		public static class Proxy implements UBeeper {
			public IBinder remote;
			
			public Proxy(IBinder remote) {
				this.remote = remote;
			}
			
			@Override
			public IBinder asBinder() {
				return remote;
			}
			
			@Override
			public void beep(int msec) {
				try {
					Parcel data = Parcel.obtain();
					Parcel reply = Parcel.obtain();
					try {
						data.writeInterfaceToken("com.brirara.apiservice.aidl.beeper.UBeeper");
						data.writeInt(msec);
						remote.transact(1, data, reply, 0);
						// Rethrows an exception the remote side recorded in the reply; the finally
						// block still recycles both parcels.
						reply.readException();
					} finally {
						reply.recycle();
						data.recycle();
					}
				} catch (Throwable thrown) {
					throw sneakyThrow(thrown);
				}
			}
			
			// Rethrows checked exceptions such as RemoteException without declaring them
			@SuppressWarnings("unchecked")
			private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
				// T is erased at run time, so the cast never fails and the original throwable
				// propagates unchanged.
				throw (T) thrown;
			}
		}
		
		public static UBeeper asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface iInterface = binder.queryLocalInterface("com.brirara.apiservice.aidl.beeper.UBeeper");
			// A null lookup means the object lives in another process; a local object of another
			// type is wrapped as well.
			if (iInterface == null || !(iInterface instanceof UBeeper)) {
				return new Proxy(binder);
			}
			return (UBeeper) iInterface;
		}
	}
	
}
