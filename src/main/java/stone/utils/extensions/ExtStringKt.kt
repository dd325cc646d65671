package stone.utils.extensions

import android.util.Base64
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import stone.encryption.SecurityWrapper

/**
 * Decrypt a string by using defined [SecurityWrapper.encryptionUtil], if exists.
 * If doesn't have a defined [SecurityWrapper.encryptionUtil], just return the current string without any change.
 *
 * @return Decrypted string or if doesn't have a defined [SecurityWrapper.encryptionUtil], built object itself.
 */
@Throws(
    InvalidAlgorithmParameterException::class,
    InvalidKeyException::class,
    BadPaddingException::class,
    IllegalBlockSizeException::class
)
/**
 * Without an encryption util the receiver comes back unchanged, so the result alone does not show
 * whether decryption ran. Decryption failures propagate to the caller as the declared exceptions.
 */
fun String.decrypt(): String = SecurityWrapper.encryptionUtil?.decrypt(this) ?: this

/**
 * Encrypt a string by using defined [SecurityWrapper.encryptionUtil], if exists.
 * If doesn't have a defined [SecurityWrapper.encryptionUtil], just return the current string without any change.
 * @return Encrypted string or if doesn't have a defined [SecurityWrapper.encryptionUtil], built object itself.
 */
fun String.encrypt(): String = SecurityWrapper.encryptionUtil?.encrypt(this) ?: this

/**
 * Return Base64 string from Any String [this] instance. **/
fun String.toBase64(): String = Base64.encodeToString(this.toByteArray(), Base64.NO_WRAP)

/**
 * Return SHA-256 byte array from Any String [this] instance.
 * @return byte array **/
@Throws(NoSuchAlgorithmException::class)
fun String.toSha256(): ByteArray = MessageDigest.getInstance("SHA-256").digest(this.toByteArray())
