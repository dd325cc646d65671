/*
 * Builds POST connections to the host chosen by a PriorityHostRepository, and reports failures
 * back to that repository. createConnection first picks the primary or fallback host. It then sets
 * timeouts and callbacks, adds the shared ConnectionData headers and queries, then the per-call
 * ones, and passes the builder to the onCreateConnection hook. Finally it builds the connection
 * and sets its hostname verifier to the domain name. addHeader and addQuery forward to
 * ConnectionData, whose headers and queries are applied to every connection this manager creates.
 */
package br.com.calnolio.sdk.android.transport.domain.connection

import br.com.calnolio.sdk.android.infrastructure.http.connection.Connection
import br.com.calnolio.sdk.android.infrastructure.http.connection.impl.RealConnection
import br.com.calnolio.sdk.android.transport.domain.connection.model.ConnectionData
import br.com.calnolio.sdk.android.transport.domain.model.PriorityHost
import br.com.calnolio.sdk.android.transport.domain.model.PriorityHostFailureTypeEnum
import br.com.calnolio.sdk.android.transport.domain.repository.contract.PriorityHostRepository
import java.net.URL
import org.slf4j.LoggerFactory

open class ConnectionManager(
    private val priorityHostRepository: PriorityHostRepository,
    private val connectionData: ConnectionData,
    private val connectionBuilderFactory: ConnectionBuilderFactory = ConnectionBuilderFactory,
    private val onCreateConnection: (conn: RealConnection.Builder) -> Unit = {}
) {

    fun addHeader(key: String, value: String) = connectionData.addHeader(key, value)

    fun addQuery(key: String, value: String) = connectionData.addQuery(key, value)

    open fun createConnection(
        queries: Map<String, String> = emptyMap(),
        headers: Map<String, String> = emptyMap(),
        onConnectStart: () -> Unit = { },
        onConnectComplete: () -> Unit = { },
        isFallback: Boolean = false
    ): Connection {
        logger.trace("createConnection()")
        logger.debug("ConnectionManager - createConnection")

        val priorityHost = priorityHost(isFallback)

        val conn = connectionBuilderFactory.getBuilder(priorityHost).apply {
            post()

            // Both timeouts share the single time unit from ConnectionData.
            connectTimeout(connectionData.connectTimeout, connectionData.timeUnit)
            readTimeout(connectionData.readTimeout, connectionData.timeUnit)
            onConnectStart(onConnectStart)
            onConnectComplete(onConnectComplete)

            connectionData.headers.forEach { (name, value) ->
                header(name, value)
            }
            connectionData.queries.forEach { (name, value) ->
                query(name, value)
            }

            // Per-call headers and queries are added after the ConnectionData ones.
            headers.forEach { name ->
                this.header(name.key, name.value)
            }
            queries.forEach { name ->
                this.query(name.key, name.value)
            }

            // Runs last, so the hook receives the fully configured builder and can still change it
            // before build().
            onCreateConnection(this)
        }

        logger.debug("""ConnectionManager - connectionEvent: ()""".trimIndent())

        val connection = conn.build()
        when (priorityHost) {
            is PriorityHost.IP -> {
                connection.setHostnameVerifier(priorityHost.domainName)
            }
            is PriorityHost.URL -> {
                val host = URL(priorityHost.url).host
                connection.setHostnameVerifier(host)
            }
        }

        logger.debug("Host: " + connection.header("Host"))
        logger.debug("Target Connection: " + connection.urlConnection.url)

        return connection
    }

    // Returns the repository's fallback host when isFallback is true, otherwise its current
    // priority host; open, so subclasses can replace the choice.
    open fun priorityHost(isFallback: Boolean): PriorityHost {

        return if (isFallback)
            priorityHostRepository.fallbackHost()
        else
            priorityHostRepository.getPriorityHost()
    }

    // Forwards the failure type unchanged to the repository that supplied the host.
    fun onFailure(priorityHostFailureTypeEnum: PriorityHostFailureTypeEnum) {
        priorityHostRepository.onFailure(priorityHostFailureTypeEnum)
    }

    companion object {
        private val logger = LoggerFactory.getLogger("ConnectionFactory")
    }
}
