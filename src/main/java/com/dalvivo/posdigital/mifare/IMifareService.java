package com.dalvivo.posdigital.mifare;

import android.os.IBinder;
import android.os.IInterface;

import transport.ipc.BinderProxy;
import transport.ipc.InterfaceStub;

/**
 * Binder interface of one device of the hardware service, handed out by IMainService.
 */
public interface IMifareService extends IInterface {
    String DESCRIPTOR = "com.dalvivo.posdigital.mifare.IMifareService";

    abstract class Stub extends InterfaceStub implements IMifareService {
        public Stub() {
            super(DESCRIPTOR);
        }

        /** Null for a null binder, the local object in the same process, else a Proxy. */
        public static IMifareService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IMifareService ? (IMifareService) local : new Proxy(binder);
        }
    }

    class Proxy extends BinderProxy implements IMifareService {
        public Proxy(IBinder remote) {
            super(remote, DESCRIPTOR);
        }
    }
}
