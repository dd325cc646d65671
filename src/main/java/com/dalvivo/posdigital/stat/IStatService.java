package com.dalvivo.posdigital.stat;

import android.os.IBinder;
import android.os.IInterface;

import transport.ipc.BinderProxy;
import transport.ipc.InterfaceStub;

/**
 * Binder interface of one device of the hardware service, handed out by IMainService.
 */
public interface IStatService extends IInterface {
    String DESCRIPTOR = "com.dalvivo.posdigital.stat.IStatService";

    abstract class Stub extends InterfaceStub implements IStatService {
        public Stub() {
            super(DESCRIPTOR);
        }

        /** Null for a null binder, the local object in the same process, else a Proxy. */
        public static IStatService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IStatService ? (IStatService) local : new Proxy(binder);
        }
    }

    class Proxy extends BinderProxy implements IStatService {
        public Proxy(IBinder remote) {
            super(remote, DESCRIPTOR);
        }
    }
}
