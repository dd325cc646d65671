/*
 * Defines, as a Binder interface, the callbacks a card search reports through: a result Bundle,
 * card detection, status codes, errors and timeout. Stub is the receiving side. A subclass
 * implements the five methods, and onTransact decodes each incoming transaction code, reads its
 * arguments from the parcel and calls the matching method. Any sender must use the same
 * descriptor, codes and argument order.
 */
package com.brirara.apiservice.aidl.emv;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Search card listener.
 */
public interface SearchCardListener extends IInterface {
    void onResult(Bundle bundle);

    /**
     * Callback on card is detected.
     */
    void onCardDetected();

    void onStatus(int i);

    void onError(int code, String message);

    void onTimeout();

    abstract class Stub extends Binder implements SearchCardListener {
        /**
         * Interface token that enforceInterface checks on every callback and that is returned for
         * the descriptor query.
         */
        private static final String DESCRIPTOR = "com.brirara.apiservice.aidl.emv.SearchCardListener";
        private static final int TRANSACTION_onResult = 1;
        private static final int TRANSACTION_onCardDetected = 2;
        private static final int TRANSACTION_onStatus = 3;
        /**
         * The codes do not follow declaration order: timeout is 4 and error is 5. A sender must
         * use these values, not the order of the methods.
         */
        private static final int TRANSACTION_onTimeout = 4;
        private static final int TRANSACTION_onError = 5;

        public Stub() {
            this.attachInterface((IInterface) this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return (IBinder) this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flag) throws RemoteException {
            switch (code) {
            case TRANSACTION_onResult: {
                data.enforceInterface(DESCRIPTOR);
                Bundle _arg0;
                // A leading int marks whether a value is present: nonzero means a Bundle follows,
                // and zero passes null to onResult.
                if (0 != data.readInt()) {
                    _arg0 = (Bundle) Bundle.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                this.onResult(_arg0);
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onCardDetected: {
                data.enforceInterface(DESCRIPTOR);
                this.onCardDetected();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onStatus: {
                data.enforceInterface(DESCRIPTOR);
                this.onStatus(data.readInt());
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onTimeout: {
                data.enforceInterface(DESCRIPTOR);
                this.onTimeout();
                reply.writeNoException();
                return true;
            }
            case TRANSACTION_onError: {
                data.enforceInterface(DESCRIPTOR);
                this.onError(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            }
            // Answers by writing DESCRIPTOR, reading no interface token first.
            case 1598968902: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            }
            // Any other code falls through to Binder's default handling.
            return super.onTransact(code, data, reply, flag);
        }
    }
}
