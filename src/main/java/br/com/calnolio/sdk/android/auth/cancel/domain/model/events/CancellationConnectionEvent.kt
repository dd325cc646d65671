/*
 * Wraps a transport ConnectionEvent for the cancellation flow, passing its fields through and
 * turning its error, when present, into an ErrorEvent. An SDK ConnectException is unwrapped and
 * its cause matched to a CONNECT_ code from ConnectivityErrorCode, while any other error gets
 * UNKNOWN_ERROR. The resulting ErrorEvent carries the attempt's end time, the code string and a
 * message tagged CANCELLATION_CONNECT. The conversion runs once, on the first read of errorEvent.
 */
package br.com.calnolio.sdk.android.auth.cancel.domain.model.events

import br.com.calnolio.sdk.android.commons.analytics.transport.ConnectionEvent
import br.com.calnolio.sdk.android.commons.analytics.transport.NetworkInterfaceEnum
import br.com.calnolio.sdk.android.commons.analytics.transport.Time
import br.com.calnolio.sdk.android.commons.exceptions.http.ConnectException
import br.com.calnolio.sdk.android.commons.exceptions.http.NoNetworkException

import java.io.EOFException
import java.net.BindException
import java.net.HttpRetryException
import java.net.MalformedURLException
import java.net.NoRouteToHostException
import java.net.PortUnreachableException
import java.net.ProtocolException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.URISyntaxException
import java.net.UnknownHostException
import java.net.UnknownServiceException

import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLKeyException
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLProtocolException

/**
 * Equality and hashCode come only from the wrapped event, since it is the sole constructor
 * property; the lazy and computed members take no part in them.
 */
data class CancellationConnectionEvent(private val connectionEvent: ConnectionEvent) {

    /**
     * Null when the wrapped event has no error; otherwise built on first access and cached, so
     * later reads return the same ErrorEvent instance.
     */
    val errorEvent: ErrorEvent? by lazy {
        connectionEvent.error?.run { createErrorEventByError(this) }
    }

    private fun createErrorEventByError(error: Throwable): ErrorEvent {

        // This ConnectException is the SDK http type imported above, not java.net's; only errors
        // of that type get the detailed classification below.
        if (error is ConnectException) {

            val connectException = error

            val errorCode: ConnectivityErrorCode
            val throwable = connectException.cause

            // Branches are tried top to bottom and the first match wins, so subclasses must stay
            // above their parents: BindException, NoRouteToHostException and
            // PortUnreachableException extend SocketException, and the four SSL subtypes extend
            // SSLException. A java.net.ConnectException cause is a SocketException, so it reaches
            // that branch and still yields CONNECT_ERROR. A null cause matches nothing and gives
            // UNKNOWN_CONNECT_ERROR.
            errorCode = when {
                throwable is SocketTimeoutException -> ConnectivityErrorCode.CONNECT_TIMEOUT
                throwable is ConnectException -> ConnectivityErrorCode.CONNECT_ERROR
                throwable is BindException -> ConnectivityErrorCode.CONNECT_BIND_ERROR
                throwable is NoRouteToHostException -> ConnectivityErrorCode.CONNECT_NO_ROUTE_ERROR
                throwable is PortUnreachableException -> ConnectivityErrorCode.CONNECT_PORT_UNREACHABLE
                throwable is SocketException -> ConnectivityErrorCode.CONNECT_ERROR
                throwable is ProtocolException -> ConnectivityErrorCode.CONNECT_PROTOCOL_ERROR
                throwable is UnknownHostException -> ConnectivityErrorCode.CONNECT_UNKNOWN_HOST_ERROR
                throwable is UnknownServiceException -> ConnectivityErrorCode.CONNECT_UNKNOWN_SERVICE_ERROR
                throwable is MalformedURLException -> ConnectivityErrorCode.CONNECT_MAL_FORMED_URL
                throwable is URISyntaxException -> ConnectivityErrorCode.CONNECT_URI_SYNTAX_ERROR
                throwable is HttpRetryException -> ConnectivityErrorCode.CONNECT_HTTP_RETRY_ERROR
                throwable is SSLHandshakeException -> ConnectivityErrorCode.CONNECT_SSL_HANDSHAKE_ERROR
                throwable is SSLKeyException -> ConnectivityErrorCode.CONNECT_SSL_KEY_ERROR
                throwable is SSLPeerUnverifiedException -> ConnectivityErrorCode.CONNECT_SSL_PEER_UNVERIFIED_ERROR
                throwable is SSLProtocolException -> ConnectivityErrorCode.CONNECT_SSL_PROTOCOL_ERROR
                throwable is SSLException -> ConnectivityErrorCode.CONNECT_SSL_ERROR
                throwable is EOFException -> ConnectivityErrorCode.CONNECT_INTERRUPTED_ERROR
                throwable is NoNetworkException -> ConnectivityErrorCode.NO_NETWORK_AVAILABLE
                else -> ConnectivityErrorCode.UNKNOWN_CONNECT_ERROR
            }

            // Name and message come from the cause, not the wrapper, so a null cause leaves both
            // empty in the message.
            val exceptionName: String? = error.cause?.javaClass?.simpleName
            val exceptionMessage: String? = error.cause?.message

            val errorMessage = formattedMessage(exceptionName, exceptionMessage)

            // The timestamp is the end of the connection attempt, not its start.
            return ErrorEvent(
                connectionEvent.time.end, errorCode.code, errorMessage
            )

        } else {

            // Any other throwable is described by its own class name and message rather than a
            // cause.
            val exceptionName = error.javaClass.simpleName
            val exceptionMessage: String? = error.message
            val errorMessage = formattedMessage(exceptionName, exceptionMessage)

            return ErrorEvent(
                connectionEvent.time.end, ConnectivityErrorCode.UNKNOWN_ERROR.code, errorMessage
            )
        }
    }

    /**
     * Example: name "SocketTimeoutException" and message "x" give "[CANCELLATION_CONNECT]
     * [SocketTimeoutException] x"; with both null the result is "[CANCELLATION_CONNECT] [] ",
     * keeping the brackets and the trailing space.
     */
    private fun formattedMessage(exceptionName: String?, exceptionMessage: String?): String {
        return "[$IDENTIFICATION] [${exceptionName ?: ""}] ${exceptionMessage ?: ""}"
    }

    /**
     * These pass-through properties read the wrapped event on every access instead of caching, so
     * they show its current values.
     */
    val carrier: String get() = connectionEvent.carrier

    val error: Throwable? get() = connectionEvent.error

    val hasAnAvailableNetworkInterface: Boolean get() = connectionEvent.hasAnAvailableNetworkInterface

    val host: String get() = connectionEvent.host

    val networkInterfaceEnum: NetworkInterfaceEnum? get() = connectionEvent.networkInterfaceEnum

    /**
     * Exposes the wrapped event for callers that need fields not passed through here.
     */
    val rawEvent: ConnectionEvent get() = connectionEvent

    val time: Time get() = connectionEvent.time

    val isAborted: Boolean get() = connectionEvent.isAborted

    /**
     * Calls a function on the wrapped event, unlike the other pass-through properties, which read
     * properties.
     */
    val isSuccessful: Boolean get() = connectionEvent.isSuccessful()

    companion object {

        // Tag placed first in every message this class formats, setting these apart from the send
        // messages.
        private const val IDENTIFICATION = "CANCELLATION_CONNECT"
    }

}
