/*
 * Lists the endpoints the transport layer reaches; each id becomes the last segment of the config
 * key that TransportConfigRepository builds.
 */
package br.com.calnolio.sdk.android.transport.domain.model

enum class EndpointType(val id: String) {
    PAYMENT("auth.payment"),
    CANCELLATION("auth.cancellation"),
    CAPTURE("auth.capture"),
    PROBE("auth.probe"),
    ACTIVATION("activation"),
    POI_REPORT("report"),
    DATETIME("datetime"),
    PROXY("proxy"),
    INVOICE("invoice")
}
