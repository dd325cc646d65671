/*
 * Sends refund requests over Http and turns each reply into one of two callbacks. refund
 * serializes the request with Gson, adds the authorization header and passes the transport's reply
 * to handleOnComplete. Transport failures skip parsing and go straight to onError. A refund counts
 * as complete only when the HTTP response is successful and the parsed refundStatus is SUCCESS.
 * Every callback receives the SendEvent that the transport supplied.
 */
package br.com.calnolio.sdk.android.invoice.data.repository

import br.com.calnolio.sdk.android.commons.analytics.transport.SendEvent
import br.com.calnolio.sdk.android.infrastructure.http.response.HttpStatusCodeException
import br.com.calnolio.sdk.android.infrastructure.http.response.Response
import br.com.calnolio.sdk.android.invoice.data.domain.request.RefundPaymentOrderRequest
import br.com.calnolio.sdk.android.invoice.data.domain.response.RefundPaymentOrderResponse
import br.com.calnolio.sdk.android.invoice.data.domain.response.RefundStatusEnum
import br.com.calnolio.sdk.android.invoice.domain.exception.RefundStatusException
import br.com.calnolio.sdk.android.transport.domain.request.Http
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import org.slf4j.LoggerFactory

class RefundPaymentOrderRepository(
    private val http: Http,
    private val gson: Gson
) {

    /**
     * Decides the outcome of a transport reply and always invokes exactly one of onComplete or
     * onError with the same event.
     */
    private fun handleOnComplete(
        response: Response,
        onComplete: (RefundPaymentOrderResponse, SendEvent) -> Unit,
        onError: (Throwable, SendEvent) -> Unit,
        event: SendEvent
    ) {
        logger.trace("handleOnComplete(response = {}, onComplete = {}, onError = {}, event = {})")

        when {
            // A non-successful response is not parsed; its status is wrapped in
            // HttpStatusCodeException.
            response.isSuccessful -> {
                try {
                    // Gson returns null for an empty body, so the property access below throws
                    // NullPointerException and the caller receives the "Message was invalid!"
                    // error.
                    val refundPaymentOrderResponse = gson.fromJson(
                        response.contentString, RefundPaymentOrderResponse::class.java
                    )
                    logger.debug("refundPaymentOrderResponse = {}", refundPaymentOrderResponse)

                    // Any other status, including a missing one, becomes a RefundStatusException
                    // that carries the server's status and message.
                    if (refundPaymentOrderResponse.refundStatus == RefundStatusEnum.SUCCESS) {
                        onComplete(refundPaymentOrderResponse, event)
                    } else {
                        onError(
                            RefundStatusException(
                                refundPaymentOrderResponse.refundStatus,
                                refundPaymentOrderResponse.refundMessage
                            ),
                            event
                        )
                    }
                } catch (e: NullPointerException) {
                    // onComplete runs inside this try, so a NullPointerException or
                    // IllegalArgumentException thrown by the caller's own callback is also
                    // reported here as an invalid message.
                    onError(
                        IllegalArgumentException("Message was invalid! ${response.contentString}"),
                        event
                    )
                } catch (e: IllegalArgumentException) {
                    onError(
                        IllegalArgumentException("Message was invalid! ${response.contentString}"),
                        event
                    )
                } catch (e: JsonSyntaxException) {
                    // Malformed JSON is passed on as the original Gson exception, without the body
                    // text.
                    onError(e, event)
                }
            }
            else -> {
                onError(HttpStatusCodeException(response.status), event)
            }
        }

        logger.trace("handleOnComplete")
    }

    fun refund(
        authorization: String,
        refundPaymentOrderRequest: RefundPaymentOrderRequest,
        onComplete: (RefundPaymentOrderResponse, SendEvent) -> Unit,
        onError: (Throwable, SendEvent) -> Unit
    ) {
        logger.trace(
            "refund(authorization = {}, refundPaymentOrderRequest = {}, onComplete = {}, onError = {})",
            authorization,
            refundPaymentOrderRequest,
            onComplete,
            onError
        )

        val jsonMessage = gson.toJson(refundPaymentOrderRequest)
        // The authorization value is sent exactly as given; no scheme prefix is added.
        val headers = mapOf(HEADER_AUTHORIZATION_KEY to authorization)

        // The transport's onError is forwarded unchanged, while its onComplete goes through
        // handleOnComplete.
        http.send(jsonMessage, headers = headers,
            onComplete = { response, event ->
                handleOnComplete(response, onComplete, onError, event)
            },
            onError = { throwable, event ->
                onError(throwable, event)
            })

        logger.trace("refund")
    }

    companion object {
        /**
         * The logger name is fixed and does not follow the class name.
         */
        private val logger = LoggerFactory.getLogger("RefundRepository")
        const val HEADER_AUTHORIZATION_KEY = "Authorization"
    }
}
