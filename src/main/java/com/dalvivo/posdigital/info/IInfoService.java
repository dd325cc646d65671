package com.dalvivo.posdigital.info;

import android.os.IBinder;
import android.os.IInterface;

import transport.ipc.BinderProxy;
import transport.ipc.InterfaceStub;

/**
 * Binder interface of one device of the hardware service, handed out by IMainService.
 */
public interface IInfoService extends IInterface {
    String DESCRIPTOR = "com.dalvivo.posdigital.info.IInfoService";

    abstract class Stub extends InterfaceStub implements IInfoService {
        public Stub() {
            super(DESCRIPTOR);
        }

        /** Null for a null binder, the local object in the same process, else a Proxy. */
        public static IInfoService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IInfoService ? (IInfoService) local : new Proxy(binder);
        }
    }

    class Proxy extends BinderProxy implements IInfoService {
        public Proxy(IBinder remote) {
            super(remote, DESCRIPTOR);
        }
    }
}
