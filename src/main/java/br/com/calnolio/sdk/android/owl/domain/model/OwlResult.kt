/*
 * Represents an outcome as either the singleton Success or an Error holding two nullable text
 * values.
 */
package br.com.calnolio.sdk.android.owl.domain.model

sealed class OwlResult {
    data class Error(val reason: String?, val aditionalInfo: String?) : OwlResult()

    object Success : OwlResult()
}
