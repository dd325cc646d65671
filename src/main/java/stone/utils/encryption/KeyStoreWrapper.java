/*
 * Creates, reads and removes AES keys by alias in two stores. One is the AndroidKeyStore provider,
 * which generates keys inside itself for CBC with PKCS7 padding. The other is a key store file of
 * the platform's default type in the app's files directory. The file store is read back from disk
 * on every access and written out whole on every create. A password made from the package name
 * guards both the file and each entry. Callers choose which pair of methods to use.
 */
package stone.utils.encryption;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Symmetric keys kept by alias: in the Android key store, or, where a device lacks it, in a key
 * store file of the platform's default type in the app's files, named after the store.
 */
public class KeyStoreWrapper {

    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    private static final String ALGORITHM = "AES";

    private final File defaultKeyStoreFile;
    private final char[] defaultKeyStorePassword;

    public KeyStoreWrapper(Context context, String defaultKeyStoreName) {
        // This only names the file. While it does not exist, loadDefaultKeyStore starts an empty
        // store, and the first create writes it.
        defaultKeyStoreFile = new File(context.getFilesDir(), defaultKeyStoreName);
        // The same password serves the store and its entries, so nothing else has to be kept to
        // reopen the file.
        defaultKeyStorePassword = context.getPackageName().toCharArray();
    }

    public SecretKey createAndroidKeyStoreSymmetricKey(String alias) throws GeneralSecurityException {
        KeyGenerator generator = KeyGenerator.getInstance(ALGORITHM, ANDROID_KEY_STORE);
        // The key is allowed only for encryption and decryption with CBC and PKCS7 padding, which
        // matches CipherWrapper's symmetric transformation.
        generator.init(new KeyGenParameterSpec.Builder(alias,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .build());
        return generator.generateKey();
    }

    public SecretKey getAndroidKeyStoreSymmetricKey(String alias) throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        // The Android key store has no file or password, so it is loaded with null.
        keyStore.load(null);
        // Entries here take no password. An alias with no entry gives null.
        return (SecretKey) keyStore.getKey(alias, null);
    }

    public void removeAndroidKeyStoreKey(String alias) throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        keyStore.load(null);
        keyStore.deleteEntry(alias);
    }

    public SecretKey createDefaultKeyStoreSymmetricKey(String alias) throws GeneralSecurityException, IOException {
        // The key is generated with the default provider's AES settings, outside any store, and
        // then added to the file store.
        SecretKey key = KeyGenerator.getInstance(ALGORITHM).generateKey();
        KeyStore keyStore = loadDefaultKeyStore();
        // An entry already under this alias is replaced.
        keyStore.setEntry(alias, new KeyStore.SecretKeyEntry(key),
                new KeyStore.PasswordProtection(defaultKeyStorePassword));
        // The whole store, with all earlier entries, is written over the file. Without this the
        // key would be gone at the next load.
        try (OutputStream out = new FileOutputStream(defaultKeyStoreFile)) {
            keyStore.store(out, defaultKeyStorePassword);
        }
        return key;
    }

    /**
     * Null when the store has no key under this alias.
     */
    public SecretKey getDefaultKeyStoreSymmetricKey(String alias) throws GeneralSecurityException, IOException {
        return (SecretKey) loadDefaultKeyStore().getKey(alias, defaultKeyStorePassword);
    }

    private KeyStore loadDefaultKeyStore() throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // A missing file means no key has been created yet, so an empty store is started in memory
        // instead of failing.
        if (defaultKeyStoreFile.exists()) {
            try (InputStream in = new FileInputStream(defaultKeyStoreFile)) {
                keyStore.load(in, defaultKeyStorePassword);
            }
        } else {
            keyStore.load(null, defaultKeyStorePassword);
        }
        return keyStore;
    }
}
