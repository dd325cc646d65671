/*
 * Computes MD5 hex digests of byte arrays or streams and builds the signed authorization string
 * returned by calculateHmac. calculateHmac hashes the stone code, device serial, manufacturer and
 * timestamp into a nonce. It then SHA-256 hashes a colon-joined message of key, method, URI, time,
 * nonce and Base64 payload into the signature. Initializing the object loads the native-lib
 * library first.
 */
package stone.utils

import br.com.calnolio.sdk.android.commons.config.SdkConfiguration
import stone.utils.datacontainermapper.removeNotNumbers
import stone.utils.extensions.toBase64
import stone.utils.extensions.toBase64String
import stone.utils.extensions.toSha256
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

object HashCalculator {

    private val TAG: String = HashCalculator::class.java.name

    init {
        System.loadLibrary("native-lib")
    }

    @JvmStatic
    fun calculateHashCode(value: ByteArray): String {
        return try {
            val md = MessageDigest.getInstance("MD5")
            md.update(value)
            val md5Hash = md.digest()
            // Sign 1 keeps the digest positive; toString(16) drops leading zero digits, so the hex
            // can be shorter than 32 characters.
            val bigInt = BigInteger(1, md5Hash)
            bigInt.toString(16)
        } catch (e: Exception) {
            // Any failure is logged and turned into an empty string instead of an exception.
            LogUtils.logeInternal(TAG, "calculateHashCode", e)
            ""
        }
    }

    @JvmStatic
    @Throws(NoSuchAlgorithmException::class)
    fun calculateHmac(
        httpMethod: String,
        requestUri: String,
        payload: String,
        dateTime: String,
        stoneCode: String
    ): String {
        val deviceInfo = SdkConfiguration.securityKeys
        val hmacClientKey: String = deviceInfo.hmacClientKey
        // On a device that is not SelveTix both values are "Mobile", so the nonce then varies only
        // with stone code and time.
        val serialNumber: String = Stone.getSelveTixDevice().selveTixSerialNumber
        val manufacturer: String = Stone.getSelveTixDevice().selveTixManufacturer

        val message = "$stoneCode$serialNumber$manufacturer$dateTime"
        val nonce = getNonce(message)
        // The salt follows the Base64 payload with no colon. getSignature uppercases the whole
        // string, using the root locale, before hashing.
        val signatureHash = getSignature(
            "${hmacClientKey}:${httpMethod}:${requestUri}:${dateTime}:${nonce}:${payload.toBase64()}${deviceInfo.hmacClientSalt}"
        )

        // Result layout is key:signature:nonce:dateTime, with signature and nonce both Base64.
        return "$hmacClientKey:${signatureHash}:$nonce:$dateTime"
    }

    @Throws(NoSuchAlgorithmException::class)
    private fun getNonce(nonce: String): String {
        return nonce.toSha256().toBase64String()
    }

    @Throws(NoSuchAlgorithmException::class)
    private fun getSignature(message: String): String {
        return message.uppercase(Locale.ROOT).toSha256().toBase64String()
    }

    @JvmStatic
    fun sanitizeHashToTableVersion(hash: String): String {
        return hash
            .removeNotNumbers()
            .take(10)
    }

    @JvmStatic
    fun calculateHashCode(resource: InputStream): String? {

        val out = ByteArrayOutputStream()
        try {
            // Reads one byte at a time until read returns -1 at end of stream.
            var i = resource.read()
            while (i > -1) {
                out.write(i)
                i = resource.read()
            }

            // The finally block still runs after this return and closes both streams.
            return calculateHashCode(out.toByteArray())
        } catch (ex: Exception) {
            LogUtils.logeInternal(TAG, "calculateHashCode", ex)
        } finally {
            try {
                out.close()
                resource.close()

            } catch (ex: IOException) {
                LogUtils.logeInternal(TAG, "calculateHashCode", ex)
            }
        }
        // Reached only when reading threw, because the byte-array overload catches its own errors.
        return null
    }
}
