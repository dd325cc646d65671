/*
 * Encrypts text to Base64 and decrypts it back with one Cipher built from a transformation name.
 * encrypt lets the cipher pick an IV and can write it in front; decrypt splits that off and reuses
 * it. The Cipher is shared, so each call re-initialises it, and calls made from several threads at
 * once would interfere.
 */
package stone.utils.encryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

/**
 * Encrypts and decrypts text with one transformation. With an initialization vector, the vector is
 * written in front of the encrypted text, both in Base64, split by IV_SEPARATOR.
 */
public class CipherWrapper {

    public static final String TRANSFORMATION_SYMMETRIC = "AES/CBC/PKCS7Padding";
    private static final String IV_SEPARATOR = "]";

    private final Cipher cipher;

    public CipherWrapper(String transformation) {
        try {
            cipher = Cipher.getInstance(transformation);
        } catch (GeneralSecurityException e) {
            // Turns the checked failure into an unchecked one, so callers need no try block to
            // construct this.
            throw new IllegalStateException(e);
        }
    }

    public String encrypt(String data, Key key, boolean useInitializationVector) throws GeneralSecurityException {
        cipher.init(Cipher.ENCRYPT_MODE, key);
        String result = "";
        if (useInitializationVector) {
            // The IV is read after init, when the cipher has just generated a new one for this
            // encryption.
            result = Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + IV_SEPARATOR;
        }
        byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        return result + Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public String decrypt(String data, Key key, boolean useInitializationVector) throws GeneralSecurityException {
        String encoded = data;
        if (useInitializationVector) {
            // split reads the separator as a regex, in which a lone ] matches itself. With a limit
            // of 2, only the first ] splits, and Base64 never contains one.
            String[] parts = data.split(IV_SEPARATOR, 2);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Base64.decode(parts[0], Base64.NO_WRAP)));
            encoded = parts[1];
        } else {
            cipher.init(Cipher.DECRYPT_MODE, key);
        }
        return new String(cipher.doFinal(Base64.decode(encoded, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
