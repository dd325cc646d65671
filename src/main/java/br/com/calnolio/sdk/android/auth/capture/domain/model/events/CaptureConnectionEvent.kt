/*
 * Wraps a transport-layer ConnectionEvent for the capture flow, exposing its fields read-through,
 * and turns its error, when there is one, into an ErrorEvent with a ConnectivityErrorCode.
 * errorEvent is built lazily by createErrorEventByError. That method unwraps the cause of the
 * SDK's http ConnectException to pick a code, then builds a tagged message through
 * formattedMessage. Only the wrapped event is held, so equality and hashing of two instances
 * follow the wrapped event.
 */
package br.com.calnolio.sdk.android.auth.capture.domain.model.events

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

data class CaptureConnectionEvent(private val connectionEvent: ConnectionEvent) {

    companion object {
        private const val IDENTIFICATION = "CAPTURE_CONNECT"
    }

    /**
     * Null when the wrapped event has no error; otherwise it is built once on first read and
     * cached for the life of this instance.
     */
    val errorEvent: ErrorEvent? by lazy {
        connectionEvent.error?.let { createErrorEventByError(it) }
    }

    private fun createErrorEventByError(error: Throwable): ErrorEvent {
        // Only the SDK's http ConnectException is classified by its cause. Any other throwable is
        // reported as UNKNOWN_ERROR ("5029") with its own class name and message, e.g.
        // IllegalStateException("x") gives "[CAPTURE_CONNECT] [IllegalStateException] x".
        return if (error is ConnectException){
            // Branches are tried top to bottom, so subclasses must come before their parents:
            // BindException, NoRouteToHostException and PortUnreachableException before
            // SocketException, and the specific SSL exceptions before SSLException. A null cause
            // matches no branch and falls to UNKNOWN_CONNECT_ERROR ("5040").
            val connectivityErrorCode: ConnectivityErrorCode =
                when(error.cause){
                    is SocketTimeoutException -> ConnectivityErrorCode.CONNECT_TIMEOUT
                    is ConnectException -> ConnectivityErrorCode.CONNECT_ERROR

                    is BindException -> ConnectivityErrorCode.CONNECT_BIND_ERROR
                    is NoRouteToHostException -> ConnectivityErrorCode.CONNECT_NO_ROUTE_ERROR
                    is PortUnreachableException -> ConnectivityErrorCode.CONNECT_PORT_UNREACHABLE
                    is SocketException -> ConnectivityErrorCode.CONNECT_ERROR

                    is ProtocolException -> ConnectivityErrorCode.CONNECT_PROTOCOL_ERROR
                    is UnknownHostException -> ConnectivityErrorCode.CONNECT_UNKNOWN_HOST_ERROR
                    is UnknownServiceException -> ConnectivityErrorCode.CONNECT_UNKNOWN_SERVICE_ERROR

                    is MalformedURLException -> ConnectivityErrorCode.CONNECT_MAL_FORMED_URL
                    is URISyntaxException -> ConnectivityErrorCode.CONNECT_URI_SYNTAX_ERROR
                    is HttpRetryException -> ConnectivityErrorCode.CONNECT_HTTP_RETRY_ERROR

                    is SSLHandshakeException -> ConnectivityErrorCode.CONNECT_SSL_HANDSHAKE_ERROR
                    is SSLKeyException -> ConnectivityErrorCode.CONNECT_SSL_KEY_ERROR
                    is SSLPeerUnverifiedException -> ConnectivityErrorCode.CONNECT_SSL_PEER_UNVERIFIED_ERROR
                    is SSLProtocolException -> ConnectivityErrorCode.CONNECT_SSL_PROTOCOL_ERROR
                    is SSLException -> ConnectivityErrorCode.CONNECT_SSL_ERROR

                    is EOFException -> ConnectivityErrorCode.CONNECT_INTERRUPTED_ERROR
                    is NoNetworkException -> ConnectivityErrorCode.NO_NETWORK_AVAILABLE
                    else -> ConnectivityErrorCode.UNKNOWN_CONNECT_ERROR
                }
            // The error is stamped with the wrapped event's end time. For example, a
            // SocketTimeoutException cause with message "timeout" yields code "5005" and
            // "[CAPTURE_CONNECT] [SocketTimeoutException] timeout".
            ErrorEvent(connectionEvent.time.end, connectivityErrorCode.code,
                formattedMessage(error.cause?.javaClass?.simpleName, error.cause?.message)
            )
        } else ErrorEvent(connectionEvent.time.end, ConnectivityErrorCode.UNKNOWN_ERROR.code,
            formattedMessage(error.javaClass.simpleName, error.message)
        )
    }

    /**
     * Null parts become empty strings, so a missing cause still yields "[CAPTURE_CONNECT] [] ".
     */
    private fun formattedMessage(exceptionName: String?, exceptionMessage: String?): String {
        return "[$IDENTIFICATION] [${exceptionName ?: ""}] ${exceptionMessage ?: ""}"
    }

    val carrier: String get() = connectionEvent.carrier

    val error: Throwable? get() = connectionEvent.error

    val hasAnAvailableNetworkInterface: Boolean get() = connectionEvent.hasAnAvailableNetworkInterface

    val host: String get() = connectionEvent.host

    val networkInterfaceEnum: NetworkInterfaceEnum? get() = connectionEvent.networkInterfaceEnum

    val rawEvent: ConnectionEvent get() = connectionEvent

    val time: Time get() = connectionEvent.time

    fun isAborted(): Boolean {
        return connectionEvent.isAborted
    }

    fun isSuccessful(): Boolean {
        return connectionEvent.isSuccessful()
    }

}
