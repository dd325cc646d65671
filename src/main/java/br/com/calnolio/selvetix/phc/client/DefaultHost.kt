/*
 * Turns an environment into a map from service name to its host entry, so a Service can be looked
 * up by name. An environment with no host list gets an empty map, so every lookup for it returns
 * null.
 */
package br.com.calnolio.selvetix.phc.client

import br.com.calnolio.selvetix.phc.client.hosts.CertificationHost
import br.com.calnolio.selvetix.phc.client.hosts.ProductionHost
import br.com.calnolio.selvetix.phc.client.hosts.SandboxHost
import br.com.calnolio.selvetix.phc.client.hosts.StagingHost
import br.com.calnolio.selvetix.phc.client.model.EnvironmentEnum
import br.com.calnolio.selvetix.phc.client.model.Service

object DefaultHost {

    /**
     * Builds a new map on each call. If two entries share a name, associateBy keeps the last one.
     */
    fun byEnvironment(env: EnvironmentEnum): Map<String, Service> {
        return when (env) {
            EnvironmentEnum.PRODUCTION -> ProductionHost.host.associateBy { it.name }
            EnvironmentEnum.CERTIFICATION -> CertificationHost.host.associateBy { it.name }
            EnvironmentEnum.STAGING -> StagingHost.host.associateBy { it.name }
            EnvironmentEnum.SANDBOX -> SandboxHost.host.associateBy { it.name }
            // Internal homolog reuses the staging host list.
            EnvironmentEnum.INTERNAL_HOMOLOG -> StagingHost.host.associateBy { it.name }
            else -> mapOf()
        }
    }

}
