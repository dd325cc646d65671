/*
 * Holds an error code and detail, with the time defaulting to zero.
 */
package br.com.calnolio.sdk.android.auth.capture.domain.model.events

data class ErrorEvent(val time: Long = 0L, val code: String, val detail: String)
