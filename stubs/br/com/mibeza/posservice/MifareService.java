// Stand-in for the terminal's Mifare Classic reader service (package br.com.mibeza.systemservice,
// bound with IMifareService.BIND_ACTION): reads, writes and computes on the card in the field, after
// a sector is authenticated with the key stored in its trailer. Status codes are the reader's:
// 0 ok, -1 reader not open, 62534 no card before the timeout, 65334 authentication failed,
// 65336 the card refused the command (NACK).
package br.com.mibeza.posservice;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MifareService extends IMifareService.Stub {
    public static final int OK = 0;
    public static final int NOT_OPEN = -1;
    public static final int TIMEOUT = 62534;
    public static final int AUTHENTICATION_ERROR = 65334;
    public static final int NACK = 65336;
    public static final int INCREMENT = 0x2B;
    public static final int DECREMENT = 0x2D;
    public static final int RESTORE = 0x3E;

    private final ContactlessField field;
    private boolean open;
    private ContactlessCard detected;
    private int authenticatedSector = -1;

    public MifareService(ContactlessField field) {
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
        authenticatedSector = -1;
        return OK;
    }

    @Override
    public int detectWithMode(int mode) {
        if (!open) {
            return NOT_OPEN;
        }
        detected = field.card;
        authenticatedSector = -1;
        return detected == null ? TIMEOUT : OK;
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

    /** authMode 0x41 uses key A, 0x42 key B; a failed authentication leaves no sector open. */
    @Override
    public int authenticate(int blockIndex, int authMode, byte[] key, byte[] uid) {
        int status = reachable(blockIndex);
        if (status != OK) {
            return status;
        }
        int sector = blockIndex / 4;
        // Key B is accepted here whatever the sector's access bits say, while a Mifare Classic
        // card refuses key B for authentication in a sector whose access bits let key B be read.
        byte[] stored = authMode == 0x41 ? detected.keyA(sector) : authMode == 0x42 ? detected.keyB(sector) : null;
        authenticatedSector = -1;
        if (stored == null || !Arrays.equals(uid, detected.uid) || !Arrays.equals(stored, key)) {
            return AUTHENTICATION_ERROR;
        }
        authenticatedSector = sector;
        return OK;
    }

    /** A trailer reads with key A masked, as on the card. */
    @Override
    public int read(int blockIndex, List response) {
        int status = authenticated(blockIndex);
        if (status != OK) {
            return status;
        }
        byte[] data = detected.getBlock(blockIndex);
        if (ContactlessCard.isTrailer(blockIndex)) {
            Arrays.fill(data, 0, 6, (byte) 0);
        }
        for (byte b : data) {
            response.add(b);
        }
        return OK;
    }

    @Override
    public int write(int blockIndex, byte[] data) {
        int status = authenticated(blockIndex);
        if (status != OK) {
            return status;
        }
        // The trailer's access bits are never checked, so any block but block 0 of the
        // authenticated sector, trailer included, takes any 16 bytes, while a Mifare Classic card
        // writes a block only where those access bits allow it.
        if (blockIndex == 0 || data == null || data.length != 16) {
            return NACK;
        }
        detected.setBlock(blockIndex, data);
        return OK;
    }

    /** Increment, decrement or restore the value block sourceBlock into destinationBlock. */
    @Override
    public int operate(int operation, int sourceBlock, int destinationBlock, int value) {
        int status = authenticated(sourceBlock);
        if (status == OK) {
            status = authenticated(destinationBlock);
        }
        if (status != OK) {
            return status;
        }
        if (!detected.isValueBlock(sourceBlock) || ContactlessCard.isTrailer(destinationBlock) || destinationBlock == 0) {
            return NACK;
        }
        int current = detected.getValue(sourceBlock);
        switch (operation) {
            case INCREMENT:
                detected.setValue(destinationBlock, current + value);
                return OK;
            case DECREMENT:
                detected.setValue(destinationBlock, current - value);
                return OK;
            case RESTORE:
                detected.setValue(destinationBlock, current);
                return OK;
            default:
                return NACK;
        }
    }

    private int reachable(int blockIndex) {
        if (!open) {
            return NOT_OPEN;
        }
        if (detected == null || detected != field.card || blockIndex < 0 || blockIndex >= ContactlessCard.BLOCKS) {
            return NACK;
        }
        return OK;
    }

    private int authenticated(int blockIndex) {
        int status = reachable(blockIndex);
        return status == OK && blockIndex / 4 != authenticatedSector ? AUTHENTICATION_ERROR : status;
    }
}
