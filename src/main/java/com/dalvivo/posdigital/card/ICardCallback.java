/*
 * Defines the binder contract through which a card service reports results back to its caller: a
 * card response, an error text or a message text. Stub runs on the receiving side and turns each
 * incoming transaction into a call to onCard, onError or onMessage. Proxy runs on the sending side
 * and packs each call into a Parcel under the matching transaction code. The two sides agree only
 * through DESCRIPTOR, the three codes and the order in which arguments are written and read. A
 * process-wide default implementation, set at most once, is used when the remote binder reports
 * that it did not handle a call.
 */
package com.dalvivo.posdigital.card;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICardCallback extends IInterface {
    /**
     * Written as the interface token of every request and checked by enforceInterface on receipt,
     * so both processes must use the same string. asInterface also looks up a same-process object
     * by it.
     */
    public static final String DESCRIPTOR = "com.dalvivo.posdigital.card.ICardCallback";

    void onCard(CardResponse result) throws RemoteException;

    void onError(String msg) throws RemoteException;

    void onMessage(String msg) throws RemoteException;

    public static abstract class Stub extends Binder implements ICardCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder owned by this process returns its ICardCallback
         * object for direct calls. Any other binder is wrapped in a Proxy, so calls go through
         * transact.
         */
        public static ICardCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof ICardCallback)) {
                return new Proxy(binder);
            }
            return (ICardCallback) localInterface;
        }

        /**
         * Only the first non-null implementation is kept. A null argument returns false and
         * changes nothing, and any call after one has been stored throws.
         */
        public static boolean setDefaultImpl(ICardCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public static ICardCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each branch checks the interface token, reads arguments in the order Proxy wrote them,
         * runs the method, and writes an empty success header that Proxy.readException consumes.
         * Unknown codes go to Binder's own handling.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            if (code != INTERFACE_TRANSACTION) {
                if (code == TRANSACTION_onCard) {
                    data.enforceInterface(descriptor);
                    // The leading int marks whether a CardResponse follows: 0 gives a null
                    // argument, any other value parses the object from the parcel.
                    onCard(data.readInt() != 0 ? CardResponse.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                } else if (code == TRANSACTION_onMessage) {
                    data.enforceInterface(descriptor);
                    onMessage(data.readString());
                    reply.writeNoException();
                    return true;
                } else if (code != TRANSACTION_onError) {
                    return super.onTransact(code, data, reply, flags);
                } else {
                    data.enforceInterface(descriptor);
                    onError(data.readString());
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
         * These values are part of the wire format and must match the codes used by the remote
         * peer. Note that onMessage is 2 and onError is 3.
         */
        static final int TRANSACTION_onCard = 1;
        static final int TRANSACTION_onError = 3;
        static final int TRANSACTION_onMessage = 2;

        public static class Proxy implements ICardCallback {
            /**
             * A single static slot shared by every Proxy of this interface, filled through
             * Stub.setDefaultImpl.
             */
            public static ICardCallback sDefaultImpl;
            private IBinder mRemote;

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return ICardCallback.DESCRIPTOR;
            }

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public void onCard(CardResponse cardResponse) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ICardCallback.DESCRIPTOR);
                    // The 1/0 marker lets null travel as a null value instead of an empty
                    // CardResponse.
                    if (cardResponse != null) {
                        data.writeInt(1);
                        cardResponse.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Fall back to the default implementation when the remote side does not handle the call
                    if (this.mRemote.transact(Stub.TRANSACTION_onCard, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        // The call is synchronous because the flags are 0. This rethrows any
                        // exception the remote side wrote into the reply, and it also runs when
                        // the transaction went unhandled and no default implementation exists.
                        reply.readException();
                    } else {
                        // Reached only when transact returned false and a default implementation
                        // is set, so the call runs locally instead.
                        Stub.getDefaultImpl().onCard(cardResponse);
                    }
                } finally {
                    // Both parcels return to the pool whether or not the call threw, and they must
                    // not be touched afterwards.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onMessage(String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ICardCallback.DESCRIPTOR);
                    data.writeString(msg);
                    if (this.mRemote.transact(Stub.TRANSACTION_onMessage, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onMessage(msg);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onError(String msg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(ICardCallback.DESCRIPTOR);
                    data.writeString(msg);
                    if (this.mRemote.transact(Stub.TRANSACTION_onError, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().onError(msg);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Each callback is a no-op. asBinder returns null, so this object cannot be sent across a
     * binder.
     */
    public static class Default implements ICardCallback {
        @Override
        public void onCard(CardResponse cardResponse) {
        }

        @Override
        public void onError(String msg) {
        }

        @Override
        public void onMessage(String msg) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
