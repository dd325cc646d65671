/*
 * Reports the current environment from the system config API, which is fetched from the provider
 * on first access. Names are matched with valueOf on every read, so a name missing from
 * EnvironmentEnum throws IllegalArgumentException.
 */
package br.com.calnolio.sdk.android.environment.data

import br.com.calnolio.selvetix.datacontainer.api.ApiProvider
import br.com.calnolio.selvetix.datacontainer.api.system.config.SystemConfigApi
import br.com.calnolio.sdk.android.commons.domain.EnvironmentEnum

class EnvironmentRepository(private val dataContainerApiProvider: ApiProvider) {

    private val systemConfig: SystemConfigApi by lazy { dataContainerApiProvider.systemConfigApi }

    val environment: EnvironmentEnum
        get() = EnvironmentEnum.valueOf(systemConfig.getEnvironment().name)
}
