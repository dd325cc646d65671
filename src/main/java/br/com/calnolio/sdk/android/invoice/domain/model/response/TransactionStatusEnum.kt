/*
 * Lifecycle states a payment order transaction can report in receipts and refunds.
 */
package br.com.calnolio.sdk.android.invoice.domain.model.response

enum class TransactionStatusEnum {
    CREATED, RESERVED, PAID, REFUSED, EXPIRED, FAILED, REFUNDED
}
