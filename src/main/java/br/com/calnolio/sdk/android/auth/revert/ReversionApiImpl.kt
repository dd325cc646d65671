/*
 * Implements ReversionApi by handing every call straight to the injected CancellationRepository
 * and logging a trace line on entry and exit. It keeps no state of its own, so any connection
 * state lives in the repository. Reversion reuses the cancellation path because
 * ApiReversionRequest is an InternalCancellation.
 */
package br.com.calnolio.sdk.android.auth.revert

import br.com.calnolio.sdk.android.auth.cancel.data.repository.CancellationRepository
import br.com.calnolio.sdk.android.auth.cancel.domain.model.events.CancellationSendEvent
import br.com.calnolio.sdk.android.auth.cancel.domain.model.response.Result
import br.com.calnolio.sdk.android.auth.revert.domain.model.request.ApiReversionRequest
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.IOException

internal class ReversionApiImpl(
    private val cancellationRepository: CancellationRepository
) : ReversionApi {

    @Throws(IOException::class)
    override fun revert(
        apiReversionRequest: ApiReversionRequest,
        onComplete: (Result, CancellationSendEvent) -> Unit,
        onError: (Throwable, CancellationSendEvent) -> Unit,
        onAbort: (CancellationSendEvent) -> Unit
    ) {
        logger.trace("revert(apiReversionRequest = {})", apiReversionRequest)

        // The request is passed on as a cancellation request as it is. The callbacks go through
        // unchanged, with onAbort supplied as the repository's onAborted parameter.
        cancellationRepository.cancel(
            cancellationRequest = apiReversionRequest,
            onComplete = onComplete,
            onError = onError,
            onAborted = onAbort
        )

        // This only records that cancel returned. It says nothing about whether any callback has
        // run yet.
        logger.trace("revert")
    }

    override fun connect(
        onComplete: (List<Any>) -> Unit,
        onError: (Throwable, List<Any>) -> Unit,
        onAbort: (List<Any>) -> Unit
    ) {
        logger.trace("connect()")

        // The list-based callbacks pass through untouched. Their list contents are defined by the
        // repository, not here.
        cancellationRepository.connect(
            onComplete = onComplete,
            onError = onError,
            onAbort = onAbort
        )

        logger.trace("connect")
    }

    override fun disconnect() {
        logger.trace("disconnect()")

        cancellationRepository.disconnect()

        logger.trace("disconnect")
    }

    companion object {
        /**
         * The logger is named by a fixed string and is shared by all instances.
         */
        private val logger: Logger = LoggerFactory.getLogger("ReversionApiImpl")
    }
}
