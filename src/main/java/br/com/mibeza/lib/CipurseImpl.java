/*
 * Drives a CIPURSE contactless card through a CipurseRemote obtained from ServiceDeviceProvider.
 * enableReaderForDirectChip reopens the reader and polls until a card answers, transmitApdu
 * exchanges hex-encoded APDUs over the same remote, and powerOff closes the reader.
 */
package br.com.mibeza.lib;

import android.content.Context;

import br.com.mibeza.api.cipurse.Cipurse;
import br.com.mibeza.lib.provider.ServiceDeviceProvider;
import br.com.mibeza.lib.service.remotes.CipurseRemote;
import br.com.mibeza.lib.utils.HexUtil;

import hex.HexUtil2;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CipurseImpl extends Cipurse {

    public static final String TAG = "CipurseImpl";
    private static final boolean DEBUG = false;

    private final CipurseRemote cipurseRemote;
    private Context mContext;

    /**
     * Return codes of enableReaderForDirectChip: 0 when detect() reports a card, -1 when every
     * attempt passes without one.
     */
    private final int TIMEOUT = -1;
    private final int CARD_DETECTED = 0;

    public CipurseImpl(Context context) {
        ServiceDeviceProvider serviceDeviceProvider = new ServiceDeviceProvider();
        serviceDeviceProvider.connect(context);
        this.cipurseRemote = serviceDeviceProvider.getCipurse();
    }

    /**
     *  Converte a lista passada em array de bytes
     *
     * @param buffer lista de bytes
     * @return array de bytes
     */
    private byte[] toPrimitiveArray(@NotNull List<Byte> buffer) {
        byte[] transfBuf = new byte[buffer.size()];
        for (int i = 0; i < buffer.size(); i++) {
            transfBuf[i] = buffer.get(i);
        }
        return transfBuf;
    }

    @Override
    public int enableReaderForDirectChip(int timeout) {
        // Timeout em milissegundos
        int timeout_ms = timeout * 1000;

        // Closing before opening starts each detection from a freshly opened reader, even if an
        // earlier session left it open.
        cipurseRemote.close();
        cipurseRemote.open();

        /*
         * Número de tentativas, a cada 50ms: 0,492 * timeout_ms / 50
         */
        for (int i = 0; i < (timeout_ms * 0.492) / 50; i++) {
            // The timeout is in seconds; 10 gives 10000 * 0.492 / 50 = 98.4, so i runs 0 to 98, 99
            // attempts with 50 ms sleeps; a zero or negative timeout makes no attempt and returns
            // -1.
            int ret = cipurseRemote.detect();
            if (ret == CARD_DETECTED) {
                return CARD_DETECTED;
            }
            HexUtil2.sleep(50);
        }
        cipurseRemote.close();
        return TIMEOUT;
    }

    @Override
    public void powerOff() {
        cipurseRemote.close();
    }

    @Override
    public String transmitApdu(String apduRequestHexString) {
        byte[] apduReq = HexUtil2.hexToBytes(apduRequestHexString);
        int result;
        ArrayList<Byte> apduResp = new ArrayList<Byte>();

        // Whatever status comes back, the returned hex string is built only from the bytes the
        // remote appended to apduResp.
        result = cipurseRemote.transmitApdu(apduReq, apduResp);
        byte[] recArray = toPrimitiveArray(apduResp);
        return HexUtil.toHexString(recArray);
    }
}
