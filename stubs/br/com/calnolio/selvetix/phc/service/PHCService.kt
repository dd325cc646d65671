// Stand-in for the host-priority app (package br.com.calnolio.selvetix.phc): its service, bound by
// the action br.com.calnolio.selvetix.phc.service.PHCService, answers each service name with the
// hosts the run sets, in priority order, skipping a host that accepts no connection.
package br.com.calnolio.selvetix.phc.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import br.com.calnolio.selvetix.phc.client.contract.PHCBinderContract
import br.com.calnolio.selvetix.phc.client.contract.PHCBinderContract_Stub
import br.com.calnolio.selvetix.phc.client.model.EnvironmentEnum
import br.com.calnolio.selvetix.phc.client.model.RequestReasonEnum
import br.com.calnolio.selvetix.phc.client.model.ServiceHost
import br.com.calnolio.selvetix.phc.client.model.TerminalIdentifier
import br.com.calnolio.selvetix.phc.client.model.error.NoMoreHostsException
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class PHCService : Service() {

    override fun onBind(intent: Intent?): IBinder = PHCBinderContract_Stub(Hosts)

    /** The host lists, what the client reported and which host each service is on. */
    object Hosts : PHCBinderContract {
        /** Each service name's hosts, as the run sets them; the lowest priority number comes first. */
        val services: MutableMap<String, List<ServiceHost>> = ConcurrentHashMap()
        /** The reasons the client gave for each update it asked for, in order. */
        val updates: MutableList<RequestReasonEnum?> = CopyOnWriteArrayList()
        var terminal: TerminalIdentifier? = null
        var environment: EnvironmentEnum? = null
        private val current = ConcurrentHashMap<String, Int>()

        fun clear() {
            services.clear(); updates.clear(); current.clear(); terminal = null; environment = null
        }

        override fun configure(terminal: TerminalIdentifier, environment: EnvironmentEnum) {
            this.terminal = terminal
            this.environment = environment
        }

        override fun priorityHost(serviceName: String): ServiceHost? =
            services[serviceName]?.let { next(serviceName, it, 0) }

        override fun fallbackHost(serviceName: String): ServiceHost? =
            services[serviceName]?.let { next(serviceName, it, (current[serviceName] ?: -1) + 1) }

        override fun updateHosts(requestReason: RequestReasonEnum?) {
            updates.add(requestReason)
            current.clear()
        }

        private fun next(serviceName: String, hosts: List<ServiceHost>, from: Int): ServiceHost {
            val ordered = hosts.sortedBy { it.priority }
            val at = (from until ordered.size).firstOrNull { reachable(ordered[it]) } ?: throw NoMoreHostsException()
            current[serviceName] = at
            return ordered[at]
        }

        private fun reachable(host: ServiceHost) = try {
            Socket().use { it.connect(InetSocketAddress(host.ip, host.port), 1000) }
            true
        } catch (e: IOException) {
            false
        }
    }
}
