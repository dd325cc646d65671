/*
 * Connects payment authorization to a generic HTTP transport: PaymentParser turns an ApiRequest
 * into a request body, HttpContract sends it, and the reply text is parsed back into a Result. The
 * transport's send and connection events are wrapped as PaymentSendEvent and
 * PaymentConnectionEvent before they reach the caller, so callers see only payment-domain types.
 * Each complete, error or abort callback from the transport is passed on to the caller's matching
 * callback.
 */
package br.com.calnolio.sdk.android.auth.payment.data.repository

import br.com.calnolio.sdk.android.auth.payment.data.parser.authorization.PaymentParser
import br.com.calnolio.sdk.android.auth.payment.domain.model.events.PaymentConnectionEvent
import br.com.calnolio.sdk.android.auth.payment.domain.model.events.PaymentSendEvent
import br.com.calnolio.sdk.android.auth.payment.domain.model.request.ApiRequest
import br.com.calnolio.sdk.android.auth.payment.domain.model.response.Result
import br.com.calnolio.sdk.android.transport.domain.request.contract.HttpContract
import org.slf4j.LoggerFactory
import java.io.IOException

class PaymentAuthorizationRepository(
    private val http: HttpContract,
    private val parser: PaymentParser
) {

    companion object {
        /**
         * The logger is named after the simple class name and shared by all instances.
         */
        private val logger = LoggerFactory.getLogger(PaymentAuthorizationRepository::class.java.simpleName)
    }

    /**
     * Results arrive only through the callbacks; the method itself returns as soon as the
     * transport's send call returns.
     */
    @Throws(IOException::class)
    fun authorize(
        apiRequest: ApiRequest,
        onComplete: (response: Result, paymentSendEvent: PaymentSendEvent) -> Unit,
        onError: (throwable: Throwable, paymentSendEvent: PaymentSendEvent) -> Unit,
        onAborted: (paymentSendEvent: PaymentSendEvent) -> Unit
    ) {
        logger.trace("authorize(apiRequest = {})", apiRequest)

        // Marshaling runs before anything is sent, so an exception here is thrown to the caller of
        // authorize and none of the callbacks run.
        val data = parser.marshal(apiRequest)

        // On completion the response's contentString is unmarshaled inside the callback, so an
        // exception from unmarshal propagates out of that callback instead of reaching onError.
        http.send(
            requestBody = data,
            onComplete = { response, sendEvent ->
                val result = parser.unmarshal(response.contentString)
                val paymentSendEvent = PaymentSendEvent(sendEvent)
                logger.debug("authorize onComplete(result = {}, paymentSendEvent = {})", result, paymentSendEvent)
                onComplete(result, paymentSendEvent)
            },
            onError = { throwable, sendEvent ->
                val paymentSendEvent = PaymentSendEvent(sendEvent)
                logger.error("authorize onError:", throwable)
                logger.debug("authorize onError(paymentSendEvent = {})", paymentSendEvent)
                onError(throwable, paymentSendEvent)
            },
            onAbort = { sendEvent ->
                val paymentSendEvent = PaymentSendEvent(sendEvent)
                logger.debug("authorize onAbort(paymentSendEvent = {})", paymentSendEvent)
                onAborted(PaymentSendEvent(sendEvent))
            }
        )

        logger.trace("authorize")
    }

    /**
     * Every event in the transport's list is mapped one to one, keeping its order, so an empty
     * list reaches the caller as an empty list.
     */
    fun connect(
        onComplete: (paymentConnectionEvents: List<PaymentConnectionEvent>) -> Unit,
        onError: (throwable: Throwable, paymentConnectionEvents: List<PaymentConnectionEvent>) -> Unit,
        onAbort: (paymentConnectionEvents: List<PaymentConnectionEvent>) -> Unit
    ) {
        logger.trace("connect()")

        this.http.connect(
            onComplete = {
                val paymentConnectionEvents = it.map { connectionEvent -> PaymentConnectionEvent(connectionEvent) }
                logger.debug("connect onComplete(paymentConnectionEvents = {})", paymentConnectionEvents)
                onComplete(paymentConnectionEvents)
            },
            onError = { throwable, connectionEvents ->
                val paymentConnectionEvents = connectionEvents.map { connectionEvent -> PaymentConnectionEvent(connectionEvent) }
                logger.error("connect onError:", throwable)
                logger.debug("connect onError(paymentConnectionEvents = {})", paymentConnectionEvents)
                onError(throwable, paymentConnectionEvents)
            },
            onAbort = {
                val paymentConnectionEvents = it.map { connectionEvent -> PaymentConnectionEvent(connectionEvent) }
                logger.debug("connect onAbort(paymentConnectionEvents = {})", paymentConnectionEvents)
                onAbort(paymentConnectionEvents)
            }
        )

        logger.trace("connect")
    }

    /**
     * Delegates directly to the transport, with no callbacks.
     */
    fun disconnect() {
        logger.trace("disconnect()")

        http.disconnect()

        logger.trace("disconnect")
    }

}
