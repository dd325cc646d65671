/*
 * Receives the EMV kernel's callbacks from the Sunmi payment SDK. Each callback is routed to the
 * static hooks of HEMVProcess, HEMVSelect or HEMVCompletion, or is answered at once through
 * SunMi.sdk.emv. Certificate, signature and data-exchange requests are all acknowledged with
 * status 0, and their inputs are never inspected. onTransResult turns the kernel's result code
 * into approve, refuse and finish flags plus a last-error entry in HEMVRetCode, and those are what
 * end the wait loop in HEMVCompletion.execute. Because this is a binder stub, its methods run on
 * the SDK's binder threads, not on the thread that started the transaction.
 */
package br.com.talrezo.sunmi.ppcomp.hemv;

import android.os.RemoteException;

import com.sunmi.pay.hardware.aidl.AidlConstants;
import com.sunmi.pay.hardware.aidlv2.bean.EMVCandidateV2;
import com.sunmi.pay.hardware.aidlv2.emv.EMVListenerV2;

import java.util.List;

public class EMVListener extends EMVListenerV2.Stub {
    @Override
    public void onRequestShowPinPad(int pinType, int remainTimes) {
        new StringBuilder().append("@ SunMi CBK - onRequestShowPinPad (").append(pinType).append(")");
        HEMVLog.show("@ SunMi CBK - onRequestSignature (pinType=%d, remainTimes=%d)", pinType, remainTimes);
        // PIN entry itself is left to HEMVProcess, which gets the PIN type and the
        // remaining-attempts count unchanged.
        HEMVProcess.kernelRequestPIN(pinType, remainTimes);
    }

    @Override
    public void onCertVerify(int certType, String certInfo) throws RemoteException {
        new StringBuilder().append("@ SunMi CBK - onCertVerify - certType: (").append(certType).append(")");
        HEMVLog.show("@ SunMi CBK - onCertVerify - certType: %d, certInfo: %s", certType, certInfo);
        // Every certificate check is answered with status 0, whatever certType and certInfo hold.
        SunMi.sdk.emv.importCertStatus(0);
    }

    @Override
    public void onOnlineProc() {
        HEMVLog.show("@ SunMi CBK - onOnlineProc - kernelRequestGoOnline");
        HEMVProcess.kernelRequestGoOnline();
    }

    @Override
    public void onRequestSignature() throws RemoteException {
        HEMVLog.show("@ SunMi CBK - onRequestSignature");
        SunMi.sdk.emv.importSignatureStatus(0);
    }

    @Override
    public void onCardDataExchangeComplete() throws RemoteException {
        HEMVLog.show("@ SunMi CBK - onCardDataExchangeComplete - ");
        SunMi.sdk.emv.importDataExchangeStatus(0);
    }

    @Override
    public void onTransResult(int code, String desc) throws RemoteException {

        new StringBuilder().append("@ SunMi CBK - onTransResult - code: (").append(code).append(")");
        HEMVLog.show("@ SunMi CBK - onTransResult - code: %d, desc: %s", code, desc);

        // Codes 1 and 2 only notify HEMVProcess. Codes 5 and 6 set the approve or refuse flag in
        // HEMVCompletion and then wasFinished, which releases its wait loop. Code 0 only finishes.
        // In all of these cases the last error is recorded as 0.
        switch (code){
            case 1:
                HEMVProcess.kernelTransApproved();
                HEMVProcess.kernelRequestOffline();
                HEMVRetCode.setLastErrorCode(0, desc);
                break;

            case 2:
                HEMVProcess.kernelTransRefuse();
                HEMVProcess.kernelRequestOffline();
                HEMVRetCode.setLastErrorCode(0, desc);
                break;

            case 6:
                HEMVCompletion.kernelTransRefuse();
                HEMVCompletion.kernelFinished();
                HEMVRetCode.setLastErrorCode(0, desc);
                break;

            case 5:
                HEMVCompletion.kernelTransApproved();
                HEMVCompletion.kernelFinished();
                HEMVRetCode.setLastErrorCode(0, desc);
                break;

            case 0:
                HEMVCompletion.kernelFinished();
                HEMVRetCode.setLastErrorCode(0, desc);
                break;

            default:
                // Any unlisted code powers off the IC card and is stored as the last error. A
                // non-zero value there also ends the wait loop in HEMVCompletion.execute.
                SunMi.sdk.card.cardOff(AidlConstants.CardType.IC.getValue());
                HEMVLog.show("@ SunMi CBK - onTransResult - cardOff");

                // For -4000 the refuse flag is set in both classes. HEMVCompletion.execute then
                // returns byte 0x00 and resets its error to 0, so it returns 0 instead of -4000.
                if(code == -4000){
                    HEMVProcess.kernelTransRefuse();
                    HEMVCompletion.kernelTransRefuse();

                }

                HEMVRetCode.setLastErrorCode(code, desc);
        }
    }

    @Override
    public void onWaitAppSelect(List<EMVCandidateV2> appNameList, boolean isFirstSelect) {
        HEMVLog.show("@ SunMi CBK - onWaitAppSelect");
        HEMVSelect.kernelSetCandidateList(appNameList, isFirstSelect);
    }

    @Override
    public void onAppFinalSelect(String tag9F06Value) {

        // A null AID is only logged differently; it is still forwarded to HEMVSelect.
        if(tag9F06Value != null){
            new StringBuilder().append("@ SunMi CBK - onAppFinalSelect (").append(tag9F06Value).append(")");
            HEMVLog.show("@ SunMi CBK - onAppFinalSelect (tag9F06Value=%s)", tag9F06Value);

        } else
            HEMVLog.show("@ SunMi CBK - onAppFinalSelect (tag9F06Value=null)");

        HEMVSelect.kernelSetAppSelected(tag9F06Value);
    }

    @Override
    public void onConfirmCardNo(String cardNo) {
        HEMVLog.show("@ SunMi CBK - onConfirmCardNo");
        HEMVSelect.kernelInitiateWasMade(cardNo);
    }

    @Override
    public void onRequestDataExchange(String cdolData) {
        HEMVLog.show("@ SunMi CBK - onRequestDataExchange - cardNo: %s", cdolData);
    }

    @Override
    public void onTermRiskManagement() {
        HEMVLog.show("@ SunMi CBK - onTermRiskManagement - nothing");
    }

    @Override
    public void onConfirmationCodeVerified() {
        HEMVLog.show("@ SunMi CBK - onConfirmationCodeVerified - ");
        // Besides the result codes 0, 5 and 6, this is the one other callback that sets
        // wasFinished.
        HEMVCompletion.kernelFinished();
    }
}
