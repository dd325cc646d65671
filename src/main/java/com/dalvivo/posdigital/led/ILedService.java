package com.dalvivo.posdigital.led;

import android.os.IBinder;
import android.os.IInterface;

import transport.ipc.BinderProxy;
import transport.ipc.InterfaceStub;

/**
 * Binder interface of one device of the hardware service, handed out by IMainService.
 */
public interface ILedService extends IInterface {
    String DESCRIPTOR = "com.dalvivo.posdigital.led.ILedService";

    abstract class Stub extends InterfaceStub implements ILedService {
        public Stub() {
            super(DESCRIPTOR);
        }

        /** Null for a null binder, the local object in the same process, else a Proxy. */
        public static ILedService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ILedService ? (ILedService) local : new Proxy(binder);
        }
    }

    class Proxy extends BinderProxy implements ILedService {
        public Proxy(IBinder remote) {
            super(remote, DESCRIPTOR);
        }
    }
}
