/*
 * Closed result type: Success wraps CaptureData, while Error carries a reason and additional info.
 */
package br.com.calnolio.sdk.android.auth.capture.domain.model.response

sealed class Result {

    data class Success(val captureData: CaptureData) : Result()

    data class Error(val reason: String, val additionalInfo: String) : Result()
}
