/*
 * Plain value holding an error's time, code and detail.
 */
package br.com.calnolio.sdk.android.auth.payment.domain.model.events

data class ErrorEvent(
    val time: Long = 0L,
    val code: String,
    val detail: String
)
