// Stand-in for the device service's contactless reader module: searches the card held in the
// contactless field (the reader stand-ins' ContactlessCard, a Mifare Classic 1K) and runs the block
// commands on it through the reader stand-ins' Mifare Classic commands (MifareService), answering
// with this reader's status codes: 0 ok, 139 bad parameter (block out of range, data not 16 bytes,
// not a value block), 163 authentication failed or sector not authenticated, 165 no active card,
// 167 no card before the search timed out. Value commands are held in the reader's transfer buffer
// until transfer names the block that receives the result, and are checked then.
package com.brirara.apiservice;

import android.os.IBinder;
import android.os.RemoteException;

import br.com.mibeza.posservice.ContactlessCard;
import br.com.mibeza.posservice.ContactlessField;
import br.com.mibeza.posservice.MifareService;

import com.brirara.apiservice.aidl.data.BytesValue;
import com.brirara.apiservice.aidl.rfreader.OnPassAndActiveListener;
import com.brirara.apiservice.aidl.rfreader.URFReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RFReader extends URFReader.Stub {
    public static final int OK = 0;
    public static final int PARAM_ERROR = 139;
    public static final int AUTH_ERROR = 163;
    public static final int NO_CARD = 165;
    public static final int TIMEOUT = 167;

    private final ContactlessField field;
    private final MifareService mifare;
    private ContactlessCard active;
    /** The pending value command: operation, source block, value. */
    private int[] transferBuffer;

    public RFReader(ContactlessField field) {
        this.field = field;
        mifare = new MifareService(field);
        attachInterface(this, URFReader.class.getName());
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /** The card's answer to activation: the uid's length, the uid, then its attributes. */
    @Override
    public void searchCard(OnPassAndActiveListener listener) throws RemoteException {
        mifare.open();
        if (mifare.detectWithMode(0) != MifareService.OK) {
            listener.onFail(TIMEOUT);
            return;
        }
        ContactlessCard card = active = field.card;
        byte[] answer = new byte[1 + card.uid.length + card.attributes.length];
        answer[0] = (byte) card.uid.length;
        System.arraycopy(card.uid, 0, answer, 1, card.uid.length);
        System.arraycopy(card.attributes, 0, answer, 1 + card.uid.length, card.attributes.length);
        listener.onActivate(answer);
    }

    /** A search answers at once, so there is none left to stop. */
    @Override
    public void stopSearch() {
    }

    @Override
    public byte[] getCardSerialNo(byte[] responseData) {
        return Arrays.copyOfRange(responseData, 1, 1 + responseData[0]);
    }

    @Override
    public int authBlock(int blockNo, int keyType, byte[] key) {
        if (keyType != 1 && keyType != 2) {
            return PARAM_ERROR;
        }
        return status(mifare.authenticate(blockNo, keyType == 1 ? 0x41 : 0x42, key, active == null ? null : active.uid));
    }

    @Override
    public int readBlock(int blockNo, BytesValue data) {
        List<Byte> response = new ArrayList<>();
        int status = status(mifare.read(blockNo, response));
        if (status == OK) {
            data.value = new byte[response.size()];
            for (int i = 0; i < data.value.length; i++) {
                data.value[i] = response.get(i);
            }
        }
        return status;
    }

    @Override
    public int writeBlock(int blockNo, byte[] data) {
        return status(mifare.write(blockNo, data));
    }

    @Override
    public int increaseValue(int blockNo, int value) {
        return hold(MifareService.INCREMENT, blockNo, value);
    }

    @Override
    public int decreaseValue(int blockNo, int value) {
        return hold(MifareService.DECREMENT, blockNo, value);
    }

    @Override
    public int restore(int blockNo) {
        return hold(MifareService.RESTORE, blockNo, 0);
    }

    @Override
    public int transfer(int blockNo) {
        int[] pending = transferBuffer;
        transferBuffer = null;
        return pending == null ? PARAM_ERROR : status(mifare.operate(pending[0], pending[1], blockNo, pending[2]));
    }

    @Override
    public void halt() {
        mifare.close();
        active = null;
        transferBuffer = null;
    }

    /** Holds the command for transfer, which runs and checks it. */
    private int hold(int operation, int blockNo, int value) {
        transferBuffer = new int[] {operation, blockNo, value};
        return OK;
    }

    private static int status(int mifareStatus) {
        switch (mifareStatus) {
            case MifareService.OK:
                return OK;
            case MifareService.AUTHENTICATION_ERROR:
                return AUTH_ERROR;
            case MifareService.NOT_OPEN:
                return NO_CARD;
            default:
                return PARAM_ERROR;
        }
    }
}
