/*
 * Sealed outcome that is either an Error with a reason and details or a Success carrying a
 * Merchant.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.response

sealed class Result {

    data class Error(val reason: String, val additionalInfo: String) : Result()
    data class Success(val merchant: Merchant) : Result()
}
