// Stand-in for the terminal's Cipurse reader service (package br.com.mibeza.systemservice, bound
// with ICipurseService.BIND_ACTION): detects a card in the field that holds Cipurse applications and
// answers ISO 7816 APDUs: SELECT by name (00 A4 04 00) of one of its applications gives 9000, of
// another 6A82; other instructions give 6D00. Status codes: 0 ok, -1 reader not open or no card.
package br.com.mibeza.posservice;

import android.os.Bundle;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CipurseService extends ICipurseService.Stub {
    public static final int OK = 0;
    public static final int NO_CARD = -1;

    private final ContactlessField field;
    private boolean open;
    private ContactlessCard detected;

    public CipurseService(ContactlessField field) {
        this.field = field;
    }

    @Override
    public int open() {
        open = true;
        return OK;
    }

    @Override
    public int close() {
        open = false;
        detected = null;
        return OK;
    }

    @Override
    public int detect() {
        ContactlessCard card = field.card;
        detected = open && card != null && !card.cipurseApplications.isEmpty() ? card : null;
        return detected == null ? NO_CARD : OK;
    }

    @Override
    public int detectWithMode(String mode) {
        return detect();
    }

    @Override
    public Map getCardInfo() {
        Map<String, Object> info = new HashMap<>();
        if (detected != null) {
            info.put(INFO_CARD_TYPE, detected.type);
            info.put(INFO_CARD_CHANNEL, 0);
            info.put(INFO_CARD_SERIAL, detected.uid.clone());
            info.put(INFO_CARD_ATTRIBUTES, detected.attributes.clone());
        }
        return info;
    }

    @Override
    public Bundle getCardInfoBundle() {
        Bundle bundle = new Bundle();
        if (detected != null) {
            bundle.putInt(INFO_CARD_TYPE, detected.type);
            bundle.putInt(INFO_CARD_CHANNEL, 0);
            bundle.putByteArray(INFO_CARD_SERIAL, detected.uid.clone());
            bundle.putByteArray(INFO_CARD_ATTRIBUTES, detected.attributes.clone());
        }
        return bundle;
    }

    /** 1 while a card is detected, else 0. */
    @Override
    public int getCurrentOperation() {
        return detected != null ? 1 : 0;
    }

    @Override
    public int transmitApdu(byte[] apdu, List response) {
        byte[] answer = answer(apdu);
        if (answer == null) {
            return NO_CARD;
        }
        for (byte b : answer) {
            response.add(b);
        }
        return OK;
    }

    @Override
    public int transmitApduBundle(byte[] apdu, Bundle response) {
        byte[] answer = answer(apdu);
        if (answer == null) {
            return NO_CARD;
        }
        response.putByteArray(BUNDLE_RESULT, answer);
        return OK;
    }

    /** The card takes no frames outside ISO 7816 APDUs. */
    @Override
    public int transmitRawCmd(byte[] command, List response) {
        return transmitApdu(command, response);
    }

    @Override
    public int transmitRawCmdBundle(byte[] command, Bundle response) {
        return transmitApduBundle(command, response);
    }

    private byte[] answer(byte[] apdu) {
        if (!open || detected == null || detected != field.card) {
            return null;
        }
        if (apdu == null || apdu.length < 4) {
            return new byte[] {0x67, 0x00};
        }
        // Only INS and P1 are checked here, so CLA and P2 are ignored and every instruction other
        // than a select by name gets 6D00, while a Cipurse card carries out its own other
        // commands, such as reading its files, rather than refusing them.
        if (apdu[1] != (byte) 0xA4 || apdu[2] != 0x04) {
            return new byte[] {0x6D, 0x00};
        }
        int length = apdu.length > 4 ? apdu[4] & 0xFF : 0;
        if (apdu.length < 5 + length) {
            return new byte[] {0x67, 0x00};
        }
        byte[] name = Arrays.copyOfRange(apdu, 5, 5 + length);
        for (byte[] application : detected.cipurseApplications) {
            if (Arrays.equals(application, name)) {
                return new byte[] {(byte) 0x90, 0x00};
            }
        }
        return new byte[] {0x6A, (byte) 0x82};
    }
}
