package com.brirara.apiservice.aidl.emv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * The data callback handler of emv transaction(AIDL)
 *
 */
public interface EMVEventHandler extends IInterface {

    /**
     * Inputs pin offline
     */
    void onPinRequest();

    /**
     * Notifies card error
     * @param errorCode Error code
     */
    void onCardError(int errorCode);

    /**
     * Notifies current processing step
     *
     * @param step Processing step
     */
    void onProcessingStep(int step);

    /**
     * Give candidate list to app for selection
     *
     * @param isContinue If it is continue
     * @param list       Candidate list
     */
    void onCandidateList(boolean isContinue, List<CandidateAID> list);

    /**
     * Give transaction data to app
     * @param data Transaction data
     * @see TransData
     */
    void onTransData(TransData data);

    /**
     * Request application data according to the current node
     *
     * @param dataType Current data phase
     * @param data     The data from the service
     * @see #onDataReady(int, byte[])
     */
    void onDataRequest(int dataType, byte[] data);

    /**
     * Get onDataRequest result
     *
     * @param result Execute result
     * @param data   The data from the service
     */
    void onDataReady(int result, byte[] data);

    /**
     * Provide CVM method
     * @see CVMMethod
     */
    void onCvmMethod(CVMMethod cvmMethods);

    /**
     * Give transaction data to app
     * @param data Transaction data
     * @see TransData
     */
    void onTransDataStatus(int type, TransData data);

    /**
     * Give offline pin verify result
     * @param result Result
     * @param extData Extra data
     * @param caPublicKey the CA public key
     * @param verifyResult Verify result, sent back to the caller
     * @see OfflinePinVerifyResult
     */
    void onOfflinePinVerify(int result, byte[] extData, CAPublicKey caPublicKey, OfflinePinVerifyResult verifyResult);

    /**
     * Get transaction final data
     *
     * @param finalData Final data
     * @see FinalData
     */
    void onFinalData(FinalData finalData);

    /**
     * Get IC card read record
     *
     * @param cardRecord IC card read record
     * @see CardRecord
     */
    void onCardRecord(CardRecord cardRecord);

    /**
     * Receives the callbacks as binder transactions and dispatches each transaction code to the
     * matching method on this object.
     */
    abstract class Stub extends Binder implements EMVEventHandler {
        /**
         * This must equal the token the sending side writes. enforceInterface rejects any call
         * that carries a different token.
         */
        private static final String DESCRIPTOR = "com.brirara.apiservice.aidl.emv.EMVEventHandler";
        /**
         * The codes follow this list, not the order of the interface methods; for example,
         * onFinalData is +4 even though it is declared later. Renumbering breaks any sender built
         * against these values.
         */
        static final int TRANSACTION_onPinRequest = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onCardError = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onProcessingStep = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onCandidateList = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onFinalData = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onCardRecord = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_onCvmMethod = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_onTransData = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_onTransDataStatus = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_onOfflinePinVerify = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_onDataRequest = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_onDataReady = (IBinder.FIRST_CALL_TRANSACTION + 11);

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers binder's descriptor query with DESCRIPTOR, which identifies this
                // interface.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onPinRequest:
                    data.enforceInterface(DESCRIPTOR);
                    this.onPinRequest();
                    // Every handled call writes the no-exception header, so the sender can check
                    // whether a remote exception occurred.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onCardError:
                    data.enforceInterface(DESCRIPTOR);
                    onCardError(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onProcessingStep:
                    data.enforceInterface(DESCRIPTOR);
                    onProcessingStep(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onCandidateList:
                    data.enforceInterface(DESCRIPTOR);
                    // The boolean arrives as an int, where any nonzero value means true. The list
                    // is null if the sender wrote a null list.
                    onCandidateList(data.readInt() != 0, data.createTypedArrayList(CandidateAID.CREATOR));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFinalData:
                    data.enforceInterface(DESCRIPTOR);
                    FinalData finalData1 = null;
                    // Each Parcelable argument is preceded by a presence int. A value of 0 means
                    // null was sent, and the object's fields follow only when the int is nonzero.
                    if (data.readInt() != 0) {
                        finalData1 = FinalData.CREATOR.createFromParcel(data);
                    }
                    onFinalData(finalData1);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onCardRecord:
                    data.enforceInterface(DESCRIPTOR);
                    CardRecord cardRecord1 = null;
                    if (data.readInt() != 0) {
                        cardRecord1 = CardRecord.CREATOR.createFromParcel(data);
                    }
                    onCardRecord(cardRecord1);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onCvmMethod:
                    data.enforceInterface(DESCRIPTOR);
                    CVMMethod cvmMethod1 = null;
                    if (data.readInt() != 0) {
                        cvmMethod1 = CVMMethod.CREATOR.createFromParcel(data);
                    }
                    onCvmMethod(cvmMethod1);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onTransData:
                    data.enforceInterface(DESCRIPTOR);
                    TransData transData1 = null;
                    if (data.readInt() != 0) {
                        transData1 = TransData.CREATOR.createFromParcel(data);
                    }
                    onTransData(transData1);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onTransDataStatus:
                    data.enforceInterface(DESCRIPTOR);
                    // type is read before the presence flag, matching the order in which the
                    // sender writes them.
                    int type = data.readInt();

                    TransData transData;
                    if (0 != data.readInt()) {
                        transData = TransData.CREATOR.createFromParcel(data);
                    } else {
                        transData = null;
                    }
                    this.onTransDataStatus(type, transData);
                    reply.writeNoException();
                    return true;

                case TRANSACTION_onOfflinePinVerify:
                    data.enforceInterface(DESCRIPTOR);
                    int result = data.readInt();
                    // The order here is result, extData, presence flag, then key fields, and it
                    // must match the order the sender writes.
                    byte[] extData = data.createByteArray();
                    CAPublicKey caPublicKey = null;
                    if (0 != data.readInt()) {
                        caPublicKey = CAPublicKey.CREATOR.createFromParcel(data);
                    } else {
                        caPublicKey = null;
                    }
                    // info is an output argument: it is created here, filled in by the
                    // implementation and sent back in the reply. Nothing the sender passes for it
                    // is read.
                    OfflinePinVerifyResult info = new OfflinePinVerifyResult();
                    this.onOfflinePinVerify(result, extData, caPublicKey, info);
                    reply.writeNoException();
                    // info is never null at this point, so the flag is always 1.
                    reply.writeInt(1); //写入标志位，表示有内容序列化返回
                    // Flag value 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks this
                    // object as a return value.
                    info.writeToParcel(reply, 1);
                    return true;
                case TRANSACTION_onDataRequest:
                    data.enforceInterface(DESCRIPTOR);
                    onDataRequest(data.readInt(), data.createByteArray());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onDataReady:
                    data.enforceInterface(DESCRIPTOR);
                    onDataReady(data.readInt(), data.createByteArray());
                    reply.writeNoException();
                    return true;
            }
            // Unrecognised codes go to Binder's default handler.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
