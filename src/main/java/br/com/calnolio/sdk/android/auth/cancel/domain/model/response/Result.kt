/*
 * Wraps a cancellation outcome as either success data or an error reason.
 */
package br.com.calnolio.sdk.android.auth.cancel.domain.model.response

sealed class Result {
    data class Success(val cancelData: CancellationData) : Result()
    data class Error(val reason: String, val additionalInfo: String) : Result()
}
