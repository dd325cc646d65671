/*
 * Records one send attempt: its connection events, whether a network interface was available, its
 * timing and any error.
 */
package br.com.calnolio.sdk.android.commons.analytics.transport

data class SendEvent(
    var connectionEventList: List<ConnectionEvent> = listOf(),
    var hasAnAvailableNetworkInterface:Boolean = false,
    override val time: Time = Time(),
    override var error: Throwable? = null
) : TimeableEvent {
    /**
     * Success depends only on no error being stored, so an empty connectionEventList still counts
     * as successful.
     */
    val isSuccessful:Boolean
        get() = error === null
}
