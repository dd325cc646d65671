/*
 * A mutable record of one connection attempt: network availability, host, interface and carrier
 * are set field by field, and success means no error was recorded.
 */
package br.com.calnolio.sdk.android.commons.analytics.transport

data class ConnectionEvent(

    override val time: Time = Time(),
    var hasAnAvailableNetworkInterface: Boolean = false,
    override var error: Throwable? = null,
    var isAborted: Boolean = false,

    // Host
    var host: String = "",

    // NetworkInterface
    var networkInterfaceEnum: NetworkInterfaceEnum? = null,
    var carrier: String = ""
) : TimeableEvent {

    /**
     * An aborted event with no error still counts as successful, because isAborted is not checked.
     */
    fun isSuccessful(): Boolean =
        error == null
}
