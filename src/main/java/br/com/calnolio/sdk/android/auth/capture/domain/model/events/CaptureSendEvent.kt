/*
 * Wraps a transport-layer SendEvent for the capture flow, read-through like
 * CaptureConnectionEvent, and adds the connection attempts made during the send as
 * CaptureConnectionEvent wrappers. Its error is classified the same way, except that only an http
 * ReadException is unwrapped by cause, into the READ_ codes, and messages are tagged CAPTURE_SEND.
 * Both errorEvent and connectionEventList are built lazily on first read and then reused.
 */
package br.com.calnolio.sdk.android.auth.capture.domain.model.events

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

data class CaptureSendEvent(private val sendEvent: SendEvent) {

    companion object {
        private const val IDENTIFICATION = "CAPTURE_SEND"
    }

    val errorEvent: ErrorEvent? by lazy {
        sendEvent.error?.let { createErrorEventByError(it) }
    }

    private fun createErrorEventByError(error: Throwable): ErrorEvent {
        // Any throwable other than ReadException becomes UNKNOWN_ERROR ("5029"), using its own
        // class name and message rather than those of a cause.
        return if (error is ReadException){
            // Here ConnectException is java.net.ConnectException, a SocketException subclass, so
            // it has to sit above SocketException; both map to READ_ERROR ("5009"). Unlike the
            // connect side there is no no-network branch, and a null cause ends in
            // UNKNOWN_READ_ERROR ("5060").
            val connectivityErrorCode: ConnectivityErrorCode =
                when(error.cause){
                    is SocketTimeoutException -> ConnectivityErrorCode.READ_TIMEOUT
                    is ConnectException -> ConnectivityErrorCode.READ_ERROR

                    is BindException -> ConnectivityErrorCode.READ_BIND_ERROR
                    is NoRouteToHostException -> ConnectivityErrorCode.READ_NO_ROUTE_ERROR
                    is PortUnreachableException -> ConnectivityErrorCode.READ_PORT_UNREACHABLE
                    is SocketException -> ConnectivityErrorCode.READ_ERROR

                    is ProtocolException -> ConnectivityErrorCode.READ_PROTOCOL_ERROR
                    is UnknownHostException -> ConnectivityErrorCode.READ_UNKNOWN_HOST_ERROR
                    is UnknownServiceException -> ConnectivityErrorCode.READ_UNKNOWN_SERVICE_ERROR

                    is MalformedURLException -> ConnectivityErrorCode.READ_MAL_FORMED_URL
                    is URISyntaxException -> ConnectivityErrorCode.READ_URI_SYNTAX_ERROR
                    is HttpRetryException -> ConnectivityErrorCode.READ_HTTP_RETRY_ERROR

                    is SSLHandshakeException -> ConnectivityErrorCode.READ_SSL_HANDSHAKE_ERROR
                    is SSLKeyException -> ConnectivityErrorCode.READ_SSL_KEY_ERROR
                    is SSLPeerUnverifiedException -> ConnectivityErrorCode.READ_SSL_PEER_UNVERIFIED_ERROR
                    is SSLProtocolException -> ConnectivityErrorCode.READ_SSL_PROTOCOL_ERROR
                    is SSLException -> ConnectivityErrorCode.READ_SSL_ERROR

                    is EOFException -> ConnectivityErrorCode.READ_INTERRUPTED_ERROR
                    else -> ConnectivityErrorCode.UNKNOWN_READ_ERROR
                }
            // For example, an EOFException cause with message "eof" gives code "5075" and
            // "[CAPTURE_SEND] [EOFException] eof", stamped with the send's end time.
            ErrorEvent(sendEvent.time.end, connectivityErrorCode.code,
                formattedMessage(error.cause?.javaClass?.simpleName, error.cause?.message)
            )
        } else ErrorEvent(sendEvent.time.end, ConnectivityErrorCode.UNKNOWN_ERROR.code,
            formattedMessage(error.javaClass.simpleName, error.message)
        )
    }

    /**
     * Each underlying connection event is wrapped once, and the list keeps the order of the
     * underlying list.
     */
    val connectionEventList: List<CaptureConnectionEvent> by lazy {
        sendEvent.connectionEventList.map { CaptureConnectionEvent(it) }
    }

    private fun formattedMessage(exceptionName: String?, exceptionMessage: String?): String {
        return "[$IDENTIFICATION] [${exceptionName ?: ""}] ${exceptionMessage ?: ""}"
    }

    val error: Throwable? get() = sendEvent.error

    val hasAnAvailableNetworkInterface: Boolean get() = sendEvent.hasAnAvailableNetworkInterface

    fun isSuccessful(): Boolean {
        return sendEvent.isSuccessful
    }

    val rawEvent: SendEvent get() = sendEvent

    val time: Time get() = sendEvent.time

    /**
     * True only once the send has a positive begin time; a begin of 0 reads as not yet processed.
     */
    val wasProcessed: Boolean get() {
        return time.begin > 0
    }

}
