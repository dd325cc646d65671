/*
 * Pairs the outcome of a refund with the order's transaction status afterwards, which Gson parses
 * from snake_case keys. refundMessage is declared as a non-null string.
 */
package br.com.calnolio.sdk.android.invoice.data.domain.response

import br.com.calnolio.sdk.android.invoice.domain.model.response.TransactionStatusEnum
import com.google.gson.annotations.SerializedName

data class RefundPaymentOrderResponse(
    @SerializedName("transaction_status")
    val transactionStatus: TransactionStatusEnum,

    @SerializedName("refund_status")
    val refundStatus: RefundStatusEnum,

    @SerializedName("refund_message")
    val refundMessage: String
)
