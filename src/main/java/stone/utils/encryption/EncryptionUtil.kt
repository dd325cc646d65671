/*
 * Encrypts and decrypts strings with one symmetric key kept under the alias MASTER_KEY in a
 * KeyStoreWrapper store. createMasterKey, encrypt and decrypt each branch on hasMarshmallow()
 * between the Android key store path and the default key store path, so a key created on one path
 * is only fetched by calls on that same path. Each encrypt or decrypt call builds a new
 * CipherWrapper with the symmetric transformation.
 */
package stone.utils.encryption

import android.content.Context
import stone.utils.hasMarshmallow

internal class EncryptionUtil(context: Context) {
    companion object {
        const val DEFAULT_KEY_STORE_NAME = "DEFAULT_KEY_STORE"
        const val MASTER_KEY = "MASTER_KEY"
    }

    /**
     * Every method below reads or writes the same MASTER_KEY entry through this one wrapper and
     * store name.
     */
    private val keyStoreWrapper = KeyStoreWrapper(context, DEFAULT_KEY_STORE_NAME)

    private fun createAndroidSymmetricKey() =
        keyStoreWrapper.createAndroidKeyStoreSymmetricKey(MASTER_KEY)

    private fun createDefaultSymmetricKey() =
        keyStoreWrapper.createDefaultKeyStoreSymmetricKey(MASTER_KEY)

    private fun decryptWithAndroidSymmetricKey(data: String) =
        CipherWrapper(CipherWrapper.TRANSFORMATION_SYMMETRIC).decrypt(
            data,
            keyStoreWrapper.getAndroidKeyStoreSymmetricKey(MASTER_KEY),
            true
        )

    // Without a stored key there is nothing to decrypt with, so an empty string is returned
    private fun decryptWithDefaultSymmetricKey(data: String) =
        keyStoreWrapper.getDefaultKeyStoreSymmetricKey(MASTER_KEY)?.let {
            CipherWrapper(CipherWrapper.TRANSFORMATION_SYMMETRIC).decrypt(
                data,
                it,
                true
            )
        } ?: ""

    private fun encryptWithAndroidSymmetricKey(data: String) =
        CipherWrapper(CipherWrapper.TRANSFORMATION_SYMMETRIC).encrypt(
            data,
            keyStoreWrapper.getAndroidKeyStoreSymmetricKey(MASTER_KEY),
            true
        )

    private fun encryptWithDefaultSymmetricKey(data: String) =
        CipherWrapper(CipherWrapper.TRANSFORMATION_SYMMETRIC).encrypt(
            data,
            keyStoreWrapper.getDefaultKeyStoreSymmetricKey(MASTER_KEY),
            true
        )

    /**
     * Has to run before encrypt or decrypt, since both fetch the key this creates rather than
     * making one.
     */
    internal fun createMasterKey() =
        if (hasMarshmallow()) createAndroidSymmetricKey() else createDefaultSymmetricKey()

    internal fun decrypt(data: String) =
        if (hasMarshmallow()) decryptWithAndroidSymmetricKey(data) else decryptWithDefaultSymmetricKey(
            data
        )

    internal fun encrypt(data: String) =
        if (hasMarshmallow()) encryptWithAndroidSymmetricKey(data) else encryptWithDefaultSymmetricKey(
            data
        )

    /**
     * Has no hasMarshmallow() branch, so removal always goes through removeAndroidKeyStoreKey.
     */
    internal fun removeMasterKey() = keyStoreWrapper.removeAndroidKeyStoreKey(MASTER_KEY)
}
