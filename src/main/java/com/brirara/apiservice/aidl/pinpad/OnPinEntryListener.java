/*
 * Receives PIN-entry events over Binder: key presses, the final PIN block, cancellation and
 * errors. OnPinEntryListenerStub is the receiving side. It registers the interface descriptor,
 * then onTransact maps each transaction code to a callback. Each case checks the descriptor,
 * unpacks arguments in the order they were written, calls the abstract method, and writes a
 * no-exception reply. Codes 1 to 4 are the contract with whatever sends these transactions.
 */
package com.brirara.apiservice.aidl.pinpad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OnPinEntryListener extends IInterface {
    void onKeyEvent(int keyType, int keyCode) throws RemoteException;

    void onPinBlockResult(byte[] pinBlock, boolean isNoPin) throws RemoteException;

    void onCancel() throws RemoteException;

    void onError(int errCode) throws RemoteException;

    abstract class OnPinEntryListenerStub extends Binder implements
            OnPinEntryListener {
        /**
         * These numbers are the wire contract; the sending side must use the same code for each
         * method, or calls reach the wrong callback.
         */
        static final int TRANSACTION_onKeyEvent = 1;
        static final int TRANSACTION_onPinBlockResult = 2;
        static final int TRANSACTION_onCancel = 3;
        static final int TRANSACTION_onError = 4;

        public OnPinEntryListenerStub() {
            // Binds this object to the descriptor string, so a local caller can get this same
            // object back from the descriptor.
            attachInterface(this, "com.brirara.apiservice.aidl.pinpad.OnPinEntryListener");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code,
                                  Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with the same string used in
                // attachInterface.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.brirara.apiservice.aidl.pinpad.OnPinEntryListener"); //$NON-NLS-1$
                    return true;
                case TRANSACTION_onKeyEvent:
                    // Checks that the incoming data names this interface's descriptor before any
                    // argument is read.
                    data.enforceInterface("com.brirara.apiservice.aidl.pinpad.OnPinEntryListener"); //$NON-NLS-1$
                    int keyType = data.readInt();
                    int keyCode = data.readInt();
                    this.onKeyEvent(keyType, keyCode);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onPinBlockResult:
                    data.enforceInterface("com.brirara.apiservice.aidl.pinpad.OnPinEntryListener"); //$NON-NLS-1$
                    byte[] pinBlock = data.createByteArray();
                    // The boolean travels as an int: any non-zero value means no PIN was entered,
                    // 0 means a PIN block is present.
                    boolean isNoPin = data.readInt() != 0;
                    this.onPinBlockResult(pinBlock, isNoPin);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onCancel:
                    data.enforceInterface("com.brirara.apiservice.aidl.pinpad.OnPinEntryListener"); //$NON-NLS-1$
                    this.onCancel();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface("com.brirara.apiservice.aidl.pinpad.OnPinEntryListener"); //$NON-NLS-1$
                    int errCode = data.readInt();
                    this.onError(errCode);
                    reply.writeNoException();
                    return true;
            }
            // Any code other than 1 to 4 and the descriptor query is passed to Binder's default
            // handling.
            return super.onTransact(code, data, reply, flags);
        }

    }
}
