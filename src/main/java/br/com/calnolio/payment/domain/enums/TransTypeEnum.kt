/*
 * Maps application type codes to transaction kinds; the two flags test membership in top-level
 * arrays kept beside this enum.
 */
package br.com.calnolio.payment.domain.enums

enum class TransTypeEnum(@JvmField val appType: String) {
    CREDIT("01"),
    DEBIT("02"),
    VOUCHER("03"),
    INSTANT_PAYMENT("100"),
    PIX("102"),
    UNDEFINED("99"),
    FILTERED("00");

    val isExtendedAIDApplied: Boolean
        get() = extendedAidArray.contains(this)

    val isInstantPayment: Boolean
        get() = instantPaymentArray.contains(this)

    companion object {
        // Returns null when no constant's code equals appType, including for a null input.
        fun fromAppType(appType: String?): TransTypeEnum? {
            return values().firstOrNull { it.appType == appType }
        }
    }
}
