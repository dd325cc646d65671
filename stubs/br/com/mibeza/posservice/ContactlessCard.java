// Stand-in for a contactless card in front of the terminal's reader (used by the Mifare and Cipurse
// reader stand-ins and the cashless service stand-in): a Mifare Classic 1K memory of 16 sectors of
// 4 blocks, each sector's last block holding key A, the access bits and key B, and the Cipurse
// applications the card answers to.
package br.com.mibeza.posservice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactlessCard {
    public static final int TYPE_MIFARE_CLASSIC = 2;
    public static final int TYPE_CIPURSE = 8;
    public static final int BLOCKS = 64;

    public final int type;
    public final byte[] uid;
    public final byte[] attributes;
    public final List<byte[]> cipurseApplications = new ArrayList<>();
    private final byte[][] blocks = new byte[BLOCKS][16];

    /** A blank card: transport keys FFFFFFFFFFFF and the manufacturer block built from the uid. */
    public ContactlessCard(int type, byte[] uid, byte[] attributes) {
        this.type = type;
        this.uid = uid.clone();
        this.attributes = attributes.clone();
        byte bcc = 0;
        for (byte b : uid) {
            bcc ^= b;
        }
        System.arraycopy(uid, 0, blocks[0], 0, uid.length);
        blocks[0][uid.length] = bcc;
        byte[] key = {-1, -1, -1, -1, -1, -1};
        for (int sector = 0; sector < BLOCKS / 4; sector++) {
            setKeys(sector, key, key);
        }
    }

    public static boolean isTrailer(int block) {
        return block % 4 == 3;
    }

    public void setKeys(int sector, byte[] keyA, byte[] keyB) {
        byte[] trailer = blocks[sector * 4 + 3];
        System.arraycopy(keyA, 0, trailer, 0, 6);
        System.arraycopy(new byte[] {-1, 7, -128, 105}, 0, trailer, 6, 4);
        System.arraycopy(keyB, 0, trailer, 10, 6);
    }

    public byte[] keyA(int sector) {
        return Arrays.copyOfRange(blocks[sector * 4 + 3], 0, 6);
    }

    public byte[] keyB(int sector) {
        return Arrays.copyOfRange(blocks[sector * 4 + 3], 10, 16);
    }

    public byte[] getBlock(int block) {
        return blocks[block].clone();
    }

    public void setBlock(int block, byte[] data) {
        blocks[block] = Arrays.copyOf(data, 16);
    }

    /** Value block layout: value, inverted value, value (little endian), then address, ~address twice. */
    public void setValue(int block, int value) {
        byte[] data = new byte[16];
        for (int i = 0; i < 4; i++) {
            data[i] = data[8 + i] = (byte) (value >> (8 * i));
            data[4 + i] = (byte) ~data[i];
        }
        data[12] = data[14] = (byte) block;
        data[13] = data[15] = (byte) ~block;
        blocks[block] = data;
    }

    public boolean isValueBlock(int block) {
        byte[] data = blocks[block];
        for (int i = 0; i < 4; i++) {
            if (data[i] != data[8 + i] || data[i] != (byte) ~data[4 + i]) {
                return false;
            }
        }
        return data[12] == data[14] && data[13] == data[15] && data[12] == (byte) ~data[13];
    }

    public int getValue(int block) {
        byte[] data = blocks[block];
        return (data[0] & 0xFF) | (data[1] & 0xFF) << 8 | (data[2] & 0xFF) << 16 | (data[3] & 0xFF) << 24;
    }
}
