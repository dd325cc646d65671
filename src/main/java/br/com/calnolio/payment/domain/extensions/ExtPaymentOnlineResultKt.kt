/*
 * Turns an online authorization answer into a Result code: 0 approved, -6 denied, -8 failed with
 * the answer's resultCode as message, -99 otherwise.
 */
@file:JvmName("ExtPaymentOnlineResultKt")

package br.com.calnolio.payment.domain.extensions

import br.com.calnolio.payment.domain.datamodel.PaymentOnlineResult
import br.com.calnolio.payment.domain.datamodel.Result
import br.com.calnolio.payment.domain.exception.PalException

/**
 * Returns the receiver unchanged only when it and its onlineResult are both non-null; otherwise
 * throws PalException with -2 and -209.
 */
internal fun PaymentOnlineResult?.orNull(): PaymentOnlineResult {
    this ?: throw PalException(
            -2,
            -209
    )
    if (this.onlineResult == null) {
        throw PalException(
                -2,
                -209
        )
    }


    return this
}

internal fun PaymentOnlineResult.toResult(): Result {
    // The else branch takes any value not listed above, including a null onlineResult when orNull
    // was not called first.
    val result = when (onlineResult) {
        PaymentOnlineResult.OnlineResultEnum.APPROVED ->
            Result.builder()
                    .resultCode(0)
                    .build()
        PaymentOnlineResult.OnlineResultEnum.DENIED ->
            Result.builder()
                    .resultCode(-6)
                    .build()
        PaymentOnlineResult.OnlineResultEnum.FAILED ->
            Result.builder()
                    .resultCode(-8)
                    .message(resultCode)
                    .build()
        else ->
            Result.builder()
                    .resultCode(-99)
                    .message("Dont should pass here.")
                    .build()
    }
    return result
}
