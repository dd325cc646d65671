/*
 * Wraps an analytics ConnectionEvent for payment connections and exposes its fields unchanged
 * through read-only getters. It also turns the event's error, when present, into an ErrorEvent.
 * The ErrorEvent carries a ConnectivityErrorCode code and a detail text prefixed with
 * PAYMENT_CONNECT. An error that is an SDK ConnectException is classified by the type of its
 * cause; any other error becomes the generic unknown code.
 */
package br.com.calnolio.sdk.android.auth.payment.domain.model.events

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

data class PaymentConnectionEvent(
    private val connectionEvent: ConnectionEvent
) {
    companion object {
        /**
         * Tag placed in brackets at the start of every detail text built by formattedMessage.
         */
        private const val IDENTIFICATION = "PAYMENT_CONNECT"
    }

    val rawEvent: ConnectionEvent
        get() = connectionEvent

    val carrier: String
        get() = connectionEvent.carrier
    val error: Throwable?
        get() = connectionEvent.error
    val hasAnAvailableNetworkInterface: Boolean
        get() = connectionEvent.hasAnAvailableNetworkInterface
    val host: String
        get() = connectionEvent.host
    val networkInterfaceEnum: NetworkInterfaceEnum?
        get() = connectionEvent.networkInterfaceEnum
    val time: Time
        get() = connectionEvent.time

    /**
     * Built once, on first read, and then cached; it stays null for good when the wrapped event
     * has no error.
     */
    val errorEvent by lazy {
        val error = error ?: return@lazy null
        return@lazy createErrorEventByError(error)
    }

    /**
     * Both flags read the wrapped event on every access, unlike errorEvent, which caches its first
     * result.
     */
    val isAborted: Boolean
        get() {
            return connectionEvent.isAborted
        }

    val isSuccessful: Boolean
        get() {
            return connectionEvent.isSuccessful()
        }

    private fun createErrorEventByError(error: Throwable): ErrorEvent {
        if (error is ConnectException) {
            val throwable = error.cause
            // Order matters: BindException, NoRouteToHostException and PortUnreachableException
            // subclass SocketException, and each SSL subtype subclasses SSLException, so the
            // specific checks must come before their parent types. A null cause falls through to
            // UNKNOWN_CONNECT_ERROR.
            val errorEnum = when (throwable) {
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

            // The name is taken from the cause, not from the wrapping ConnectException; with no
            // cause it is null, and formattedMessage turns it into an empty string.
            val errorName = throwable?.let { it::class.java.simpleName }
            val errorDetail = formattedMessage(errorName, error.cause?.message)
            // Example: a cause SocketTimeoutException("timeout") gives code "5005" and detail
            // "[PAYMENT_CONNECT] [SocketTimeoutException] timeout", stamped with the event's time
            // end value.
            return ErrorEvent(this.time.end, errorEnum.code, errorDetail)
        } else {
            // Every error other than ConnectException gets code 5029, and its own class name and
            // message fill the detail.
            val errorEnum = ConnectivityErrorCode.UNKNOWN_ERROR
            val errorName = error::class.java.simpleName
            val errorDetail = formattedMessage(errorName, error.message)
            return ErrorEvent(this.time.end, errorEnum.code, errorDetail)
        }
    }

    /**
     * Null parts become empty, so with both null the result is "[PAYMENT_CONNECT] [] ", with a
     * trailing space.
     */
    private fun formattedMessage(exceptionName: String?, exceptionMessage: String?): String {
        val name = exceptionName ?: ""
        val message = exceptionMessage ?: ""
        return "[$IDENTIFICATION] [$name] $message"
    }
}
