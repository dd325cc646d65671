/*
 * Maps the refund response into the domain result, copying status, refund status and message
 * unchanged, with statusEnum taken from transactionStatus.
 */
package br.com.calnolio.sdk.android.invoice.domain.model.response

import br.com.calnolio.sdk.android.invoice.data.domain.response.RefundPaymentOrderResponse

internal fun RefundPaymentOrderResponse.toRefundInfoResponse() : RefundInfoResponse  {
    return RefundInfoResponse(
        statusEnum = transactionStatus,
        refundStatus = refundStatus,
        refundMessage = refundMessage
    )
}
