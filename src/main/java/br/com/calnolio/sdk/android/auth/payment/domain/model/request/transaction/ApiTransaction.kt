/*
 * Describes a payment request: the amount as a string, capture and fallback flags, ids, an
 * optional instalment, the type, and a channel that is null unless overridden.
 */
package br.com.calnolio.sdk.android.auth.payment.domain.model.request.transaction

interface ApiTransaction {
    val isToCapture: Boolean
    val amount: String
    val isFallbackEnabled: Boolean
    val initiatorId: String
    val installment: ApiInstalment?
    val orderId: String
    val transactionType: ApiTransactionTypeEnum
    val transactionChannel: String? get() = null
}
