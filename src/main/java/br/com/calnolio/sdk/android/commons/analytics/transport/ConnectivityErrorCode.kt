/*
 * Maps network failures to fixed analytics error codes and makes those codes Parcelable. Each
 * constant pairs a numeric string code with a text detail. createErrorEventByError classifies a
 * Throwable in two steps: first by whether it is the SDK's ConnectException or ReadException
 * wrapper, then by the type of its cause. It then builds an ErrorEvent stamped with the end time
 * of the given TimeableEvent. A constant is parceled as its code and detail strings, and CREATOR
 * rebuilds it from them, so writeToParcel and createFromParcel must use the same field order.
 */
package br.com.calnolio.sdk.android.commons.analytics.transport

import android.os.Parcel
import android.os.Parcelable

import br.com.calnolio.sdk.android.commons.exceptions.http.ConnectException
import br.com.calnolio.sdk.android.commons.exceptions.http.ReadException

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
 * Class responsible to translate the
 * exception classes to connectivity error codes
 * associated with interface errors
 */
enum class ConnectivityErrorCode(val code: String, val detail: String) : Parcelable {

    /**
     * Connect side - These error codes are related to connections that could not be established
     * (error codes begin with 50)
     */
    CONNECT_TIMEOUT("5005", "Connection timeout"),
    CONNECT_ERROR("5023", "Connect error"),

    /**
     * Codes 5041 to 5055 line up with the read codes 5061 to 5075 in the same order, so each read
     * code is its connect counterpart plus 20, for example bind 5041 and 5061.
     */
    CONNECT_BIND_ERROR("5041", "Connect bind error"),
    CONNECT_NO_ROUTE_ERROR("5042", "Connect no route to host error"),
    CONNECT_PORT_UNREACHABLE("5043", "Connect port unreachable error"),
    CONNECT_PROTOCOL_ERROR("5044", "Connect protocol error"),
    CONNECT_UNKNOWN_HOST_ERROR("5045", "Connect unknown host error"),
    CONNECT_UNKNOWN_SERVICE_ERROR("5046", "Connect unknown service error"),
    CONNECT_MAL_FORMED_URL("5047", "Connect mal formed URL"),

    CONNECT_URI_SYNTAX_ERROR("5048", "Connect URI sintax error"),
    CONNECT_HTTP_RETRY_ERROR("5049", "Connect HTTP retry error"),

    CONNECT_SSL_ERROR("5050", "Connect SSL error"),
    CONNECT_SSL_HANDSHAKE_ERROR("5051", "Connect SSL Handshake error"),
    CONNECT_SSL_KEY_ERROR("5052", "Connect SSL key error"),
    CONNECT_SSL_PEER_UNVERIFIED_ERROR("5053", "Connect SSL Peer unverified error"),
    CONNECT_SSL_PROTOCOL_ERROR("5054", "Connect SSL Protocol error"),
    CONNECT_INTERRUPTED_ERROR("5055", "Connect Interrupted during handshake"),

    /**
     * Read side - These error codes are related to failures while reading
     * over an established connection
     */
    READ_TIMEOUT("5007", "Read timeout"),
    READ_ERROR("5009", "Read error"),
    READ_BIND_ERROR("5061", "Read bind error"),
    READ_NO_ROUTE_ERROR("5062", "Read no route to host error"),
    READ_PORT_UNREACHABLE("5063", "Read port unreachable error"),
    READ_PROTOCOL_ERROR("5064", "Read protocol error"),
    READ_UNKNOWN_HOST_ERROR("5065", "Read unknown host error"),
    READ_UNKNOWN_SERVICE_ERROR("5066", "Read unknown service error"),
    READ_MAL_FORMED_URL("5067", "Read mal formed URL"),

    READ_URI_SYNTAX_ERROR("5068", "Read URI sintax error"),
    READ_HTTP_RETRY_ERROR("5069", "Read HTTP retry error"),

    READ_SSL_ERROR("5070", "Read SSL error"),
    READ_SSL_HANDSHAKE_ERROR("5071", "Read SSL Handshake error"),
    READ_SSL_KEY_ERROR("5072", "Read SSL key error"),
    READ_SSL_PEER_UNVERIFIED_ERROR("5073", "Read SSL Peer unverified error"),
    READ_SSL_PROTOCOL_ERROR("5074", "Read SSL Protocol error"),
    READ_INTERRUPTED_ERROR("5075", "Read process interrupted"),
    NO_NETWORK_AVAILABLE("5024", "No network available"),

    /**
     * UNKNOWN_ERROR is used when the Throwable is neither wrapper. UNKNOWN_CONNECT_ERROR and
     * UNKNOWN_READ_ERROR are used when a wrapper's cause is null or matches no arm.
     */
    UNKNOWN_ERROR("5029", "Unknown Error"),
    UNKNOWN_CONNECT_ERROR("5040", "Unknown Connect Error"),
    UNKNOWN_READ_ERROR("5060", "Unknown Read Error"),
    HTTP_Error_CODE_OTHER_THAN_200("5033", "HTTP Status code other than 200"),

    NO_RSPN_TAG_ON_RESPONSE_ERROR("5590", "No rspn tag on xml response error"),
    XML_PARSING_ERROR("5015", "Response xml parsing error"),

    /**
     * None of the codes from here down is chosen by createErrorEventByError.
     */
    ICC_CARD_READ_ERROR("7001", "ICC Card read error"),
    MAG_CARD_READ_ERROR("7002", "MAG Card read error"),
    CTLS_CARD_READ_ERROR("7003", "CTLS Card read error"),
    CARD_REMOVED("7010", "Card removed error"),
    TRANSACTION_DENIED_BY_CARD("7005", "Transaction denied by card"),
    CARD_UNSUPPORTED("7006", "Card unsupported"),

    DUKPT_ERROR("7102", "DUKPT error"),
    OPERATION_CANCELLED_BY_USER("7011", "Operation cancelled by user"),
    /**
     * GENERIC_ERROR should not be used
     * An specific ErrorCode should be added to this enum
     * */
    GENERIC_ERROR("7300", "Generic error");

    /**
     * Zero means the parceled data holds no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * Writes code before detail; createFromParcel reads the two strings back in that same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(code)
        writeString(detail)
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up
     * when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<ConnectivityErrorCode> {

        /**
         * Builds an ErrorEvent from a failure. The caller's formattedMessage receives a class
         * simple name and a message, either of which may be null, and its result becomes the
         * detail.
         */
        fun createErrorEventByError(
            error: Throwable,
            event: TimeableEvent,
            formattedMessage: (String?, String?) -> String
        ): ErrorEvent {
            if (
                error is ReadException || error is ConnectException
            ) {
                // Any error that is not a ConnectException reaches the else branch only as a
                // ReadException, because of the outer check.
                val errorEnum = if (error is ConnectException) {
                    // Arms are tested top to bottom. BindException, NoRouteToHostException and
                    // PortUnreachableException extend SocketException, and the four specific SSL
                    // types extend SSLException, so each must stay above its parent arm or it
                    // would never match.
                    when (error.cause) {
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
                        else -> ConnectivityErrorCode.UNKNOWN_CONNECT_ERROR
                    }
                } else {
                    // java.net.ConnectException is fully qualified here because the imported name
                    // ConnectException refers to the SDK wrapper. Both it and a plain
                    // SocketException yield READ_ERROR "5009".
                    when (error.cause) {
                        is SocketTimeoutException -> ConnectivityErrorCode.READ_TIMEOUT
                        is java.net.ConnectException -> ConnectivityErrorCode.READ_ERROR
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
                }

                // The detail describes the cause, not the wrapper. For example, a ConnectException
                // caused by SSLPeerUnverifiedException gives code "5053" and
                // formattedMessage("SSLPeerUnverifiedException", cause message). A null cause
                // gives "5040" with (null, null). The time is 0 if the event's Time.end was never
                // set.
                return ErrorEvent(
                    code = errorEnum.code,
                    detail = formattedMessage(
                        error.cause?.javaClass?.simpleName,
                        error.cause?.message
                    ),
                    time = event.time.end
                )
            } else {
                // Non-wrapper errors carry no cause lookup, so the error's own simple class name
                // and message are passed, under code "5029".
                return ErrorEvent(
                    code = ConnectivityErrorCode.UNKNOWN_ERROR.code,
                    detail = formattedMessage(error.javaClass.simpleName, error.message),
                    time = event.time.end
                )
            }
        }

        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            val code = readString()
            val detail = readString()

            // Both strings must match a constant. first throws NoSuchElementException when none
            // does, for example if a read string is null.
            values().first { it.code == code && it.detail == detail }
        }

        /**
         * Fills the array with nulls; Parcel populates the entries itself.
         */
        override fun newArray(size: Int) = arrayOfNulls<ConnectivityErrorCode>(size)
    }
}
