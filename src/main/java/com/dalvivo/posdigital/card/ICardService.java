/*
 * Defines the binder contract for asking a card service to start reading cards or to stop all
 * readers. The magnetic, chip and NFC searches each send a long timeout and a callback. search
 * also sends an array of card type strings, and stopAllReaders sends nothing. A caller holds a
 * Proxy, which writes each call into a Parcel under a numbered transaction. The service extends
 * Stub, whose onTransact reads those values back in the same order and calls the matching method.
 * The callback crosses as a binder, so the service can later report through ICardCallback into the
 * caller's process. A static default implementation can handle calls the remote binder does not
 * handle.
 */
package com.dalvivo.posdigital.card;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICardService extends IInterface {
    /**
     * Every request carries this string as its interface token, and onTransact rejects any request
     * whose token differs. Caller and service must therefore use the same value.
     */
    public static final String DESCRIPTOR = "com.dalvivo.posdigital.card.ICardService";

    void search(long timeout, String[] cardType, ICardCallback callback) throws RemoteException;

    void searchChip(long timeout, ICardCallback callback) throws RemoteException;

    void searchMag(long timeout, ICardCallback callback) throws RemoteException;

    void searchNFC(long timeout, ICardCallback callback) throws RemoteException;

    void stopAllReaders() throws RemoteException;

    public static abstract class Stub extends Binder implements ICardService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. It returns the object itself when the service lives in
         * this process. Otherwise it returns a Proxy that sends every call through transact.
         */
        public static ICardService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof ICardService)) {
                return new Proxy(binder);
            }
            return (ICardService) localInterface;
        }

        /**
         * The slot can be filled once. Passing null returns false, and a second successful store
         * throws IllegalStateException instead of replacing the first.
         */
        public static boolean setDefaultImpl(ICardService impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static ICardService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * The read order in each branch must mirror the write order in the matching Proxy method,
         * or the values land in the wrong arguments. Codes outside the five known ones, apart from
         * the descriptor query, fall through to Binder's default handling.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            if (code != INTERFACE_TRANSACTION) {
                if (code == TRANSACTION_searchMag) {
                    data.enforceInterface(descriptor);
                    // The callback binder is turned back into an ICardCallback through
                    // asInterface. A null binder sent by a caller with no callback therefore
                    // reaches searchMag as null.
                    searchMag(data.readLong(), ICardCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                } else if (code == TRANSACTION_searchChip) {
                    data.enforceInterface(descriptor);
                    searchChip(data.readLong(), ICardCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                } else if (code == TRANSACTION_searchNFC) {
                    data.enforceInterface(descriptor);
                    searchNFC(data.readLong(), ICardCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                } else if (code == TRANSACTION_search) {
                    data.enforceInterface(descriptor);
                    // The three values are read as the long timeout, then the string array, then
                    // the callback binder, which is the order Proxy.search writes them.
                    search(data.readLong(), data.createStringArray(), ICardCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                } else if (code != TRANSACTION_stopAllReaders) {
                    // An unknown code returns whatever Binder.onTransact returns. A false result
                    // reaches the calling Proxy as the return value of transact.
                    return super.onTransact(code, data, reply, flags);
                } else {
                    data.enforceInterface(descriptor);
                    stopAllReaders();
                    reply.writeNoException();
                    return true;
                }
            } else {
                // Interface descriptor query
                reply.writeString(descriptor);
                return true;
            }
        }

        /**
         * These numbers are the wire identifiers and must stay equal on both ends. Changing one
         * breaks any peer that still sends the old number.
         */
        static final int TRANSACTION_search = 4;
        static final int TRANSACTION_searchChip = 2;
        static final int TRANSACTION_searchMag = 1;
        static final int TRANSACTION_searchNFC = 3;
        static final int TRANSACTION_stopAllReaders = 5;

        public static class Proxy implements ICardService {
            /**
             * One static slot shared by all Proxy instances of this interface. It is used only
             * after a transaction comes back unhandled.
             */
            public static ICardService sDefaultImpl;
            private IBinder mRemote;

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return ICardService.DESCRIPTOR;
            }

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public void searchMag(long timeout, ICardCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ICardService.DESCRIPTOR);
                    data.writeLong(timeout);
                    // A null callback is sent as a null binder instead of calling asBinder on
                    // null. The service then receives null for the callback.
                    IBinder callbackBinder = null;
                    if (callback != null) {
                        callbackBinder = callback.asBinder();
                    }
                    data.writeStrongBinder(callbackBinder);
                    // Fall back to the default implementation when the remote side does not handle the call
                    if (this.mRemote.transact(Stub.TRANSACTION_searchMag, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        // The flags are 0, so the call waits for the service to finish. Any
                        // exception the service wrote into the reply is rethrown here, including
                        // when no default implementation exists to take an unhandled call.
                        reply.readException();
                    } else {
                        // Runs only when transact returned false and a default implementation was
                        // set, and it forwards the original arguments to it in this process.
                        Stub.getDefaultImpl().searchMag(timeout, callback);
                    }
                } finally {
                    // Both parcels are recycled in finally, so they return to the pool even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void searchChip(long timeout, ICardCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ICardService.DESCRIPTOR);
                    data.writeLong(timeout);
                    IBinder callbackBinder = null;
                    if (callback != null) {
                        callbackBinder = callback.asBinder();
                    }
                    data.writeStrongBinder(callbackBinder);
                    if (this.mRemote.transact(Stub.TRANSACTION_searchChip, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().searchChip(timeout, callback);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void searchNFC(long timeout, ICardCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ICardService.DESCRIPTOR);
                    data.writeLong(timeout);
                    IBinder callbackBinder = null;
                    if (callback != null) {
                        callbackBinder = callback.asBinder();
                    }
                    data.writeStrongBinder(callbackBinder);
                    if (this.mRemote.transact(Stub.TRANSACTION_searchNFC, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().searchNFC(timeout, callback);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void search(long timeout, String[] cardType, ICardCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ICardService.DESCRIPTOR);
                    data.writeLong(timeout);
                    // The array goes before the callback, which matches the order in which
                    // onTransact reads for this code.
                    data.writeStringArray(cardType);
                    IBinder callbackBinder = null;
                    if (callback != null) {
                        callbackBinder = callback.asBinder();
                    }
                    data.writeStrongBinder(callbackBinder);
                    if (this.mRemote.transact(Stub.TRANSACTION_search, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().search(timeout, cardType, callback);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopAllReaders() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ICardService.DESCRIPTOR);
                    // No arguments follow the token, so the service side only checks the
                    // descriptor before calling stopAllReaders.
                    if (this.mRemote.transact(Stub.TRANSACTION_stopAllReaders, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().stopAllReaders();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * All search and stop calls do nothing. asBinder returns null, so this object is only usable
     * in-process, for example as the value passed to setDefaultImpl.
     */
    public static class Default implements ICardService {
        @Override
        public void search(long timeout, String[] cardType, ICardCallback callback) {
        }

        @Override
        public void searchChip(long timeout, ICardCallback callback) {
        }

        @Override
        public void searchMag(long timeout, ICardCallback callback) {
        }

        @Override
        public void searchNFC(long timeout, ICardCallback callback) {
        }

        @Override
        public void stopAllReaders() {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
