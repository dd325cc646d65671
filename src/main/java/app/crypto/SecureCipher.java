package app.crypto;

import java.security.SecureRandom;
import java.util.Arrays;

import codec.tlv.ByteUtils;
import pinpad.DesSecureMode;

/**
 * Secure mode of the pinpad: card data and PIN blocks pass through secure() before they leave it.
 */
public abstract class SecureCipher {

    /** Secure mode off: data passes unchanged. */
    public static final SecureCipher NONE = new SecureCipher() {
        @Override
        public byte[] secure(byte[] data) {
            return data;
        }

        @Override
        public String encrypt(String data, boolean encrypt) {
            return data;
        }
    };

    public static SecureCipher instance;

    /**
     * The cipher that hides card data in logs: triple DES under a key drawn once for the process,
     * so one card gives one token in a run and the log alone never gives the card back.
     */
    public static synchronized SecureCipher getInstance() {
        if (instance == null) {
            byte[] key = new byte[24];
            new SecureRandom().nextBytes(key);
            instance = DesSecureMode.create(key);
        }
        return instance;
    }

    /** Returns the secured data, or null on error. */
    public abstract byte[] secure(byte[] data);

    /**
     * With encrypt set, the text's bytes filled with zeros to whole 8-byte blocks, secured, in
     * hex (null on error); otherwise the text itself.
     */
    public String encrypt(String data, boolean encrypt) {
        if (!encrypt) {
            return data;
        }
        byte[] secured = secure(Arrays.copyOf(ByteUtils.stringToBytes(data), (data.length() + 7) / 8 * 8));
        return secured == null ? null : ByteUtils.bytesToHex(secured);
    }
}
