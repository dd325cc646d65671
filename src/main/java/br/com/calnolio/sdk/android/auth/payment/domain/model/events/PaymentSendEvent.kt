/*
 * Wraps a transport-level SendEvent for the payment flow, passing its fields straight through and
 * adding two derived views: the connection events wrapped as PaymentConnectionEvent, and a
 * classified ErrorEvent. The classification runs on the first read of errorEvent. A ReadException
 * is mapped by the type of its cause to a ConnectivityErrorCode, and any other throwable becomes
 * UNKNOWN_ERROR. Both kinds of ErrorEvent carry the send's end time and a detail string built by
 * formattedMessage.
 */
package br.com.calnolio.sdk.android.auth.payment.domain.model.events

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

/**
 * Equality and hashing of this data class depend only on sendEvent, its sole constructor property,
 * so wrappers of equal events compare equal.
 */
data class PaymentSendEvent constructor(private val sendEvent: SendEvent) {

    /**
     * Mapped once on first access and cached, so later reads return the same list.
     */
    val connectionEventList: List<PaymentConnectionEvent> by lazy {
        sendEvent.connectionEventList.map { connectionEvent ->
            PaymentConnectionEvent(connectionEvent)
        }
    }

    val error: Throwable?
        get() = sendEvent.error

    /**
     * Cached like connectionEventList, while error reads sendEvent on every call; this is null
     * when the send carried no error.
     */
    val errorEvent: ErrorEvent? by lazy {
        if (sendEvent.error != null) {
            createErrorEventByError(sendEvent.error !!)
        } else {
            null
        }
    }

    val hasAnAvailableNetworkInterface: Boolean
        get() = sendEvent.hasAnAvailableNetworkInterface

    val rawEvent: SendEvent
        get() = sendEvent

    /**
     * A begin time of zero or less counts as not processed, so begin = 0 gives false.
     */
    val wasProcessed: Boolean
        get() = time.begin > 0

    val time: Time
        get() = sendEvent.time

    fun isSuccessful(): Boolean {
        return sendEvent.isSuccessful
    }

    private fun createErrorEventByError(error: Throwable): ErrorEvent {
        return when (error) {
            is ReadException -> {
                // Branch order matters: ConnectException, BindException, NoRouteToHostException
                // and PortUnreachableException extend SocketException, and the specific SSL
                // exceptions extend SSLException. They must be tested first, or they would get the
                // broader code. A null cause falls through to UNKNOWN_READ_ERROR.
                val errorCode = when (error.cause) {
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

                // The detail describes the cause rather than the ReadException itself, and the
                // time is taken from the end of the send.
                ErrorEvent(
                    time = rawEvent.time.end,
                    code = errorCode.code,
                    detail = formattedMessage(error.cause?.javaClass?.simpleName, error.cause?.message)
                )
            }
            else -> {
                // Any other throwable is reported as UNKNOWN_ERROR with its own class name and
                // message.
                ErrorEvent(
                    time = rawEvent.time.end,
                    code = ConnectivityErrorCode.UNKNOWN_ERROR.code,
                    detail = formattedMessage(error.javaClass.simpleName, error.message)
                )
            }
        }
    }

    private fun formattedMessage(exceptionName: String?, exceptionMessage: String?): String {
        // A null part leaves its slot empty; for example ("SocketTimeoutException", "timeout")
        // gives "[PAYMENT_SEND] [SocketTimeoutException] timeout".
        return "[$IDENTIFICATION] [${exceptionName ?: ""}] ${exceptionMessage ?: ""}"
    }

    companion object {
        /**
         * Prefix that tags every detail string built by formattedMessage.
         */
        private const val IDENTIFICATION = "PAYMENT_SEND"
    }
}
