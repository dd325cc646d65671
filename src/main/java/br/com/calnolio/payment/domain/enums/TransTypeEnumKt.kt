/*
 * Holds the groupings behind TransTypeEnum's instant-payment and extended-AID flags, and maps a
 * null type to UNDEFINED.
 */
@file:JvmName("TransTypeEnumKt")

package br.com.calnolio.payment.domain.enums

internal val instantPaymentArray = arrayOf(
    TransTypeEnum.INSTANT_PAYMENT,
    TransTypeEnum.PIX
)

internal val extendedAidArray = arrayOf(
    TransTypeEnum.CREDIT,
    TransTypeEnum.UNDEFINED
)

fun TransTypeEnum?.orUndefined() =
    this ?: TransTypeEnum.UNDEFINED
