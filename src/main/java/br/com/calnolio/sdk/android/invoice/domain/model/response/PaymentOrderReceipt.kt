/*
 * Common fields of a payment order receipt; the mapping extension builds this open class through
 * its internal constructor and returns it directly or as a card or instant receipt subtype.
 */
package br.com.calnolio.sdk.android.invoice.domain.model.response

import java.util.Date

open class PaymentOrderReceipt internal constructor(
    val id: String,
    val status: TransactionStatusEnum,
    val createdAt: Date,
    val expiresAt: Date,
    val transaction: Transaction,
    val paymentType: String
) {

    data class Customer(
        val accountholderName: String?,
        val accountholderNumber: String?,
        val walletProviderName: String,
        val walletProviderId: String
    )

    /**
     * Copied field by field from the response's transaction, so changes to the response model do
     * not reach callers.
     */
    data class Transaction(
        val amount: Long,
        val currency: Short,
        val referenceKey: String ,
        val walletProviderId: String,
        val walletProviderName: String
    )
}
