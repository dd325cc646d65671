/*
 * Holds lazily built, process-wide single instances of the connectivity helper and the transport
 * config repository; each is created on first access, the repository being wired to the
 * environment component's repository.
 */
package br.com.calnolio.sdk.android.transport.domain.di

import br.com.calnolio.sdk.android.commons.config.SdkConfiguration
import br.com.calnolio.sdk.android.environment.di.EnvironmentComponent
import br.com.calnolio.sdk.android.infrastructure.connectivity.Connectivity
import br.com.calnolio.sdk.android.transport.domain.repository.TransportConfigRepository

internal object TransportComponent {

    val connectivity: Connectivity by lazy { Connectivity(SdkConfiguration.context) }
    val transportConfigRepository: TransportConfigRepository by lazy {
        TransportConfigRepository(
            EnvironmentComponent.environmentRepository
        )
    }

}
