/*
 * Declares a device-control binder interface and a Proxy that carries each call to a remote
 * IBinder as a numbered transaction. asInterface returns the binder's own local UDeviceManager
 * when it has one and otherwise wraps the binder in Proxy. Each Proxy method writes the interface
 * token and any arguments, then calls transact. It lets readException rethrow a failure recorded
 * by the other side, decodes the reply, and recycles both parcels in a finally block. The codes
 * used are 1, 6, 2 and 4 for getDeviceInfo, getKapIdList, reboot and queryProperties.
 */
package com.brirara.apiservice.aidl.device;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.brirara.apiservice.aidl.pinpad.KAPId;

import java.util.List;

/**
 * Device Control Interface.
 */
public interface UDeviceManager extends IInterface {
	
	/**
	 * Get the device information.
	 * @return device information
	 */
	DeviceInfo getDeviceInfo() throws RemoteException;
	
	/**
	 * Get the KAP ids of the device.
	 * @return KAP ids.{@link com.brirara.apiservice.aidl.pinpad.KAPId}
	 */
	List<KAPId> getKapIdList() throws RemoteException;
	
	/**
	 * Reboot the device.
	 */
	void reboot() throws RemoteException;
	
	/**
	 * Query the device properties.
	 * @param propNames names of the properties to query
	 * @return Bundle
	 */
	Bundle queryProperties(List<String> propNames) throws RemoteException;

	public static abstract class Stub extends Binder implements UDeviceManager {
		
		public static class Proxy implements UDeviceManager {
			
			public IBinder remote;
			
			public Proxy(IBinder remote) {
				this.remote = remote;
			}
			
			@Override
			public IBinder asBinder() {
				return remote;
			}
			
			/**
			 * Declares no checked exception, so failures, RemoteException included, leave through
			 * sneakyThrow unwrapped.
			 */
			@Override
			public DeviceInfo getDeviceInfo() {
				try {
					Parcel data = Parcel.obtain();
					Parcel reply = Parcel.obtain();
					DeviceInfo result;
					try {
						data.writeInterfaceToken("com.brirara.apiservice.aidl.device.UDeviceManager");
						remote.transact(1, data, reply, 0);
						reply.readException();
						// A leading int marks presence: 0 means the service returned null; any
						// other value is followed by the DeviceInfo fields.
						if (reply.readInt() != 0) {
							result = DeviceInfo.CREATOR.createFromParcel(reply);
						} else {
							result = null;
						}
					} finally {
						reply.recycle();
						data.recycle();
					}
					// result was fully decoded before the finally block recycled reply, so it does
					// not depend on the parcel.
					return result;
				} catch (Throwable thrown) {
					throw sneakyThrow(thrown);
				}
			}
			
			@Override
			public List<KAPId> getKapIdList() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				List<KAPId> result;
				try {
					data.writeInterfaceToken("com.brirara.apiservice.aidl.device.UDeviceManager");
					remote.transact(6, data, reply, 0);
					reply.readException();
					// Builds a new list with KAPId.CREATOR; a list written as null reads back as
					// null.
					result = reply.createTypedArrayList(KAPId.CREATOR);
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}
			
			@Override
			public void reboot() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.brirara.apiservice.aidl.device.UDeviceManager");
					remote.transact(2, data, reply, 0);
					// reboot returns nothing, so only the exception header of the reply is
					// checked.
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
			
			@Override
			public Bundle queryProperties(List<String> propNames) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				Bundle result;
				try {
					data.writeInterfaceToken("com.brirara.apiservice.aidl.device.UDeviceManager");
					// The names travel as a string list; a null list is written as a null marker.
					data.writeStringList(propNames);
					remote.transact(4, data, reply, 0);
					reply.readException();
					// Same presence flag as getDeviceInfo: 0 yields a null Bundle.
					if (reply.readInt() != 0) {
						result = Bundle.CREATOR.createFromParcel(reply);
					} else {
						result = null;
					}
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}
			
			// Rethrows checked exceptions such as RemoteException without declaring them
			@SuppressWarnings("unchecked")
			private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
				// T is erased at run time, so the cast never fails and the original throwable
				// propagates unchanged.
				throw (T) thrown;
			}
		}
		
		public static UDeviceManager asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface iInterface = binder.queryLocalInterface("com.brirara.apiservice.aidl.device.UDeviceManager");
			// A null lookup means the object is in another process; a local object of another type
			// is wrapped as well.
			if (iInterface == null || !(iInterface instanceof UDeviceManager)) {
				return new Proxy(binder);
			}
			return (UDeviceManager) iInterface;
		}
		
	}
}
