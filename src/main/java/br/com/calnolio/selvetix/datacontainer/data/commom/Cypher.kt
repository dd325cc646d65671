/*
 * Encrypts a string under a fresh AES key and packs that key with the ciphertext into one Base64
 * string, then reverses the packing to decrypt. The packed layout is one length byte, the key
 * bytes, then the ciphertext; encrypt builds it through byteArrayToEncrypted and decrypt splits it
 * in the same order. The caller's key string supplies the IV in both directions, so decrypt must
 * get the same string that encrypt got.
 */
package br.com.calnolio.selvetix.datacontainer.data.commom

import android.util.Base64
import java.io.ByteArrayOutputStream
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.slf4j.LoggerFactory

/**
 * Data Container - Security Key
 */
object Cypher {

    private val logger = LoggerFactory.getLogger("SecurityKey")
    private const val ALGORITHM = "AES/GCM/NoPadding"
    private const val KEY_SIZE = 256

    fun decrypt(key: String, valueEncrypted: String): String {
        logger.trace("Decrypt () ")
        lateinit var valueEncryptedBytes: List<Byte>
        lateinit var securityKeyBytes: List<Byte>
        try {
            // With a 32-byte key, bytes[0] is 32, the key is bytes 1..32 and the ciphertext is
            // everything after index 32; only failures in this split become IllegalStateException.
            val bytes = Base64.decode(valueEncrypted, Base64.NO_PADDING)
            // The first byte holds the size of the stored key that follows it
            val endIndex = bytes.first()
            securityKeyBytes = bytes.slice(1..endIndex)
            val count = bytes.size - (bytes.first() + 1)
            valueEncryptedBytes = bytes.takeLast(count)
        } catch (ex: Throwable) {
            logger.info(ex.message)
            throw IllegalStateException(ex.message)
        }
        val keyBytes = valueEncryptedBytes.toByteArray()
        val secretKey: SecretKey = SecretKeySpec(securityKeyBytes.toByteArray(), "AES")
        val cipher: Cipher = Cipher.getInstance(ALGORITHM)
        val spec = IvParameterSpec(key.toByteArray(), 0, key.length )
        cipher.init(Cipher.DECRYPT_MODE, secretKey, spec)
        val message = cipher.doFinal(keyBytes)

        val value = String(message)
        logger.trace("Decrypted successful")
        return value
    }

    fun encrypt(key: String, value: String): String {
        logger.trace("Encrypt ()")
        val kgen = KeyGenerator.getInstance("AES")
        kgen.init(KEY_SIZE)
        // A new key is generated on every call, so two encryptions of one value give different
        // output.
        val secretKey: SecretKey = kgen.generateKey()
        val cipher: Cipher = Cipher.getInstance(ALGORITHM)
        val spec = IvParameterSpec(key.toByteArray(), 0, key.length)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, spec)
        val encryptedMessage: ByteArray = cipher.doFinal(value.toByteArray())
        val byteArray = secretKey.encoded
        val encrypt = Base64.encodeToString(byteArrayToEncrypted(encryptedMessage, byteArray), Base64.NO_PADDING)
        logger.trace("Encrypted successful")
        return encrypt
    }

    private fun byteArrayToEncrypted( valueEncrypted: ByteArray, keyStore: ByteArray ): ByteArray {
        val byteOutput = ByteArrayOutputStream(3).apply {
            // Only the low 8 bits of the size are written; a 256-bit key gives 32.
            val keyStoreSize = keyStore.size.toByte()
            write(keyStoreSize.toInt())
            write(keyStore)
            write(valueEncrypted)
        }
        return byteOutput.toByteArray()
    }

}
