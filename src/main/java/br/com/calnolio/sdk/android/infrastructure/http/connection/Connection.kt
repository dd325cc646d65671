package br.com.calnolio.sdk.android.infrastructure.http.connection

import java.net.URLConnection

/**
 * A connection is basically a URLConnection inside [Connection.urlConnection] with a life cycle.
 * After call [Connection.connect] the connection will leave [Status.IDLE], and assumes:
 *
 * [Status.CONNECTING] at [Connection.connect] beginning
 * [Status.CONNECTED] at [Connection.connect] completion
 */
interface Connection {

    val urlConnection: URLConnection
    val status: Status

    /**
     * Optional callback to be invoked on [Connection.connect] start. That it, before call
     * [URLConnection.connect].
     */
    var onConnectStart: () -> Unit

    /**
     * Optional callback to be invoked on [Connection.connect] completion. That it. after call
     * [URLConnection.connect].
     */
    var onConnectComplete: () -> Unit

    /**
     * @see [URLConnection.setConnectTimeout]
     */
    var connectTimeout: Int

    /**
     * @see [URLConnection.setReadTimeout]
     */
    var readTimeout: Int

    /**
     * @see [URLConnection.setUseCaches]
     */
    var useCaches: Boolean

    /**
     * The request method
     */
    var method: Method

    /**
     * @see [URLConnection.setRequestProperty]
     */
    fun header(name: String, value: String)

    /**
     * @see [URLConnection.getRequestProperty]
     */
    fun header(name: String) : String?

    /**
     * @see [URLConnection.getRequestProperties]
     */
    fun headers(): Map<String, String>?

    /**
     * Apply HTTPS connections custom hostname verifier.
     */
    fun setHostnameVerifier(hostnameOverride: String = "host.example")

    fun connect()
    fun disconnect()
}
