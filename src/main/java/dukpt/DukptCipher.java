package dukpt;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import android.os.RemoteException;

import com.brirara.apiservice.aidl.pinpad.UPinpad;

import codec.tlv.ByteUtils;
import pinpad.KeyMapperBase;

/**
 * DUKPT with triple DES keys (ANSI X9.24-1): the key of one transaction is derived from the
 * initial key loaded in the device and the 10-byte key serial number (KSN), whose rightmost 21
 * bits count the transactions.
 */
public class DukptCipher {

    public static final byte[] KEY_MASK = ByteUtils.hexToBytes("C0C0C0C000000000C0C0C0C000000000");
    public static final byte[] PIN_VARIANT = ByteUtils.hexToBytes("00000000000000FF00000000000000FF");

    /**
     * Encrypts data (whole 8-byte blocks, such as a PIN block) under the PIN variant of the
     * transaction key for the KSN.
     */
    public byte[] encrypt(byte[] initialKey, byte[] ksn, byte[] data) {
        return des(xor(deriveKey(initialKey, ksn), PIN_VARIANT), data);
    }

    /**
     * Encrypts data under the transaction key of the DUKPT key the device holds at the key index
     * (the key location the index came from), with the device's current KSN for it; null when the
     * device gives neither.
     */
    public byte[] encrypt(int keyIndex, byte[] data, KeyMapperBase.KeyLocation location, UPinpad pinpad) throws RemoteException {
        byte[] initialKey = pinpad.getKeyData(keyIndex);
        byte[] ksn = pinpad.getDukptKsn(keyIndex);
        return initialKey == null || ksn == null ? null : encrypt(initialKey, ksn, data);
    }

    /**
     * The transaction key: for each counter bit set, from the highest, the bit joins the KSN
     * register and the key goes through the non-reversible key generation with that register.
     */
    public byte[] deriveKey(byte[] initialKey, byte[] ksn) {
        if (initialKey.length != 16 || ksn.length != 10) {
            throw new IllegalArgumentException("DUKPT needs a 16-byte key and a 10-byte KSN");
        }
        byte[] register = Arrays.copyOfRange(ksn, 2, 10);
        int counter = ((register[5] & 0x1F) << 16) | ((register[6] & 0xFF) << 8) | (register[7] & 0xFF);
        register[5] &= (byte) 0xE0;
        register[6] = 0;
        register[7] = 0;
        byte[] key = initialKey;
        for (int bit = 1 << 20; bit != 0; bit >>>= 1) {
            if ((counter & bit) != 0) {
                register[5] |= (byte) (bit >>> 16);
                register[6] |= (byte) (bit >>> 8);
                register[7] |= (byte) bit;
                key = nonReversible(key, register);
            }
        }
        return key;
    }

    public static byte[] nonReversible(byte[] key, byte[] register) {
        byte[] masked = xor(key, KEY_MASK);
        return ByteUtils.concatBytes(halfKey(masked, register), halfKey(key, register));
    }

    // DES under the key's left half of (register xor right half), xored with the right half again
    public static byte[] halfKey(byte[] key, byte[] register) {
        byte[] right = Arrays.copyOfRange(key, 8, 16);
        byte[] left = Arrays.copyOfRange(key, 0, 8);
        return xor(des(ByteUtils.concatBytes(left, left), xor(register, right)), right);
    }

    // Triple DES in ECB with a double-length key (single DES when both halves are equal)
    public static byte[] des(byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ByteUtils.concatBytes(key, Arrays.copyOf(key, 8)), "DESede"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static byte[] xor(byte[] a, byte[] b) {
        byte[] out = new byte[a.length];
        for (int i = 0; i < a.length; i++) {
            out[i] = (byte) (a[i] ^ b[i]);
        }
        return out;
    }
}
