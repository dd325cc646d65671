// Stand-in for the device vendor's card reader options
// (com.sunmi.pay.hardware.aidlv2.readcard.ReadCardOptV2): finds the card the run holds in the
// contactless field (PayTerminal.card, a Mifare Classic 1K) and reads, writes and computes on its
// blocks after the sector is authenticated with the key stored in its trailer. Results: 0 or the
// byte count on success, NO_CARD, AUTH_FAILED, NOT_AUTHENTICATED or NOT_VALUE_BLOCK.
package com.sunmi.pay.hardware.aidlv2.readcard;

import android.os.RemoteException;

import br.com.mibeza.posservice.ContactlessCard;

import codec.tlv.ByteUtils;

import com.sunmi.pay.hardware.aidl.AidlConstants;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import sunmi.paylib.PayTerminal;

public class ReadCardOptV2 {
    public static final int NO_CARD = -2001;
    public static final int AUTH_FAILED = -2002;
    public static final int NOT_AUTHENTICATED = -2003;
    public static final int NOT_VALUE_BLOCK = -2004;
    private static final int CONTACTLESS = AidlConstants.CardType.NFC.getValue()
            | AidlConstants.CardType.MIFARE.getValue();

    private final PayTerminal terminal;
    private ContactlessCard found;
    private int authenticatedSector = -1;

    public ReadCardOptV2(PayTerminal terminal) {
        this.terminal = terminal;
    }

    /** Answers at once: the card in the field, or a search that ends with no card. */
    public void checkCard(int cardType, CheckCardCallbackV2 callback, int timeout) throws RemoteException {
        found = (cardType & CONTACTLESS) != 0 ? terminal.card : null;
        authenticatedSector = -1;
        if (found == null) {
            callback.onError(NO_CARD, "No card found in " + timeout + " s");
        } else {
            callback.findRFCard(ByteUtils.bytesToHex(found.uid));
        }
    }

    public void cancelCheckCard() throws RemoteException {
    }

    public int cardOff(int cardType) throws RemoteException {
        found = null;
        authenticatedSector = -1;
        return 0;
    }

    /** keyType 0 is key A, 1 key B. */
    public int mifareAuth(int keyType, int block, byte[] key) throws RemoteException {
        authenticatedSector = -1;
        if (found == null) {
            return NO_CARD;
        }
        int sector = block / 4;
        byte[] stored = keyType == 0 ? found.keyA(sector) : found.keyB(sector);
        if (!Arrays.equals(stored, key)) {
            return AUTH_FAILED;
        }
        authenticatedSector = sector;
        return 0;
    }

    private int reachable(int block) {
        if (found == null) {
            return NO_CARD;
        }
        return block / 4 == authenticatedSector ? 0 : NOT_AUTHENTICATED;
    }

    public int mifareReadBlock(int block, byte[] data) throws RemoteException {
        int status = reachable(block);
        if (status != 0) {
            return status;
        }
        byte[] content = found.getBlock(block);
        System.arraycopy(content, 0, data, 0, Math.min(data.length, content.length));
        return content.length;
    }

    public int mifareWriteBlock(int block, byte[] data) throws RemoteException {
        int status = reachable(block);
        if (status == 0) {
            found.setBlock(block, data);
        }
        return status;
    }

    /** value: the amount, little endian. */
    public int mifareIncValue(int block, byte[] value) throws RemoteException {
        return addValue(block, littleEndian(value));
    }

    public int mifareDecValue(int block, byte[] value) throws RemoteException {
        return addValue(block, -littleEndian(value));
    }

    private static int littleEndian(byte[] value) {
        return ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    private int addValue(int block, int amount) {
        int status = reachable(block);
        if (status != 0) {
            return status;
        }
        if (!found.isValueBlock(block)) {
            return NOT_VALUE_BLOCK;
        }
        found.setValue(block, found.getValue(block) + amount);
        return 0;
    }
}
