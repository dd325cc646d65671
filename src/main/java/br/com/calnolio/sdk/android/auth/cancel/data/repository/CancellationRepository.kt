/*
 * Sends cancellation requests over an HTTP transport and adapts the transport's results for
 * callers. The parser turns each request into a body. The response text is parsed back into a
 * Result. Transport send and connection events are wrapped in cancellation-specific event types
 * before they reach the caller's callbacks, and each outcome is logged. connect and disconnect
 * pass straight through to the transport, and nothing in this class checks their order against
 * cancel.
 */
package br.com.calnolio.sdk.android.auth.cancel.data.repository

import br.com.calnolio.sdk.android.auth.cancel.data.parser.InternalCancellation
import br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.CancelParser
import br.com.calnolio.sdk.android.auth.cancel.domain.model.events.CancellationConnectionEvent
import br.com.calnolio.sdk.android.auth.cancel.domain.model.events.CancellationSendEvent
import br.com.calnolio.sdk.android.auth.cancel.domain.model.response.Result
import br.com.calnolio.sdk.android.transport.domain.request.contract.HttpContract
import java.io.IOException
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The transport and parser are injected and held for the object's lifetime, so every call shares
 * the same transport connection state.
 */
class CancellationRepository(private val http: HttpContract, private val parser: CancelParser) {

    /**
     * The caller's three callbacks match the transport's completion, error and abort outcomes one
     * to one. The transport's send event is wrapped in a CancellationSendEvent in each case.
     */
    @Throws(IOException::class)
    fun cancel(
        cancellationRequest: InternalCancellation,
        onComplete: (Result, CancellationSendEvent) -> Unit,
        onError: (Throwable, CancellationSendEvent) -> Unit,
        onAborted: (CancellationSendEvent) -> Unit
    ) {
        // The request is formatted with its own toString, so whatever that prints ends up in trace
        // logs.
        logger.trace("cancel(cancellationRequest = {})", cancellationRequest)
        // Marshalling happens before the transport is touched, so if the parser throws, the
        // exception reaches the caller and none of the callbacks run.
        val body = parser.marshal(cancellationRequest)
        http.send(
            requestBody = body,
            onComplete = { response, sendEvent ->
                val result = parser.unmarshal(response.contentString)
                val cancellationSendEvent = CancellationSendEvent(sendEvent)
                logger.debug(
                    "cancel onComplete(result = {}, cancellationSendEvent = {})",
                    result,
                    cancellationSendEvent
                )
                onComplete(
                    result,
                    cancellationSendEvent
                )
            },
            onError = { throwable, sendEvent ->
                val cancellationSendEvent = CancellationSendEvent(sendEvent)
                logger.error("cancel onError:", throwable)
                logger.debug("cancel onError(cancellationSendEvent = {})", cancellationSendEvent)
                onError(
                    throwable,
                    cancellationSendEvent
                )
            },
            onAbort = { sendEvent ->
                val cancellationSendEvent = CancellationSendEvent(sendEvent)
                logger.debug("cancel onAbort(cancellationSendEvent = {})", cancellationSendEvent)
                onAborted(
                    cancellationSendEvent
                )
            }
        )
        // This runs when send returns, which may come before or after the callbacks, depending on
        // how the transport dispatches them.
        logger.trace("cancel")
    }


    /**
     * Connection events come as a list, which the code maps element by element. An empty list
     * stays empty.
     */
    fun connect(
        onComplete: (List<CancellationConnectionEvent>) -> Unit,
        onError: (Throwable, List<CancellationConnectionEvent>) -> Unit,
        onAbort: (List<CancellationConnectionEvent>) -> Unit
    ) {
        logger.trace("connect()")
        http.connect(
            onComplete = { connectionEvents ->
                val cancellationConnectionEvents = connectionEvents.map {
                    // Each transport event is wrapped one to one, keeping the transport's order.
                    CancellationConnectionEvent(it)
                }
                logger.debug("connect onComplete(cancellationConnectionEvents = {})", cancellationConnectionEvents)
                onComplete(
                    cancellationConnectionEvents
                )
            },
            onError = { throwable, connectionEvents ->
                val cancellationConnectionEvents = connectionEvents.map {
                    // The error path wraps the events gathered so far, so the caller still sees
                    // how far the connection got.
                    CancellationConnectionEvent(it)
                }
                logger.error("connect onError:", throwable)
                logger.debug(
                    "connect onError(cancellationConnectionEvents = {})",
                    cancellationConnectionEvents
                )
                onError(throwable, cancellationConnectionEvents)
            },
            onAbort = { connectionEvents ->
                val cancellationConnectionEvents = connectionEvents.map {
                    CancellationConnectionEvent(it)
                }
                logger.debug("connect onAbort(cancellationConnectionEvents = {})", cancellationConnectionEvents)
                onAbort(
                    cancellationConnectionEvents
                )
            }
        )
        logger.trace("connect")
    }

    /**
     * The transport does the actual teardown.
     */
    fun disconnect() {
        logger.trace("disconnect()")
        http.disconnect()
        logger.trace("disconnect")
    }

    companion object {
        /**
         * The logger name is a fixed string, not derived from the class, so renaming the class
         * leaves log output unchanged.
         */
        internal val logger: Logger = LoggerFactory.getLogger("CancellationRepository")
    }
}
