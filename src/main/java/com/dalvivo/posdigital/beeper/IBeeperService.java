package com.dalvivo.posdigital.beeper;

import android.os.IBinder;
import android.os.IInterface;

import transport.ipc.BinderProxy;
import transport.ipc.InterfaceStub;

/**
 * Binder interface of one device of the hardware service, handed out by IMainService.
 */
public interface IBeeperService extends IInterface {
    String DESCRIPTOR = "com.dalvivo.posdigital.beeper.IBeeperService";

    abstract class Stub extends InterfaceStub implements IBeeperService {
        public Stub() {
            super(DESCRIPTOR);
        }

        /** Null for a null binder, the local object in the same process, else a Proxy. */
        public static IBeeperService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IBeeperService ? (IBeeperService) local : new Proxy(binder);
        }
    }

    class Proxy extends BinderProxy implements IBeeperService {
        public Proxy(IBinder remote) {
            super(remote, DESCRIPTOR);
        }
    }
}
