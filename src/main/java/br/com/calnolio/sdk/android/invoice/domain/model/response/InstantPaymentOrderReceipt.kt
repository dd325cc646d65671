/*
 * Models the receipt of an instant payment order, passing the shared order fields to
 * PaymentOrderReceipt. Unlike the card receipt, the customer may be null, and the nested data
 * holds the amount as a Long and the fee as an Int.
 */
package br.com.calnolio.sdk.android.invoice.domain.model.response

import java.util.Date

class InstantPaymentOrderReceipt(
    id: String,
    status: TransactionStatusEnum,
    createdAt: Date,
    expiresAt: Date,
    transaction: Transaction,
    val customer: Customer?,
    val instantPaymentData: InstantPaymentData,
    paymentType: String
) : PaymentOrderReceipt(id, status, createdAt, expiresAt, transaction, paymentType) {
    data class InstantPaymentData(
        val id: String?,
        val refusedAt: Date?,
        val approvedAt: Date?,
        val createdAt: Date,

        val accountId: String,

        val amount: Long,
        val fee: Int,

        val paymentId: String?
    )
}
