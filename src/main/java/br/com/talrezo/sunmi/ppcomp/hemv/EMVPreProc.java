/*
 * Prepares the EMV kernel before a chip transaction. It checks for card type 2 (IC), enables the
 * optOnlineRes terminal option, adjusts tags through fresh HEMVTags instances and starts the
 * kernel with initEmvProcess. It always returns 0; only a RemoteException from initEmvProcess
 * escapes.
 */
package br.com.talrezo.sunmi.ppcomp.hemv;

import android.os.Bundle;
import android.os.RemoteException;

import br.com.talrezo.sunmi.ppcomp.CheckCard;

public class EMVPreProc {

    public EMVPreProc() {
    }

    public int execute() throws RemoteException {

        CheckCard.checkFor(2 /* IC */, 1000);

        try {
            Bundle bundle1 = new Bundle();
            bundle1.putBoolean("optOnlineRes", true);
            SunMi.sdk.emv.setTermParamEx(bundle1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        HEMVTags  tags = null;

        tags = new HEMVTags();
        tags.set(0x9F40, HEMVUtils.hexStr2Bytes("FF00F0F001"));  // Additional terminal capabilities

        tags = new HEMVTags();
        tags.disableTagProp("DF01");
        tags.disableTagProp("9F53");

        SunMi.sdk.emv.initEmvProcess();

        tags = new HEMVTags();
        tags.set(0x5F2A, HEMVUtils.hexStr2Bytes("0986"));  // Transaction currency code

        return 0;
    }

}
