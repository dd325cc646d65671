/*
 * Turns a PriorityHost into a RealConnection builder. An IP target is built from its ip, port,
 * path and protocol, and a URL target from its url string alone.
 */
package br.com.calnolio.sdk.android.transport.domain.connection

import br.com.calnolio.sdk.android.infrastructure.http.connection.impl.RealConnection
import br.com.calnolio.sdk.android.transport.domain.model.PriorityHost

object ConnectionBuilderFactory {

    private const val HEADER_HOST = "Host"

    fun getBuilder(priorityHost: PriorityHost): RealConnection.Builder {

        return when (priorityHost) {
            is PriorityHost.IP -> RealConnection.builder(priorityHost.ip, priorityHost.port, priorityHost.path, priorityHost.protocol).apply {
                // The builder is aimed at a raw address, so the domain name is carried in the Host
                // header instead.
                header(HEADER_HOST, priorityHost.domainName)
            }
            is PriorityHost.URL -> RealConnection.builder(priorityHost.url)
        }
    }
}
