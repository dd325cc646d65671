package br.com.calnolio.sdk.android.commons.analytics.transport

/**
 * This is event must be used as the base
 * for the event that implement the
 * begin and end time for a given event
 */
interface TimeableEvent {
    /**
     * createErrorEventByError reads time.end, so end must be set before building an error event,
     * otherwise it stays 0.
     */
    val time: Time
    var error: Throwable?
}
