/*
 * Delegates every PHCHostRepository call to whatever repository the provider returns at call time,
 * so the target can change between calls; with none, configure and updateHosts do nothing and both
 * host lookups return null.
 */
package br.com.calnolio.selvetix.phc.client

import br.com.calnolio.selvetix.phc.client.model.EnvironmentEnum
import br.com.calnolio.selvetix.phc.client.model.RequestReasonEnum
import br.com.calnolio.selvetix.phc.client.model.ServiceHost
import br.com.calnolio.selvetix.phc.client.model.TerminalIdentifier
import br.com.calnolio.selvetix.phc.client.repository.PHCHostRepository

/**
 * Forwards each call to the repository given by [serviceProvider], doing nothing
 * (or returning null) when there is none.
 */
class PHCHostRepositoryWrapper(private val serviceProvider:
    () -> PHCHostRepository?) : PHCHostRepository {
    override fun configure(
        terminalIdentifier: TerminalIdentifier,
        environmentEnum: EnvironmentEnum
    ) {
        // Arguments aren't kept, so a configure made while no repository exists is never applied
        // later.
        serviceProvider()?.configure(terminalIdentifier, environmentEnum)
    }

    override fun fallbackHost(serviceName: String): ServiceHost? = serviceProvider()?.fallbackHost(serviceName)

    override fun priorityHost(serviceName: String): ServiceHost? = serviceProvider()?.priorityHost(serviceName)

    override fun updateHosts(rre: RequestReasonEnum?) {
        serviceProvider()?.updateHosts(rre)
    }
}
