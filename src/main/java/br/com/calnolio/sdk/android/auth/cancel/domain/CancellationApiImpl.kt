/*
 * Implements CancellationApi by handing each call to the injected repository, with a trace log
 * before and after. cancel turns the caller's request into an InternalCancellation. Its reason is
 * always customer cancellation, and its device, merchant and transaction info are read from the
 * request. The closing trace in each method only shows that the repository call returned, not that
 * a callback has fired.
 */
package br.com.calnolio.sdk.android.auth.cancel.domain

import br.com.calnolio.sdk.android.auth.cancel.data.parser.InternalCancellation
import br.com.calnolio.sdk.android.auth.cancel.data.repository.CancellationRepository
import br.com.calnolio.sdk.android.auth.cancel.domain.model.events.CancellationConnectionEvent
import br.com.calnolio.sdk.android.auth.cancel.domain.model.events.CancellationSendEvent
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiCancellationReason
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiCancellationRequest
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiDeviceInfo
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiMerchantInfo
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiTransactionInfo
import br.com.calnolio.sdk.android.auth.cancel.domain.model.response.Result
import java.io.IOException
import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal class CancellationApiImpl constructor(
    private val cancellationRepository: CancellationRepository
) : CancellationApi {

    companion object {
        /**
         * The logger is named by the class's simple name, not its fully qualified name.
         */
        private val logger = LoggerFactory.getLogger(CancellationApiImpl::class.simpleName)
    }

    @Throws(IOException::class)
    override fun cancel(
        apiCancellationRequest: ApiCancellationRequest,
        onComplete: (data: Result, event: CancellationSendEvent) -> Unit,
        onError: (throwable: Throwable, event: CancellationSendEvent) -> Unit,
        onAbort: (event: CancellationSendEvent) -> Unit
    ) {
        logger.trace("cancel(apiCancellationRequest = {})", apiCancellationRequest)

        // These getters read apiCancellationRequest each time they are accessed instead of copying
        // its values when the object is created.
        val internalCancellation = object : InternalCancellation {
            // The reason is fixed here and ignores the request, so every cancellation sent through
            // this class is reported as a customer cancellation.
            override val cancellationReason: ApiCancellationReason get() =
                ApiCancellationReason.CUSTOMER_CANCELLATION

            override val deviceInfo: ApiDeviceInfo get() =
                apiCancellationRequest.deviceInfo

            override val merchantInfo: ApiMerchantInfo get() =
                apiCancellationRequest.merchantInfo

            override val transactionInfo: ApiTransactionInfo get() =
                apiCancellationRequest.transactionInfo

        }

        // The caller's callbacks pass through unchanged, and onAbort maps to the repository's
        // onAborted parameter.
        cancellationRepository.cancel(
            cancellationRequest = internalCancellation,
            onComplete = onComplete,
            onError = onError,
            onAborted = onAbort,
        )

        logger.trace("cancel")
    }

    override fun connect(
        onComplete: (events: List<CancellationConnectionEvent>) -> Unit,
        onError: (throwable: Throwable, events: List<CancellationConnectionEvent>) -> Unit,
        onAbort: (events: List<CancellationConnectionEvent>) -> Unit
    ) {
        logger.trace("connect()")

        // The callbacks are passed by position, so their order must match the repository's connect
        // parameters: complete, error, abort.
        cancellationRepository.connect(
            onComplete,
            onError,
            onAbort,
        )

        logger.trace("connect")
    }

    override fun disconnect() {
        logger.trace("disconnect()")

        // disconnect is handed straight to the repository and takes no callbacks.
        cancellationRepository.disconnect()

        logger.trace("disconnect")
    }

}
