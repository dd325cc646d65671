/*
 * Wraps a transport SendEvent for the cancellation flow, exposing its connection attempts as
 * CancellationConnectionEvent wrappers and turning its own error into an ErrorEvent. A
 * ReadException has its cause matched to a READ_ code from ConnectivityErrorCode, while any other
 * error becomes UNKNOWN_ERROR. The wrapper list and the ErrorEvent are each computed once on first
 * access and then cached. The remaining properties read through to the SendEvent each time.
 */
package br.com.calnolio.sdk.android.auth.cancel.domain.model.events

import br.com.calnolio.sdk.android.commons.analytics.transport.SendEvent
import br.com.calnolio.sdk.android.commons.analytics.transport.Time
import br.com.calnolio.sdk.android.commons.exceptions.http.ReadException

import java.io.EOFException
import java.net.BindException
import java.net.ConnectException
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

data class CancellationSendEvent(private val sendEvent: SendEvent) {

    /**
     * Mapped once, so later changes to the SendEvent's list do not show here. Each wrapper holds
     * the same ConnectionEvent, and per-attempt connect errors are classified there, apart from
     * the send-level error below.
     */
    val connectionEventList: List<CancellationConnectionEvent> by lazy {
        sendEvent.connectionEventList.map { CancellationConnectionEvent(it) }
    }

    /**
     * Null when the send has no error; otherwise built once and the same instance is returned
     * afterwards.
     */
    val errorEvent: ErrorEvent? by lazy {
        sendEvent.error?.run { createErrorEventByError(this) }
    }

    private fun createErrorEventByError(error: Throwable): ErrorEvent {

        // ReadException is the SDK http type; errors of any other type skip the classification
        // below.
        if (error is ReadException) {

            val errorCode: ConnectivityErrorCode
            val throwable = error.cause

            // First match wins, so subclasses sit above their parents: java.net.ConnectException,
            // BindException, NoRouteToHostException and PortUnreachableException all extend
            // SocketException, and the SSL subtypes come before SSLException. Unlike the connect
            // wrapper there is no NoNetworkException branch, and a null cause ends at
            // UNKNOWN_READ_ERROR.
            errorCode = when {
                throwable is SocketTimeoutException -> ConnectivityErrorCode.READ_TIMEOUT
                throwable is ConnectException -> ConnectivityErrorCode.READ_ERROR
                throwable is BindException -> ConnectivityErrorCode.READ_BIND_ERROR
                throwable is NoRouteToHostException -> ConnectivityErrorCode.READ_NO_ROUTE_ERROR
                throwable is PortUnreachableException -> ConnectivityErrorCode.READ_PORT_UNREACHABLE
                throwable is SocketException -> ConnectivityErrorCode.READ_ERROR
                throwable is ProtocolException -> ConnectivityErrorCode.READ_PROTOCOL_ERROR
                throwable is UnknownHostException -> ConnectivityErrorCode.READ_UNKNOWN_HOST_ERROR
                throwable is UnknownServiceException -> ConnectivityErrorCode.READ_UNKNOWN_SERVICE_ERROR
                throwable is MalformedURLException -> ConnectivityErrorCode.READ_MAL_FORMED_URL
                throwable is URISyntaxException -> ConnectivityErrorCode.READ_URI_SYNTAX_ERROR
                throwable is HttpRetryException -> ConnectivityErrorCode.READ_HTTP_RETRY_ERROR
                throwable is SSLHandshakeException -> ConnectivityErrorCode.READ_SSL_HANDSHAKE_ERROR
                throwable is SSLKeyException -> ConnectivityErrorCode.READ_SSL_KEY_ERROR
                throwable is SSLPeerUnverifiedException -> ConnectivityErrorCode.READ_SSL_PEER_UNVERIFIED_ERROR
                throwable is SSLProtocolException -> ConnectivityErrorCode.READ_SSL_PROTOCOL_ERROR
                throwable is SSLException -> ConnectivityErrorCode.READ_SSL_ERROR
                throwable is EOFException -> ConnectivityErrorCode.READ_INTERRUPTED_ERROR
                else -> ConnectivityErrorCode.UNKNOWN_READ_ERROR
            }

            // Taken from the cause, so a ReadException without a cause yields empty brackets and
            // no message text.
            val exceptionName: String? = error.cause?.javaClass?.simpleName
            val exceptionMessage: String? = error.cause?.message

            val errorMessage = formattedMessage(exceptionName, exceptionMessage)

            // Stamped with the send's end time.
            return ErrorEvent(
                sendEvent.time.end, errorCode.code, errorMessage
            )

        } else {

            val exceptionName = error.javaClass.simpleName
            val exceptionMessage: String? = error.message
            val errorMessage = formattedMessage(exceptionName, exceptionMessage)

            return ErrorEvent(
                sendEvent.time.end, ConnectivityErrorCode.UNKNOWN_ERROR.code, errorMessage
            )
        }
    }

    /**
     * Example: a SocketTimeoutException cause with message "x" formats as "[CANCELLATION_SEND]
     * [SocketTimeoutException] x"; null parts become empty strings.
     */
    private fun formattedMessage(exceptionName: String?, exceptionMessage: String?): String {
        return "[$IDENTIFICATION] [${exceptionName ?: ""}] ${exceptionMessage ?: ""}"
    }

    /**
     * The raw error, with a ReadException still wrapped; errorEvent holds the classified form.
     */
    val error: Throwable? get() = sendEvent.error

    val hasAnAvailableNetworkInterface: Boolean get() = sendEvent.hasAnAvailableNetworkInterface

    val rawEvent: SendEvent get() = sendEvent

    val time: Time get() = sendEvent.time

    /**
     * True when the send actually started, that is, its begin time is set.
     */
    val wasProcessed: Boolean get() = this.time.begin > 0

    /**
     * Read as a property of SendEvent, whereas the connect wrapper calls a function for the same
     * flag.
     */
    val isSuccessful: Boolean get() = sendEvent.isSuccessful

    companion object {

        /**
         * Tag placed first in every message formatted here.
         */
        private const val IDENTIFICATION = "CANCELLATION_SEND"
    }

}
