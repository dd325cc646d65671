/*
 * Two-state outcome of a confirmation request, carrying no data.
 */
package br.com.calnolio.sdk.android.activation.data.parser.confirmation.response

sealed class Result {
    object Success: Result()
    object Error: Result()
}
