/*
 * Public entry point for cancellation, used as connect, then cancel, then disconnect. Results
 * arrive through completion, error and abort callbacks instead of return values.
 */
package br.com.calnolio.sdk.android.auth.cancel.domain

import br.com.calnolio.sdk.android.auth.cancel.di.CancellationComponent
import br.com.calnolio.sdk.android.auth.cancel.domain.model.events.CancellationConnectionEvent
import br.com.calnolio.sdk.android.auth.cancel.domain.model.events.CancellationSendEvent
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiCancellationRequest
import br.com.calnolio.sdk.android.auth.cancel.domain.model.response.Result
import java.io.IOException

interface CancellationApi {
    /**
     * Failures can surface either as a thrown IOException or through onError.
     */
    @Throws(IOException::class)
    fun cancel(
        apiCancellationRequest: ApiCancellationRequest,
        onComplete: (data: Result, event: CancellationSendEvent) -> Unit,
        onError: (throwable: Throwable, event: CancellationSendEvent) -> Unit,
        onAbort: (event: CancellationSendEvent) -> Unit
    )

    /**
     * Each callback receives the list of connection events gathered so far, and onError also
     * receives the cause.
     */
    fun connect(
        onComplete: (events: List<CancellationConnectionEvent>) -> Unit,
        onError: (throwable: Throwable, events: List<CancellationConnectionEvent>) -> Unit,
        onAbort: (events: List<CancellationConnectionEvent>) -> Unit
    )

    fun disconnect()

    companion object {
        // Called as CancellationApi[] for advanced or CancellationApi[false] for basic. Every call
        // returns a new wrapper, but the repository comes from the lazy singletons in
        // CancellationComponent.
        operator fun get(useAdvanced: Boolean = true): CancellationApi = CancellationApiImpl(
            if (useAdvanced) {
                CancellationComponent.cancellationAdvancedRepository
            } else {
                CancellationComponent.cancellationBasicRepository
            }
        )
    }
}
