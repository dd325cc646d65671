/*
 * Lists the payment kinds; the two checks sort each value into card or instant, and PIX counts as
 * instant.
 */
package br.com.calnolio.sdk.android.invoice.domain.model

enum class PaymentTypeEnum {
    CARD_PAYMENT, INSTANT_PAYMENT, PIX;

    fun isCardPayment(): Boolean = this == CARD_PAYMENT

    fun isInstantPayment(): Boolean = instantPaymentTypeArray.contains(this)
}
