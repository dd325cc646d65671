/*
 * Holds the encrypted PIN, ksn, capture mode and auth method for a card payment, assembled through
 * PinCryptInfoBuilder. SmartCardTransactionOutput turns chip-card CVM flags into an AuthMethodEnum
 * and copies PIN data only when the result is ONLINE. The companion supplies the builder, a fixed
 * offline instance for contactless magstripe, and key index and location constants.
 */
package br.com.calnolio.payment.domain.datamodel

import br.com.calnolio.payment.domain.enums.AuthMethodEnum

data class PinCryptInfo(
    val encryptedPin: String? = null,
    val ksn: String? = null,
    var captureMode: CardInfo.CaptureModeEnum? = null,
    val authMethodEnum: AuthMethodEnum? = null
) {

    fun pinData(): Array<String> {
        // ksn comes first and encryptedPin second, and a null in either slot becomes an empty
        // string, so the array always has two elements.
        return arrayOf(ksn ?: "", encryptedPin ?: "")
    }

    data class SmartCardTransactionOutput(
        val encryptedPin: String,
        val ksn: String,
        val cvmIsSignature: Boolean,
        val cvmIsOffline: Boolean,
        val cvmIsOnline: Boolean
    ) {
        private val authMethodEnum: AuthMethodEnum
            get() = when {
                cvmIsSignature -> AuthMethodEnum.SIGNATURE
                cvmIsOffline -> AuthMethodEnum.OFFLINE
                cvmIsOnline -> AuthMethodEnum.ONLINE
                else -> AuthMethodEnum.OFFLINE
            }

        /**
         * Only an ONLINE result carries the trimmed PIN and ksn, while signature and offline leave
         * both null. captureMode is never set here, so it stays null.
         */
        fun toPinCryptInfo(): PinCryptInfo = builder()
            .authMethodEnum(authMethodEnum)
            .also { builder ->
                if (authMethodEnum == AuthMethodEnum.ONLINE) {
                    builder.encryptedPin(encryptedPin.trim())
                        .ksn(ksn.trim())
                }
            }
            .build()
    }

    companion object {
        const val KEY_INDEX_ALT_LEGACY = "05"
        const val KEY_INDEX_ALT = "08"
        const val KEY_INDEX = "16"
        const val KEY_TYPE_TDES = "3"
        const val KEY_LOCATION_INFO_ALT_LEGACY = "30500000000000000000000000000000000"
        const val KEY_LOCATION_INFO_ALT = "30800000000000000000000000000000000"
        const val KEY_LOCATION_INFO = "31600000000000000000000000000000000"
        const val KEY_QUESTION = "10412DIGITE SEU SENHA:               "

        @JvmStatic
        fun builder(): PinCryptInfoBuilder = PinCryptInfoBuilder()

        @JvmStatic
        fun ctlsMagstripe(): PinCryptInfo {
            return builder()
                .authMethodEnum(AuthMethodEnum.OFFLINE)
                .build()
        }
    }

    /**
     * Each setter returns this same builder so calls can chain, and any field left unset builds as
     * null.
     */
    class PinCryptInfoBuilder {
        private var encryptedPin: String? = null

        private var ksn: String? = null
        private var captureMode: CardInfo.CaptureModeEnum? = null
        private var authMethodEnum: AuthMethodEnum? = null

        fun encryptedPin(encryptedPin: String?) = apply { this.encryptedPin = encryptedPin }
        fun ksn(ksn: String?) = apply { this.ksn = ksn }
        fun captureMode(captureMode: CardInfo.CaptureModeEnum) = apply { this.captureMode = captureMode }
        fun authMethodEnum(authMethodEnum: AuthMethodEnum) =
            apply { this.authMethodEnum = authMethodEnum }

        fun build(): PinCryptInfo = PinCryptInfo(
            encryptedPin = encryptedPin,
            ksn = ksn,
            captureMode = captureMode,
            authMethodEnum = authMethodEnum
        )

        override fun toString(): String =
            "PinCryptInfo.PinCryptInfoBuilder(captureMode=$captureMode, authMethodEnum=$authMethodEnum, ksn=$ksn, encryptedPin=$encryptedPin)"
    }
}
