package com.brirara.apiservice.aidl.system;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 系统管理接口
 */
public interface USystem extends IInterface {
    /**
     * 获取Service binder
     */
    IBinder getServiceBinder() throws RemoteException;

    IBinder getEventBinder() throws RemoteException;

    abstract class Stub extends Binder implements USystem {
        /**
         * Construct the translator object around the given IBinder.
         */
        public static USystem asInterface(IBinder binder) {
            // Check if the binder we get is in the current process. If so, we can return the instance of the
            // object directly. Otherwise return a Proxy object so we can do IPC with the remote side.
            if (binder == null)
                return null;
            // The descriptor must equal the one the service attached, or a same-process object is
            // missed and wrapped in a Proxy.
            IInterface iface = binder.queryLocalInterface("com.brirara.apiservice.aidl.system.USystem");
            if (iface != null && iface instanceof USystem)
                return (USystem) iface;
            return new Proxy(binder);
        }

        public static class Proxy implements USystem {
            // The remote binder that all calls are transacted on.
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder getServiceBinder() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.brirara.apiservice.aidl.system.USystem");
                    // Code 2 must match the service's code for this method. Flags 0 make the call
                    // block until the reply arrives.
                    remote.transact(2, _data, _reply, 0);
                    // Rethrows any exception the service wrote, before the reply binder is read.
                    _reply.readException();
                    return _reply.readStrongBinder();
                } finally {
                    // Recycled in finally so both pooled parcels are returned even when transact
                    // or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder getEventBinder() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.brirara.apiservice.aidl.system.USystem");
                    // Code 10 must match the service side. The token, exception check and reply
                    // read follow getServiceBinder.
                    remote.transact(10, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readStrongBinder();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
