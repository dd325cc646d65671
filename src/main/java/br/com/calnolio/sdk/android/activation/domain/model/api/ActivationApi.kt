/*
 * Defines a callback-based contract for activating and updating with an Activation request. It
 * also provides a factory that builds the implementation from repositories exposed by
 * ActivationComponent. Outcomes are delivered through onComplete or onError rather than returned.
 */
package br.com.calnolio.sdk.android.activation.domain.model.api

import br.com.calnolio.sdk.android.activation.di.ActivationComponent
import br.com.calnolio.sdk.android.activation.domain.model.api.request.Activation
import br.com.calnolio.sdk.android.activation.domain.model.api.response.Result

interface ActivationApi {
    fun activate(
        activation: Activation,
        onComplete: (Result) -> Unit,
        onError: (Throwable) -> Unit
    )

    fun update(
        activation: Activation,
        onComplete: (Result) -> Unit,
        onError: (Throwable) -> Unit
    )

    companion object {
        fun get(): ActivationApi {
            val component = ActivationComponent
            // Each call builds a new ActivationApiImpl, passing the repositories in the order its
            // constructor expects.
            return ActivationApiImpl(
                component.serverDateTimeRepository,
                component.activationRepository,
                component.confirmationRepository,
                component.merchantRepository,
                component.phcConfigurationRepository
            )
        }
    }
}
