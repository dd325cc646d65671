package com.dalvivo.posdigital.camera;

import android.os.IBinder;
import android.os.IInterface;

import transport.ipc.BinderProxy;
import transport.ipc.InterfaceStub;

/**
 * Binder interface of one device of the hardware service, handed out by IMainService.
 */
public interface ICameraService extends IInterface {
    String DESCRIPTOR = "com.dalvivo.posdigital.camera.ICameraService";

    abstract class Stub extends InterfaceStub implements ICameraService {
        public Stub() {
            super(DESCRIPTOR);
        }

        /** Null for a null binder, the local object in the same process, else a Proxy. */
        public static ICameraService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICameraService ? (ICameraService) local : new Proxy(binder);
        }
    }

    class Proxy extends BinderProxy implements ICameraService {
        public Proxy(IBinder remote) {
            super(remote, DESCRIPTOR);
        }
    }
}
