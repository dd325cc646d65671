/*
 * Holds one classified failure, with its code, formatted detail and time.
 */
package br.com.calnolio.sdk.android.commons.analytics.transport

data class ErrorEvent(
    val time: Long = 0,
    val code: String,
    val detail: String
)
