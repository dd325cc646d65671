package br.com.calnolio.sdk.android.auth.cancel.domain.model.events

/**
 * Define Error Event
 *
 * Represents  an abruptly finished cancellation, because of a error during the cancellation.
 *
 * @property time Moment of the occurrence in milliseconds.
 * @property code The reason for the error. Key that represent the error that occurred
 * @property detail The detail of the reason for the error.
 */
data class ErrorEvent(
    val time: Long = 0,
    val code: String,
    val detail: String
)
