package br.com.calnolio.sdk.android.auth.payment.domain.model.response

import java.util.Date

/**
 * Every field has a default, so PaymentData() yields an APPROVED result with no details.
 */
data class PaymentData(
    val authTransactionStatus: AuthTransactionStatus = AuthTransactionStatus.APPROVED,
    val amount: String? = null,
    val reason: String? = null,
    val authorizationCode: String? = null,
    val iccRelatedData: String? = null,
    val accountBalance: String? = null,
    val message: String? = null,
    val acquirerTransactionKey: String? = null,
    val transactionDateTime: Date? = null,
    val isDelayedCapture: Boolean = false,
    val transactionReference: String? = null,
    val cardBrandName: String? = null,
    val qualifier: String? = null
) {
    /**
     * Mutable mirror of the constructor with matching defaults, so unset properties produce the
     * same values as PaymentData().
     */
    class Builder {
        var authTransactionStatus = AuthTransactionStatus.APPROVED
        var amount: String? = null
        var reason: String? = null
        var authorizationCode: String? = null
        var iccRelatedData: String? = null
        var accountBalance: String? = null
        var message: String? = null
        var acquirerTransactionKey: String? = null
        var transactionDateTime: Date? = null
        var isDelayedCapture = false
        var transactionReference: String? = null
        var cardBrandName: String? = null
        var qualifier: String? = null

        /**
         * Arguments are positional; adding or reordering a constructor parameter must be matched
         * here.
         */
        fun build() = PaymentData(
            authTransactionStatus,
            amount,
            reason,
            authorizationCode,
            iccRelatedData,
            accountBalance,
            message,
            acquirerTransactionKey,
            transactionDateTime,
            isDelayedCapture,
            transactionReference,
            cardBrandName,
            qualifier
        )
    }
}
