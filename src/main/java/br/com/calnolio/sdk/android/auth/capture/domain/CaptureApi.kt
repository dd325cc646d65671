/*
 * Defines the public capture entry point. Callers get an instance from the companion factory,
 * connect, send capture requests and then disconnect. Results, errors and aborts come back through
 * callbacks rather than return values.
 */
package br.com.calnolio.sdk.android.auth.capture.domain

import br.com.calnolio.sdk.android.auth.capture.di.CaptureComponent
import br.com.calnolio.sdk.android.auth.capture.domain.model.events.CaptureConnectionEvent
import br.com.calnolio.sdk.android.auth.capture.domain.model.events.CaptureSendEvent
import br.com.calnolio.sdk.android.auth.capture.domain.model.request.ApiCaptureRequest
import br.com.calnolio.sdk.android.auth.capture.domain.model.response.Result
import java.io.IOException

interface CaptureApi {
    companion object {
        /**
         * Each call returns a new wrapper around one of two singleton repositories. Instances made
         * with the same flag therefore share connection state. The default picks the advanced HTTP
         * client.
         */
        fun get(useAdvanced: Boolean = true): CaptureApi {
            val captureRepository = if(useAdvanced) {
                CaptureComponent.captureAdvancedRepository
            } else {
                CaptureComponent.captureBasicRepository
            }

            return CaptureApiImpl(captureRepository)
        }
    }

    fun connect(
        onComplete: (list: List<CaptureConnectionEvent?>) -> Unit,
        onError: (error: Throwable, list: List<CaptureConnectionEvent?>?) -> Unit,
        onAbort: (list: List<CaptureConnectionEvent?>) -> Unit,
    )

    /**
     * This method is declared to throw IOException as well as report through onError, so callers
     * must handle both paths.
     */
    @Throws(IOException::class)
    fun capture(
        apiCaptureRequest: ApiCaptureRequest,
        onComplete: (result: Result?, event: CaptureSendEvent?) -> Unit,
        onError: (error: Throwable?, event: CaptureSendEvent?) -> Unit,
        onAbort: (event: CaptureSendEvent?) -> Unit,
    )

    fun disconnect()
}
