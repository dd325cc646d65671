/*
 * Runs the phase after the host's online reply. It maps the host result to a kernel action,
 * gathers issuer data for six fixed tags through HEMVCbk and imports them with
 * importOnlineProcStatus, and may store script results as tag 1F0D. It then polls until
 * EMVListener sets wasFinished or a non-zero last error, and turns the refuse and approve flags
 * into a one-byte result. The three static flags are shared with EMVListener's callback threads.
 * They only go back to false through clear(), so a stale wasFinished from an earlier transaction
 * would let the wait end at once.
 */
package br.com.talrezo.sunmi.ppcomp.hemv;

import android.os.RemoteException;

import java.util.Arrays;
import java.util.List;

public class HEMVCompletion {

    private static final int HEMV_RESULT_DENIED = 0x00;
    private static final int HEMV_RESULT_APPROVED = 0x01;
    /**
     * Kernel action codes passed as the first argument of importOnlineProcStatus.
     */
    private static final int HEMVACT_ONL_DENY = 0;
    private static final int HEMVACT_ONL_APPR = 1;
    private static final int HEMVACT_UNAB_ONL = 2;

    /**
     * These are volatile because EMVListener writes them from binder threads while execute polls
     * them on another thread.
     */
    private static volatile boolean wasFinished = false;
    private static volatile boolean wasTransRefuse = false;
    private static volatile boolean wasTransApproved = false;


    // Issuer data passed back to the kernel after the online step
    private static final List<Integer> hostData = Arrays.asList(
            0x91,
            0x8A,
            0x1F03,
            0x71,
            0x72,
            0x89
    );

    public static void clear() {
        wasFinished     = false;
        wasTransRefuse  = false;
        wasTransApproved = false;

    }

    //====================================================================
    public static int execute(int internalOnlineResultCode, byte[] cbuResponseCode){

        int kernelResultCode;

        HEMVLog.show("<HEMVCompletion.execute>");
        HEMVLog.setLevel('+');

        new StringBuilder().append("Online Result = (").append(internalOnlineResultCode).append(")");
        HEMVLog.show("Online Result = %d",  internalOnlineResultCode);

        // Only 1 and 2 are special; any other value, 0 included, becomes HEMVACT_ONL_APPR (1).
        switch(internalOnlineResultCode) {
            case 1: // Online denied
                kernelResultCode = HEMVACT_ONL_DENY;
                break;
            case 2: // Unable to go online
                kernelResultCode = HEMVACT_UNAB_ONL;
                break;
            default: // Online approved
                kernelResultCode = HEMVACT_ONL_APPR;
                break;
        }



        // Get issuer data and set into the kernel =========================================
        {
            HEMVLog.show("Getting Online data...");

            HEMVCbk cbk = new HEMVCbk();
            // The two arrays are parallel and sized to hostData (six entries), so index i pairs a
            // tag with its value.
            String tagArray[] = new String[hostData.size()];
            String valArray[] = new String[hostData.size()];
            byte   data[] = null;
            boolean hasT71 = false;
            boolean hasT72 = false;


            for (int i = 0; i < hostData.size(); i++) {
                int tag = hostData.get(i).intValue();

                data = cbk.onGetTermData(tag);

                // A tag becomes at least two uppercase hex digits: 0x8A gives "8A" and 0x1F03
                // gives "1F03".
                tagArray[i] = String.format("%02X", tag);
                // Missing data is sent as an empty string, not skipped, so every tag still reaches
                // the kernel.
                valArray[i] = (null != data ? HEMVUtils.bytes2HexStr(data) : "");

                HEMVLog.setLevel('+');
                HEMVLog.show("update - tag = %-8.8s value = %s", tagArray[i], valArray[i]);
                HEMVLog.setLevel('-');

                // hasT71 and hasT72 record which script templates the host returned; later they
                // decide whether script results are built and which halves are kept.
                if (tag == 0x71 && null != data)
                    hasT71 = true;

                if (tag == 0x72 && null != data)
                    hasT72 = true;
            }


            try {
                byte outputData[] = new byte[1024];
                int returnVal = 0;

                returnVal = SunMi.sdk.emv.importOnlineProcStatus(kernelResultCode, tagArray, valArray, outputData);

                new StringBuilder().append("Kernel response status = (").append(returnVal).append(")");
                HEMVLog.show("Kernel response status = %d", returnVal);

                // On a negative status, the output is taken from tag DF51 instead and returnVal
                // becomes its length. If DF51 is null, returnVal stays negative and the script
                // step is skipped.
                if(returnVal < 0){
                    HEMVTags tmpTags = new HEMVTags();
                    outputData = tmpTags.get(0xDF51);

                    if(null != outputData){
                        returnVal = outputData.length;

                        if (returnVal > 0)
                            HEMVLog.showHex("Output data from kernel DF51=", outputData);
                        else
                            HEMVLog.show("Output data from kernel DF51=%d", outputData.length);
                    }
                    else
                        HEMVLog.show("Output data from kernel DF51=NULL");
                }

                if (returnVal > 0) {
                    HEMVLog.showHex("Output data from kernel", outputData, returnVal);

                    // Get script results from the kernel
                    if (10 == returnVal && (hasT71 || hasT72)) {
                        HEMVLog.show("Building script results...");

                        // First five bytes belong to template 71, the last five to template 72
                        byte scriptResults[] = Arrays.copyOfRange(outputData, hasT71 ? 0 : 5, hasT72 ? 10 : 5);

                        HEMVTags tags = new HEMVTags();
                        tags.set(0x1F0D, scriptResults);
                    }
                }

                HEMVLog.show("Waiting transaction result...");

                {
                    // The loop checks every SunMi.mySleep(1) and leaves only when a non-zero last
                    // error or wasFinished appears.
                    while(true)
                    {
                        if (HEMVRetCode.getLastError() != 0) {
                            new StringBuilder().append("HEMVRetCode.getLastError()=(").append(HEMVRetCode.getLastError()).append(")");
                            HEMVLog.show("HEMVRetCode.getLastError()=(%d)", HEMVRetCode.getLastError());
                            break;
                        }
                        if (wasFinished) {
                            HEMVLog.show("wasFinished");
                            break;
                        }

                        SunMi.mySleep(1);
                    }
                }
            }
            catch (RemoteException e ) { }
        }

        // The caller's array must have at least one element, because the result byte goes into
        // index 0.
        cbuResponseCode[0] = getTRNResult();
        int iLastError = HEMVRetCode.getLastError();

        // A refusal counts as a normal completion, so any error recorded alongside it is
        // discarded.
        if(true == wasTransRefuse){
            new StringBuilder().append("wasTransRefuse(iLastError=(").append(iLastError).append(")");
            HEMVLog.show("wasTransRefuse(iLastError=(%d)->(0)", iLastError);
            iLastError = 0;
        }

        HEMVLog.show("TRN Result (Second GenAC) = [%02X]", (byte) cbuResponseCode[0]);
        HEMVLog.show("Return = %d", iLastError);
        HEMVLog.setLevel('-');
        HEMVLog.show("</HEMVCompletion.execute>");

        // Only negative errors are reported: -5 returns -5, while 3 returns 0.
        return (iLastError<0 ? iLastError : 0);
    }

    //====================================================================

    private static byte getTRNResult(){
        // Refusal wins over approval. When neither flag is set, the result stays 0x00, the same
        // value as HEMV_RESULT_DENIED.
        byte result = 0x00;

        {
            if (true == wasTransRefuse) {
                HEMVLog.show("COMPLETION -> getTRNResult (HEMV_RESULT_DENIED=(%d))", (byte) result);
            } else if (true == wasTransApproved) {
                result = (byte) HEMV_RESULT_APPROVED;
                HEMVLog.show("COMPLETION -> getTRNResult (HEMV_RESULT_APPROVED=(%d))", (byte) result);
            }
        }

        new StringBuilder().append("getTRNResult=(").append(result).append(")");
        return result;
    }

    //====================================================================

    public static void kernelFinished(){
        wasFinished = true;
    }

    //====================================================================

    public static void kernelTransApproved(){
        HEMVLog.show("COMPLETION->kernelTransApproved");
        wasTransApproved = true;
    }

    //====================================================================

    public static void kernelTransRefuse(){
        HEMVLog.show("COMPLETION->kernelTransRefuse");
        wasTransRefuse = true;
    }
}
