/*
 * Implements the capture API as a thin pass-through. Each method logs entry at trace level,
 * forwards its arguments unchanged to the repository it was built with, and logs again once that
 * call returns. It keeps no state of its own beyond that repository.
 */
package br.com.calnolio.sdk.android.auth.capture.domain

import br.com.calnolio.sdk.android.auth.capture.data.repository.CaptureRepository
import br.com.calnolio.sdk.android.auth.capture.domain.model.events.CaptureConnectionEvent
import br.com.calnolio.sdk.android.auth.capture.domain.model.events.CaptureSendEvent
import br.com.calnolio.sdk.android.auth.capture.domain.model.request.ApiCaptureRequest
import br.com.calnolio.sdk.android.auth.capture.domain.model.response.Result
import java.io.IOException
import org.slf4j.LoggerFactory

internal class CaptureApiImpl(
    private val captureRepository: CaptureRepository
) : CaptureApi {

    companion object {
        /**
         * The logger is named by a fixed string rather than by the class.
         */
        private val logger = LoggerFactory.getLogger("CaptureApiImpl")
    }

    override fun connect(
        onComplete: (list: List<CaptureConnectionEvent?>) -> Unit,
        onError: (error: Throwable, list: List<CaptureConnectionEvent?>?) -> Unit,
        onAbort: (list: List<CaptureConnectionEvent?>) -> Unit,
    ) {
        logger.trace("connect()")
        captureRepository.connect(onComplete, onError, onAbort)
        // This line runs when the repository call returns, which can come before the callbacks if
        // the repository reports asynchronously. It marks the return, not completion.
        logger.trace("connect")
    }

    @Throws(IOException::class)
    override fun capture(
        apiCaptureRequest: ApiCaptureRequest,
        onComplete: (result: Result?, event: CaptureSendEvent?) -> Unit,
        onError: (error: Throwable?, event: CaptureSendEvent?) -> Unit,
        onAbort: (event: CaptureSendEvent?) -> Unit,
    ) {
        // SLF4J formats the {} placeholder, calling the request's toString, only when trace
        // logging is enabled.
        logger.trace("capture(apiCaptureRequest = {})", apiCaptureRequest)
        // An IOException from the repository reaches the caller uncaught and skips the closing
        // trace line.
        captureRepository.capture(apiCaptureRequest, onComplete, onError, onAbort)
        logger.trace("capture")
    }

    override fun disconnect() {
        logger.trace("disconnect()")
        captureRepository.disconnect()
        logger.trace("disconnect")
    }
}
