/*
 * Holds one lazily built EnvironmentRepository. SdkConfiguration.dataContainerApiProvider is read
 * only on first access, so later changes to it are not picked up.
 */
package br.com.calnolio.sdk.android.environment.di

import br.com.calnolio.sdk.android.commons.config.SdkConfiguration
import br.com.calnolio.sdk.android.environment.data.EnvironmentRepository

internal object EnvironmentComponent {

    val environmentRepository : EnvironmentRepository by lazy {
        EnvironmentRepository(SdkConfiguration.dataContainerApiProvider)
    }
}
