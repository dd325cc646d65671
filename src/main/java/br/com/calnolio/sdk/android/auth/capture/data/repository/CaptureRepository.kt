/*
 * Sends capture requests over an HTTP transport and opens or closes that transport's connection.
 * capture marshals the request with the parser and passes the bytes to the transport; when the
 * completion callback fires, the response text is unmarshalled into a Result. Every transport
 * callback event is wrapped into a capture-side event type and logged before the caller's matching
 * callback runs.
 */
package br.com.calnolio.sdk.android.auth.capture.data.repository

import br.com.calnolio.sdk.android.auth.capture.data.parser.authorization.CaptureParser
import br.com.calnolio.sdk.android.auth.capture.domain.model.events.CaptureConnectionEvent
import br.com.calnolio.sdk.android.auth.capture.domain.model.events.CaptureSendEvent
import br.com.calnolio.sdk.android.auth.capture.domain.model.request.ApiCaptureRequest
import br.com.calnolio.sdk.android.auth.capture.domain.model.response.Result
import br.com.calnolio.sdk.android.transport.domain.request.contract.HttpContract
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.IOException

class CaptureRepository(
    private val http: HttpContract,
    private val parser: CaptureParser
) {
    /**
     * The annotation only declares IOException for Java callers; whether it is thrown depends on
     * parser.marshal and http.send.
     */
    @Throws(IOException::class)
    fun capture(
        captureRequest: ApiCaptureRequest,
        onComplete: (Result, CaptureSendEvent) -> Unit,
        onError: (Throwable, CaptureSendEvent) -> Unit,
        onAborted: (CaptureSendEvent) -> Unit
    ) {
        logger.trace("capture(captureRequest = {})", captureRequest)

        // Marshalling happens before any network call, so if it throws, the exception reaches the
        // caller directly and none of the three callbacks runs.
        val data = parser.marshal(captureRequest)

        http.send(
            requestBody = data,
            onComplete = { response, sendEvent ->
                val resp = parser.unmarshal(response.contentString)
                val captureSendEvent = CaptureSendEvent(sendEvent)

                logger.debug(
                    "capture onComplete(result = {}, captureSendEvent = {})",
                    resp,
                    captureSendEvent
                )

                onComplete(resp, captureSendEvent)
            },
            onError = { throwable, sendEvent ->
                val captureSendEvent = CaptureSendEvent(sendEvent)

                logger.error("capture onError:", throwable)
                logger.debug("capture onError(captureSendEvent = {})", captureSendEvent)

                onError(throwable, captureSendEvent)
            },
            onAbort = { sendEvent ->
                val captureSendEvent = CaptureSendEvent(sendEvent)

                logger.debug("capture onAbort(captureSendEvent = {})", captureSendEvent)

                onAborted(captureSendEvent)
            }
        )

        // This marks only that send returned; if the transport delivers results asynchronously, it
        // can log before any callback fires.
        logger.trace("capture")
    }

    fun connect(
        onComplete: (List<CaptureConnectionEvent>) -> Unit,
        onError: (Throwable, List<CaptureConnectionEvent>) -> Unit,
        onAbort: (List<CaptureConnectionEvent>) -> Unit
    ) {
        logger.trace("connect()")

        http.connect(
            onComplete = { connectionEvents ->
                val captureConnectionEvents =
                    connectionEvents.map { CaptureConnectionEvent(it) }

                logger.debug(
                    "connect onComplete(captureConnectionEvents = {})",
                    captureConnectionEvents
                )

                onComplete(captureConnectionEvents)
            },
            onError = { throwable, connectionEvents ->
                val captureConnectionEvents =
                    connectionEvents.map { CaptureConnectionEvent(it) }

                logger.error("connect onError:", throwable)
                logger.debug("connect onError(captureConnectionEvents = {})", captureConnectionEvents)

                onError(throwable, captureConnectionEvents)
            },
            onAbort = { connectionEvents ->
                val captureConnectionEvents =
                    connectionEvents.map { CaptureConnectionEvent(it) }

                logger.debug(
                    "connect onAbort(captureConnectionEvents = {})",
                    captureConnectionEvents
                )

                onAbort(captureConnectionEvents)
            }
        )

        logger.trace("connect")
    }

    /**
     * Disconnect takes no callbacks, so any teardown outcome is not reported to the caller here.
     */
    fun disconnect() {
        logger.trace("disconnect()")

        http.disconnect()

        logger.trace("disconnect")
    }

    companion object {
        /**
         * The logger is named by a fixed string, so renaming the class leaves log output under the
         * same name.
         */
        private val logger: Logger = LoggerFactory.getLogger("CaptureRepository")
    }
}
