/*
 * Holds a capture's outcome: its status plus an optional date and reference. The defaults describe
 * an approved result with no date or reference, so both a bare CaptureData() and Builder().build()
 * mean approval.
 */
package br.com.calnolio.sdk.android.auth.capture.domain.model.response

import java.util.Date

data class CaptureData(

        val captureTransactionStatus: CaptureTransactionStatus = CaptureTransactionStatus.APPROVED,

        val transactionDateTime: Date? = null,

        val transactionReference: String? = null

) {
        /**
         * Mutable builder whose fields start at the same defaults as the constructor.
         */
        class Builder {

                var transactionDateTime: Date? = null

                var transactionReference: String? = null

                var captureTransactionStatus: CaptureTransactionStatus =
                        CaptureTransactionStatus.APPROVED

                /**
                 * JvmName gives Java callers withX names that avoid clashing with the generated
                 * property setters; each method returns the builder for chaining.
                 */
                @JvmName("withTransactionDateTime") fun setTransactionDateTime(value: Date?) = apply { transactionDateTime = value }
                @JvmName("withTransactionReference") fun setTransactionReference(value: String?) = apply { transactionReference = value }
                @JvmName("withCaptureTransactionStatus") fun setCaptureTransactionStatus(value: CaptureTransactionStatus) = apply { captureTransactionStatus = value }

                fun build(): CaptureData {
                        return CaptureData(captureTransactionStatus, transactionDateTime,
                                transactionReference)
                }
        }
}
