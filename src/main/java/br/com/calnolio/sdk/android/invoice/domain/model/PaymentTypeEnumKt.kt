/*
 * Holds the members that PaymentTypeEnum.isInstantPayment treats as instant; CARD_PAYMENT is left
 * out.
 */
package br.com.calnolio.sdk.android.invoice.domain.model

internal val instantPaymentTypeArray = arrayOf(PaymentTypeEnum.INSTANT_PAYMENT, PaymentTypeEnum.PIX)
