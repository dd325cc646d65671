/*
 * Defines a Binder IPC contract through which a client asks one remote object for eight
 * sub-service handles: printer, card, Mifare, LED, camera, beeper, info and statistics. Stub is
 * the receiving side. Its onTransact maps a transaction code to the matching getter and writes the
 * returned object's binder into the reply. Proxy is the calling side. Each getter sends its code
 * over the wrapped IBinder and turns the returned binder into the sub-interface with that
 * interface's own asInterface. A process-wide default implementation, set at most once, answers
 * calls the remote side does not handle, and Default returns null from every method.
 */
package com.dalvivo.posdigital;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.dalvivo.posdigital.beeper.IBeeperService;
import com.dalvivo.posdigital.camera.ICameraService;
import com.dalvivo.posdigital.card.ICardService;
import com.dalvivo.posdigital.info.IInfoService;
import com.dalvivo.posdigital.led.ILedService;
import com.dalvivo.posdigital.mifare.IMifareService;
import com.dalvivo.posdigital.printer.IPrinterService;
import com.dalvivo.posdigital.stat.IStatService;

public interface IMainService extends IInterface {
    /**
     * Proxy writes this as the interface token, Stub checks it with enforceInterface, and
     * queryLocalInterface uses it as the lookup key. Both sides must use the same string, or
     * enforceInterface throws a SecurityException.
     */
    String DESCRIPTOR = "com.dalvivo.posdigital.IMainService";

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IMainService {

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on this binder
            // returns it. Callers in the same process can then use it directly instead of going
            // through Parcels.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an Stub interface,
         * generating a proxy if needed.
         */
        public static IMainService asInterface(IBinder obj) {
            // A null binder yields null, not a Proxy around nothing.
            if ((obj == null)) {
                return null;
            }
            // This returns the Stub itself only when the binder belongs to this process. For a
            // remote binder it returns null, and the code falls through to create a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check means an object registered under the same descriptor but not
            // implementing IMainService is not cast; it is wrapped in a Proxy instead.
            if (((iin != null) && (iin instanceof IMainService))) {
                return ((IMainService) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case handles one code from the TRANSACTION_ constants below. Codes not listed
            // here go to super.onTransact at the end.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // The descriptor query is answered without reading a token, since the caller
                    // sends none for this code.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getPrinter: {
                    // This must be the first read from data: it consumes and checks the token that
                    // Proxy wrote with writeInterfaceToken.
                    data.enforceInterface(DESCRIPTOR);
                    IPrinterService _result = this.getPrinter();
                    // The status goes in before the binder because Proxy calls readException
                    // before readStrongBinder. The write order here must match that read order.
                    reply.writeNoException();
                    // A null result is sent as a null binder rather than causing a failure.
                    reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                    return true;
                }
                // The remaining cases repeat the getPrinter sequence with their own codes. A new
                // getter needs a case here, a constant below and a Proxy method that sends the
                // same code.
                case TRANSACTION_getCard: {
                    data.enforceInterface(DESCRIPTOR);
                    ICardService _result = this.getCard();
                    reply.writeNoException();
                    reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                    return true;
                }
                case TRANSACTION_getMifare: {
                    data.enforceInterface(DESCRIPTOR);
                    IMifareService _result = this.getMifare();
                    reply.writeNoException();
                    reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                    return true;
                }
                case TRANSACTION_getLed: {
                    data.enforceInterface(DESCRIPTOR);
                    ILedService _result = this.getLed();
                    reply.writeNoException();
                    reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                    return true;
                }
                case TRANSACTION_getCamera: {
                    data.enforceInterface(DESCRIPTOR);
                    ICameraService _result = this.getCamera();
                    reply.writeNoException();
                    reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                    return true;
                }
                case TRANSACTION_getBeeper: {
                    data.enforceInterface(DESCRIPTOR);
                    IBeeperService _result = this.getBeeper();
                    reply.writeNoException();
                    reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                    return true;
                }
                case TRANSACTION_getInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    IInfoService _result = this.getInfo();
                    reply.writeNoException();
                    reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                    return true;
                }
                case TRANSACTION_getStatistic: {
                    data.enforceInterface(DESCRIPTOR);
                    IStatService _result = this.getStatistic();
                    reply.writeNoException();
                    reply.writeStrongBinder((((_result != null)) ? (_result.asBinder()) : (null)));
                    return true;
                }
            }
            // Binder.onTransact handles the system-defined codes and returns false for unknown
            // ones. Proxy sees that false as _status.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation for a binder in another process. Every call blocks until the
         * remote side replies, because transact is called with flags 0.
         */
        public static class Proxy implements IMainService {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, not the proxy, so callers compare and link against
                // the real binder identity.
                return mRemote;
            }

            /**
             * Answers locally with the constant and makes no transaction.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public IPrinterService getPrinter() throws RemoteException {
                // Both Parcels come from a shared pool. The finally block returns them even when
                // transact throws or the default-impl branch returns early.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IPrinterService _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Returns false when the remote onTransact did not handle
                    // TRANSACTION_getPrinter.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getPrinter, data, reply, 0);
                    // The default implementation is consulted only when the remote side reported
                    // the code unhandled. For example, an older service without this code answers
                    // through sDefaultImpl if one is set.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getPrinter();
                    }
                    // Rethrows any exception the Stub recorded in the reply. After
                    // writeNoException it returns normally.
                    reply.readException();
                    // The sub-interface's asInterface decides whether the returned binder is used
                    // directly or wrapped in its own proxy.
                    _result = IPrinterService.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public ICardService getCard() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ICardService _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The code must equal the one Stub's switch maps to getCard, or the remote
                    // side runs a different getter.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getCard, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getCard();
                    }
                    reply.readException();
                    _result = ICardService.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public IMifareService getMifare() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IMifareService _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getMifare, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getMifare();
                    }
                    reply.readException();
                    _result = IMifareService.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public ILedService getLed() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ILedService _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // getLed is sent as FIRST_CALL_TRANSACTION + 3. The Stub decodes the same
                    // constant, so both sides stay in step only while they are built from these
                    // definitions.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getLed, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getLed();
                    }
                    reply.readException();
                    _result = ILedService.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public ICameraService getCamera() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                ICameraService _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getCamera, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getCamera();
                    }
                    reply.readException();
                    _result = ICameraService.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public IBeeperService getBeeper() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IBeeperService _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getBeeper, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getBeeper();
                    }
                    reply.readException();
                    _result = IBeeperService.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public IInfoService getInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IInfoService _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getInfo, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getInfo();
                    }
                    reply.readException();
                    _result = IInfoService.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            @Override
            public IStatService getStatistic() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                IStatService _result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // This is the last code, FIRST_CALL_TRANSACTION + 7. A new method should take
                    // the next free offset rather than renumber the existing ones.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getStatistic, data, reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getStatistic();
                    }
                    reply.readException();
                    _result = IStatService.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return _result;
            }

            /**
             * Public and static, so one value is shared by every Proxy in the process.
             * setDefaultImpl fills it and getDefaultImpl reads it.
             */
            public static IMainService sDefaultImpl;
        }

        /**
         * These offsets are the wire protocol between client and service. Reordering them makes a
         * client call a different getter on a remote side built with the old numbering.
         */
        static final int TRANSACTION_getPrinter = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_getCard = (IBinder.FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_getMifare = (IBinder.FIRST_CALL_TRANSACTION + 2);

        static final int TRANSACTION_getLed = (IBinder.FIRST_CALL_TRANSACTION + 3);

        static final int TRANSACTION_getCamera = (IBinder.FIRST_CALL_TRANSACTION + 4);

        static final int TRANSACTION_getBeeper = (IBinder.FIRST_CALL_TRANSACTION + 5);

        static final int TRANSACTION_getInfo = (IBinder.FIRST_CALL_TRANSACTION + 6);

        static final int TRANSACTION_getStatistic = (IBinder.FIRST_CALL_TRANSACTION + 7);

        /**
         * Accepts only one non-null value per process, and a second non-null call throws. A null
         * argument returns false and leaves the slot empty. For example, setDefaultImpl(null)
         * gives false, a later setDefaultImpl(x) gives true, and setDefaultImpl(y) after that
         * throws IllegalStateException.
         */
        public static boolean setDefaultImpl(IMainService impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IMainService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Each getter may return null when the service supplies no handle. A RemoteException means the
     * transaction itself failed.
     */
    public IPrinterService getPrinter() throws RemoteException;

    public ICardService getCard() throws RemoteException;

    public IMifareService getMifare() throws RemoteException;

    public ILedService getLed() throws RemoteException;

    public ICameraService getCamera() throws RemoteException;

    public IBeeperService getBeeper() throws RemoteException;

    public IInfoService getInfo() throws RemoteException;

    public IStatService getStatistic() throws RemoteException;

    /**
     * Returns null from every method, including asBinder. It can be passed to setDefaultImpl so
     * that codes the remote side does not handle produce null handles.
     */
    class Default implements IMainService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public IPrinterService getPrinter() {
            return null;
        }

        @Override
        public ICardService getCard() {
            return null;
        }

        @Override
        public IMifareService getMifare() {
            return null;
        }

        @Override
        public ILedService getLed() {
            return null;
        }

        @Override
        public ICameraService getCamera() {
            return null;
        }

        @Override
        public IBeeperService getBeeper() {
            return null;
        }

        @Override
        public IInfoService getInfo() {
            return null;
        }

        @Override
        public IStatService getStatistic() {
            return null;
        }
    }
}
