/*
 * Keeps one EncryptionUtil for the whole process, built from the Application context. init must
 * run before anything reads encryptionUtil, which stays null until then, and it also creates the
 * master key.
 */
package stone.encryption

import android.app.Application
import android.content.Context
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidParameterException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.cert.CertificateException
import stone.utils.encryption.EncryptionUtil

/**
 * Wrapper encapsulating security functionality needed by the SDK.
 */
object SecurityWrapper {

    internal var encryptionUtil: EncryptionUtil? = null

    /**
     * Must run before any other method usage.
     * Creates the master key through [EncryptionUtil].
     */
    @Throws(
        IOException::class,
        InvalidAlgorithmParameterException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        NoSuchProviderException::class,
        CertificateException::class
    )
    fun init(applicationContext: Context) {
        // Any Context that is not the Application itself, such as an Activity, is rejected before
        // anything is built.
        if (applicationContext !is Application) {
            throw InvalidParameterException("Parameter [applicationContext: Context] should be an Application instance.")
        }
        val encryptionUtil = EncryptionUtil(applicationContext)
        // Stored before createMasterKey, so the field is already set even if key creation throws.
        this.encryptionUtil = encryptionUtil
        encryptionUtil.createMasterKey()
    }
}
