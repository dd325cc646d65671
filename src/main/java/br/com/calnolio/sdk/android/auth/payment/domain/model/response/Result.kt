/*
 * Wraps an authorization outcome as either Success holding PaymentData or Error holding a reason
 * and extra info.
 */
package br.com.calnolio.sdk.android.auth.payment.domain.model.response

sealed class Result {
    data class Success(val paymentData: PaymentData) : Result()
    data class Error(val reason: String, val additionalInfo: String) : Result()
}
