/*
 * Request reasons whose toString returns a short code, such as "CFAIL" for CONNECTION_FAILURE,
 * instead of the constant name.
 */
package br.com.calnolio.selvetix.phc.client.model

enum class RequestReasonEnum(private val type: String) {
    INITIALIZATION("INIT"),
    PERIODIC("PERI"),
    CONNECTION_FAILURE("CFAIL"),
    COMMUNICATION_FAILURE("RFAIL"),
    RECONNECTION("RCON");

    override fun toString() = type
}
