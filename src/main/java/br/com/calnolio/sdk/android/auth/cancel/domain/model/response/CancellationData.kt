/*
 * Holds a cancellation outcome: a status plus optional reason, balance, date and reference, built
 * directly or through the chainable nested Builder.
 */
package br.com.calnolio.sdk.android.auth.cancel.domain.model.response

import java.util.Date

data class CancellationData(
    val cancelTransactionStatus: CancelTransactionStatus = CancelTransactionStatus.APPROVED,
    val responseReason: String? = null,
    val accountBalance: String? = null,
    val transactionDateTime: Date? = null,
    val transactionReference: String? = null
) {

    class Builder {
        /**
         * Starts as APPROVED, matching the constructor default, so a builder whose status is never
         * set produces an approved result.
         */
        var cancellationTransactionStatus = CancelTransactionStatus.APPROVED
        var responseReason: String? = null
        var accountBalance: String? = null
        var transactionDateTime: Date? = null
        var transactionReference: String? = null

        /**
         * The JvmName renames are required because each var already generates a JVM setter with
         * the same name and signature; Java callers use the with names.
         */
        @JvmName("withCancellationTransactionStatus") fun setCancellationTransactionStatus(value: CancelTransactionStatus) = apply { cancellationTransactionStatus = value }
        @JvmName("withResponseReason") fun setResponseReason(value: String?) = apply { responseReason = value }
        @JvmName("withAccountBalance") fun setAccountBalance(value: String?) = apply { accountBalance = value }
        @JvmName("withTransactionDateTime") fun setTransactionDateTime(value: Date?) = apply { transactionDateTime = value }
        @JvmName("withTransactionReference") fun setTransactionReference(value: String?) = apply { transactionReference = value }

        /**
         * Arguments are positional, so their order must follow the constructor's parameters.
         */
        fun build() =
            CancellationData(
                cancellationTransactionStatus,
                responseReason,
                accountBalance,
                transactionDateTime,
                transactionReference
            )
    }
}
