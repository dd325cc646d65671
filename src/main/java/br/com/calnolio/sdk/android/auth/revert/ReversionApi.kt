/*
 * Declares the public entry point for reversions. revert sends a request, while connect and
 * disconnect manage the connection. Every outcome arrives through callbacks rather than return
 * values. Instances come from get, which picks the repository that does the work.
 */
package br.com.calnolio.sdk.android.auth.revert

import br.com.calnolio.sdk.android.auth.cancel.di.CancellationComponent
import br.com.calnolio.sdk.android.auth.cancel.domain.model.events.CancellationSendEvent
import br.com.calnolio.sdk.android.auth.cancel.domain.model.response.Result
import br.com.calnolio.sdk.android.auth.revert.domain.model.request.ApiReversionRequest
import java.io.IOException

interface ReversionApi {

    @Throws(IOException::class)
    fun revert(
        apiReversionRequest: ApiReversionRequest,
        onComplete: (Result, CancellationSendEvent) -> Unit,
        onError: (Throwable, CancellationSendEvent) -> Unit,
        onAbort: (CancellationSendEvent) -> Unit
    )

    fun connect(
        onComplete: (List<Any>) -> Unit,
        onError: (Throwable, List<Any>) -> Unit,
        onAbort: (List<Any>) -> Unit
    )

    fun disconnect()

    companion object {
        // useAdvanced defaults to true, so get() with no argument uses the advanced repository and
        // get(false) uses the basic one. Each call builds a new ReversionApiImpl.
        fun get(useAdvanced: Boolean = true): ReversionApi =
            ReversionApiImpl(
                cancellationRepository = if (useAdvanced)
                    CancellationComponent.cancellationAdvancedRepository else
                    CancellationComponent.cancellationBasicRepository
            )
    }
}
