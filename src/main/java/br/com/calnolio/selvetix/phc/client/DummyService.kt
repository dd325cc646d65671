/*
 * Answers host lookups locally from DefaultHost's built-in lists for the device's current
 * environment. priorityHost returns a service's top-priority host and clears that service's
 * fallback mark. fallbackHost returns the next-priority host only once per service, until
 * priorityHost is called again for it. configure and updateHosts only log.
 */
package br.com.calnolio.selvetix.phc.client

import android.content.Context
import br.com.calnolio.selvetix.datacontainer.api.ApiProvider
import br.com.calnolio.selvetix.datacontainer.api.system.config.SystemConfigApi
import br.com.calnolio.selvetix.phc.client.contract.PHCBinderContract
import br.com.calnolio.selvetix.phc.client.model.EnvironmentEnum
import br.com.calnolio.selvetix.phc.client.model.RequestReasonEnum
import br.com.calnolio.selvetix.phc.client.model.ServiceHost
import br.com.calnolio.selvetix.phc.client.model.TerminalIdentifier
import br.com.calnolio.selvetix.phc.client.utils.toPHCEnvironment
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class DummyService(private val system: SystemConfigApi): PHCBinderContract {
    /**
     * PHCHelper.fallback uses this constructor, which gets the config API from the context.
     */
    constructor(context: Context) : this(ApiProvider(context).systemConfigApi) {
        logger.info("using DummyService!")
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger("DummyService")
    }

    /**
     * A getter rather than a stored value, so the environment is read from system config again on
     * each lookup.
     */
    private val environment get() = system.getEnvironment().toPHCEnvironment()

    /**
     * Names of services that have already been given a fallback since their last priorityHost
     * call.
     */
    var fallbacked: MutableSet<String> = mutableSetOf()

    override fun configure(terminalIdentifier: TerminalIdentifier, environmentEnum: EnvironmentEnum) {
        logger.trace("configure(terminalIdentifier = {}, environment = {})", terminalIdentifier, environmentEnum)
        logger.trace("configure")
    }

    override fun fallbackHost(serviceName: String): ServiceHost? {
        logger.trace("fallbackHost(serviceName = {})", serviceName)
        var nextPriorityHost: ServiceHost? = null
        // Example: priorityHost("authorizer") is followed by two fallbackHost("authorizer") calls.
        // The first returns the next-priority host. The second returns null, because the name is
        // already in the set.
        if (serviceName !in fallbacked) {
            fallbacked.add(serviceName)

            // This is null when the environment has no list or the name is not in it, yet the name
            // stays marked.
            nextPriorityHost = DefaultHost
                .byEnvironment(environment)[serviceName]
                ?.getNextPriorityHost()

        }
        logger.trace("fallbackHost = {}", nextPriorityHost)
        return nextPriorityHost
    }

    override fun priorityHost(serviceName: String): ServiceHost? {
        logger.trace("priorityHost(serviceName = {})", serviceName)
        logger.debug("environment is {}", environment.description)

        val topPriorityHost = DefaultHost
            .byEnvironment(environment)[serviceName]
            ?.getTopPriorityHost()

        // Clearing the mark lets the next fallbackHost call for this service return a host again.
        fallbacked.remove(serviceName)

        logger.trace("priorityHost = {}", topPriorityHost)
        return topPriorityHost
    }

    override fun updateHosts(rre: RequestReasonEnum?) {
        logger.trace("updateHosts(reason = {})", rre)
        logger.debug("call to updateHosts() does nothing in DummyService")
        logger.trace("updateHosts")
    }
}
