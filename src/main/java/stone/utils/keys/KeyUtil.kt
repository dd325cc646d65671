/*
 * Exposes key strings that come from a native library through JNI, and gathers five of them into a
 * map keyed by StoneKeyType.
 */
package stone.utils.keys

object KeyUtil {
    /**
     * Custom getter, so every access builds a new map and calls each native function again; the
     * Debug variants are not part of it.
     */
    val defaultKeys: Map<StoneKeyType, String>
        get() = mapOf(
            StoneKeyType.HMAC_SALT to getSalt(),
            StoneKeyType.OWL_EMAIL_KEY to getOwlEmailKey(),
            StoneKeyType.HMAC_KEY to getClientKey(),
            StoneKeyType.QRCODE_AUTHORIZATION to getQRCodeAuthorization(),
            StoneKeyType.QRCODE_PROVIDERID to getQRCodeProviderId()
        )

    external fun getSalt(): String

    external fun getSaltDebug(): String

    external fun getClientKey(): String

    external fun getClientKeyDebug(): String

    external fun getOwlEmailKey(): String

    external fun getQRCodeProviderId(): String

    external fun getQRCodeAuthorization(): String

    /**
     * Runs on the object's first use, so the library is loaded before any external function can be
     * called.
     */
    init {
        System.loadLibrary("native-lib")
    }
}
