/*
 * Contract for resolving hosts per service name: once configured with a terminal and environment,
 * it refreshes its host list and returns a priority or fallback host.
 */
package br.com.calnolio.selvetix.phc.client.repository

import br.com.calnolio.selvetix.phc.client.model.EnvironmentEnum
import br.com.calnolio.selvetix.phc.client.model.RequestReasonEnum
import br.com.calnolio.selvetix.phc.client.model.ServiceHost
import br.com.calnolio.selvetix.phc.client.model.TerminalIdentifier

interface PHCHostRepository {
    /**
     * The reason defaults to null when no failure is being reported.
     */
    fun updateHosts(requestReason: RequestReasonEnum? = null)
    fun priorityHost(serviceName: String): ServiceHost?
    fun fallbackHost(serviceName: String): ServiceHost?

    /**
     * Configura o repositório com o terminal e ambiente de destino
     */
    fun configure(terminal: TerminalIdentifier, environment: EnvironmentEnum)
}
