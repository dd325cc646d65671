/*
 * Checks DukptCipher against fixed hex vectors for the derived key and the encrypted PIN block,
 * and checks DesSecureMode by decrypting its output with a plain DESede cipher under the same key.
 * It also checks the pass-through cases and the case of a key of the wrong length.
 */
package dukpt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import app.crypto.SecureCipher;

import codec.tlv.ByteUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

import pinpad.DesSecureMode;

public class DukptCipherTest {

    // ANSI X9.24-1 test data: the initial key derived from the test BDK 0123456789ABCDEFFEDCBA9876543210
    // and KSN FFFF9876543210E00000; PIN 1234 of PAN 4012345678909 in an ISO format 0 PIN block.
    static final byte[] INITIAL_KEY = ByteUtils.hexToBytes("6AC292FAA1315B4D858AB3A3D7D5933A");
    static final byte[] PIN_BLOCK = ByteUtils.hexToBytes("041274EDCBA9876F");

    @Test
    public void pinBlocksAreEncryptedUnderTheKeysOfThePublishedTestVector() {
        DukptCipher dukpt = new DukptCipher();
        byte[] first = ByteUtils.hexToBytes("FFFF9876543210E00001");
        // The KSN is 10 bytes (20 hex digits). deriveKey turns the initial key and this KSN into
        // the 16-byte key that is compared here.
        assertEquals("042666B49184CFA368DE9628D0397BC9", ByteUtils.bytesToHex(dukpt.deriveKey(INITIAL_KEY, first)));
        assertEquals("1B9C1845EB993A7A", ByteUtils.bytesToHex(dukpt.encrypt(INITIAL_KEY, first, PIN_BLOCK)));
        // Only the last digit of the KSN changes from the first call, yet the same PIN block gives
        // a different ciphertext. So the key that encrypt uses depends on the KSN's counter.
        assertEquals("18DC07B94797B466", ByteUtils.bytesToHex(
                dukpt.encrypt(INITIAL_KEY, ByteUtils.hexToBytes("FFFF9876543210E00003"), PIN_BLOCK)));
        // A KSN of 8 bytes, instead of the 10 used above, must be rejected with
        // IllegalArgumentException rather than produce a key.
        assertThrows(IllegalArgumentException.class, () -> dukpt.deriveKey(INITIAL_KEY, new byte[8]));
    }

    @Test
    public void secureModeEncryptsUnderTheWorkingKeyAndOnlyWhenAsked() throws Exception {
        // A 24-byte key, three 8-byte DES keys in a row, is the length DESede takes in
        // SecretKeySpec.
        byte[] key = ByteUtils.hexToBytes("0123456789ABCDEF23456789ABCDEF01456789ABCDEF0123");
        SecureCipher secure = DesSecureMode.create(key);
        // The result is hex, since it is decoded with hexToBytes before decryption.
        String encrypted = secure.encrypt("4012345678909", true);

        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
        // With NoPadding the ciphertext must be a whole number of 8-byte blocks. The 13-character
        // PAN therefore comes back as 16 bytes whose last three are NUL.
        assertEquals("4012345678909\0\0\0", ByteUtils.bytesToLatin1(cipher.doFinal(ByteUtils.hexToBytes(encrypted))));
        // With the flag false, the text comes back unchanged even under a real key.
        assertEquals("4012345678909", secure.encrypt("4012345678909", false));
        // NONE ignores the flag and returns the text as given.
        assertEquals("4012345678909", SecureCipher.NONE.encrypt("4012345678909", true));
        assertArrayEquals(PIN_BLOCK, SecureCipher.NONE.secure(PIN_BLOCK));
        // A 5-byte key does not throw here; secure returns null instead.
        assertNull(DesSecureMode.create(new byte[5]).secure(PIN_BLOCK));
    }
}
