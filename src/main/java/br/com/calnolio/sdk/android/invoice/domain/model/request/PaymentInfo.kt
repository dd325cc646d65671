/*
 * Holds the payment input from the caller; checkCardType picks the payment type sent in the order
 * request, and a card product overrides the stated type.
 */
package br.com.calnolio.sdk.android.invoice.domain.model.request

import br.com.calnolio.sdk.android.invoice.domain.model.Installment
import br.com.calnolio.sdk.android.invoice.domain.model.PaymentCardType
import br.com.calnolio.sdk.android.invoice.domain.model.PaymentTypeEnum

data class PaymentInfo(
    val itk: String,
    val orderId: String? = null,
    val amount: Long,
    val currency: Short = 986,
    val paymentType: PaymentTypeEnum?,
    val product: PaymentCardType?,
    val installment: Installment?,
) {
    // Any card product makes this a card payment
    fun checkCardType(): PaymentTypeEnum? {
        // When product is null, contains(null) is false, so the caller's paymentType is returned
        // unchanged, null included.
        return if (PaymentCardType.values().contains(product)) PaymentTypeEnum.CARD_PAYMENT else paymentType
    }
}
