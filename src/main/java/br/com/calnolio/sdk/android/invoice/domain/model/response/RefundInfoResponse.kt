/*
 * Domain result of a refund request, pairing transaction and refund status with a message.
 */
package br.com.calnolio.sdk.android.invoice.domain.model.response

import br.com.calnolio.sdk.android.invoice.data.domain.response.RefundStatusEnum

data class RefundInfoResponse(
    val statusEnum: TransactionStatusEnum,
    val refundStatus: RefundStatusEnum,
    val refundMessage: String
)
