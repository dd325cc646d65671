/*
 * Carries the outcome of a payment authorization as an immutable data class, with a mutable
 * Builder for callers that set fields one at a time. Every field except the status and the
 * delayed-capture flag is a nullable String or Date and defaults to null. The status defaults to
 * APPROVED, so a builder whose status is never set reports approval. Builder setters return the
 * builder itself so calls can be chained, and build copies the current values in constructor
 * order.
 */
package br.com.calnolio.sdk.android.auth.payment.domain.model.response

import java.util.Date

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
     * Each setter is renamed for the JVM with a "with" prefix. Kotlin already generates setX for
     * each public var, and a second JVM method such as setAmount(String) would clash with it. Java
     * callers therefore chain withAmount(...), while Kotlin callers use setAmount(...).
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

        @JvmName("withAuthTransactionStatus") fun setAuthTransactionStatus(value: AuthTransactionStatus) = apply { authTransactionStatus = value }
        @JvmName("withAmount") fun setAmount(value: String?) = apply { amount = value }
        @JvmName("withReason") fun setReason(value: String?) = apply { reason = value }
        @JvmName("withAuthorizationCode") fun setAuthorizationCode(value: String?) = apply { authorizationCode = value }
        @JvmName("withIccRelatedData") fun setIccRelatedData(value: String?) = apply { iccRelatedData = value }
        @JvmName("withAccountBalance") fun setAccountBalance(value: String?) = apply { accountBalance = value }
        @JvmName("withMessage") fun setMessage(value: String?) = apply { message = value }
        @JvmName("withAcquirerTransactionKey") fun setAcquirerTransactionKey(value: String?) = apply { acquirerTransactionKey = value }
        @JvmName("withTransactionDateTime") fun setTransactionDateTime(value: Date?) = apply { transactionDateTime = value }
        @JvmName("withDelayedCapture") fun setDelayedCapture(value: Boolean) = apply { isDelayedCapture = value }
        @JvmName("withTransactionReference") fun setTransactionReference(value: String?) = apply { transactionReference = value }
        @JvmName("withCardBrandName") fun setCardBrandName(value: String?) = apply { cardBrandName = value }
        @JvmName("withQualifier") fun setQualifier(value: String?) = apply { qualifier = value }

        /**
         * Passes arguments by position, so their order must match the PaymentData constructor.
         * Adding or reordering a field needs the same change here, or a String value could land in
         * the wrong property without any error.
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
