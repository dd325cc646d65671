package com.dalvivo.posdigital.printer;

import android.os.IBinder;
import android.os.IInterface;

import transport.ipc.BinderProxy;
import transport.ipc.InterfaceStub;

/**
 * Binder interface of one device of the hardware service, handed out by IMainService.
 */
public interface IPrinterService extends IInterface {
    String DESCRIPTOR = "com.dalvivo.posdigital.printer.IPrinterService";

    abstract class Stub extends InterfaceStub implements IPrinterService {
        public Stub() {
            super(DESCRIPTOR);
        }

        /** Null for a null binder, the local object in the same process, else a Proxy. */
        public static IPrinterService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IPrinterService ? (IPrinterService) local : new Proxy(binder);
        }
    }

    class Proxy extends BinderProxy implements IPrinterService {
        public Proxy(IBinder remote) {
            super(remote, DESCRIPTOR);
        }
    }
}
