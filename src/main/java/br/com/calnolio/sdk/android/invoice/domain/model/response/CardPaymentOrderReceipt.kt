/*
 * Models the receipt of a card payment order, passing the shared order fields to
 * PaymentOrderReceipt and adding the customer and card details. The card product is stored as a
 * domain ProductType, which the companion function maps from the response enum.
 */
package br.com.calnolio.sdk.android.invoice.domain.model.response

import br.com.calnolio.sdk.android.invoice.data.domain.response.CardPaymentInfoResponse
import java.util.Date

class CardPaymentOrderReceipt(
    id: String,
    status: TransactionStatusEnum,
    createdAt: Date,
    expiresAt: Date,
    transaction: Transaction,
    val customer: Customer,
    val cardPaymentData: CardPaymentData,
    paymentType: String
) : PaymentOrderReceipt(id, status, createdAt, expiresAt, transaction, paymentType) {
    data class CardPaymentData(
        val atk: String?,
        val timestamp: Date?,
        val authCode: Long?,
        val product: ProductType,
        val brand: String?,
        val message: String?,
        val cardLastFourDigits: String
    )

    enum class ProductType {
        DEBIT,
        CREDIT;

        companion object {
            /**
             * The when has no else branch, so adding a value to ProductResponseEnum stops
             * compilation until the new value is mapped here; CHCK gives DEBIT and CRDT gives
             * CREDIT.
             */
            fun fromProductResponseEnum(product: CardPaymentInfoResponse.ProductResponseEnum): ProductType {
                return when (product) {
                    CardPaymentInfoResponse.ProductResponseEnum.CHCK -> DEBIT
                    CardPaymentInfoResponse.ProductResponseEnum.CRDT -> CREDIT
                }
            }
        }

    }
}
