/*
 * Sends requests to their target through a proxy host. createConnection first lets the base class
 * build a connection. It then builds a second connection against the host returned by the base
 * priorityHost, copying the first one's method, timeouts, callbacks and headers. Three
 * identification headers from ProxyConfiguration are added, and the first connection's full URL is
 * passed as the "url" query. The priorityHost override reads priorityHostRepository, while the
 * base class is given proxyPriorityHostRepository.
 */
package br.com.calnolio.sdk.android.transport.domain.connection

import br.com.calnolio.sdk.android.infrastructure.http.connection.Connection
import br.com.calnolio.sdk.android.infrastructure.http.connection.impl.RealConnection
import br.com.calnolio.sdk.android.transport.domain.connection.model.ConnectionData
import br.com.calnolio.sdk.android.transport.domain.model.EndpointType
import br.com.calnolio.sdk.android.transport.domain.model.PriorityHost
import br.com.calnolio.sdk.android.transport.domain.repository.CommonPriorityHostRepository
import br.com.calnolio.sdk.android.transport.domain.repository.contract.PriorityHostRepository
import org.slf4j.LoggerFactory
import java.io.IOException
import java.net.URL
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit

/**
 * [ProxyConnectionManager] is a [ConnectionManager] that routes connections
 * through a proxy host, passing the target URL as a query
 */
internal class ProxyConnectionManager(
    private val configBuilder: () -> ProxyConfiguration,
    proxyPriorityHostRepository: CommonPriorityHostRepository = CommonPriorityHostRepository(
        EndpointType.PROXY
    ),
    private val priorityHostRepository: PriorityHostRepository,
    connectionData: ConnectionData,
    private val connectionBuilderFactory: ConnectionBuilderFactory = ConnectionBuilderFactory,
    onCreateConnection: (RealConnection.Builder) -> Unit = {},
) : ConnectionManager(
    priorityHostRepository = proxyPriorityHostRepository,
    connectionData = connectionData,
    connectionBuilderFactory = connectionBuilderFactory,
    onCreateConnection = onCreateConnection
) {

    @Throws(IOException::class, KeyManagementException::class, NoSuchAlgorithmException::class)
    override fun createConnection(
        queries: Map<String, String>,
        headers: Map<String, String>,
        onConnectStart: () -> Unit,
        onConnectComplete: () -> Unit,
        isFallback: Boolean
    ): Connection {
        logger.trace("createConnection()")

        // The connection built here is never returned; it only supplies the method, timeouts,
        // callbacks, headers and URL copied into the proxy request.
        val connection = super.createConnection(
            queries,
            headers,
            onConnectStart,
            onConnectComplete,
            isFallback
        )
        // Calling super.priorityHost skips this class's override, so the proxy host comes from the
        // base class's selection and not from priorityHostRepository.
        val host = super.priorityHost(isFallback)
        val newBuilder = connectionBuilderFactory.getBuilder(host)

        newBuilder
            .method(connection.method)
            .connectTimeout(connection.connectTimeout, TimeUnit.MILLISECONDS)
            .readTimeout(connection.readTimeout, TimeUnit.MILLISECONDS)
            .onConnectStart(connection.onConnectStart)
            .onConnectComplete(connection.onConnectComplete)

        // A null header map copies nothing.
        connection.headers()?.forEach { entry ->
            newBuilder.header(entry.key, entry.value)
        }

        // configBuilder is invoked on every call, so a changed configuration applies to the next
        // connection created.
        configBuilder.invoke().let { config ->
            newBuilder.header(HEADER_PROXY_STONECODE_KEY, config.stoneCode)
            newBuilder.header(HEADER_PROXY_SERIAL_KEY, config.serialNumber)
            newBuilder.header(HEADER_PROXY_APP_KEY, config.appKey)
        }

        val url = connection.urlConnection.url.toString()
        // The whole target URL, including its own query string, becomes the value of
        // QUERY_PROXY_URI on the proxy request.
        newBuilder.query(QUERY_PROXY_URI, url)

        if (connection.useCaches) {
            newBuilder.useCaches()
        }

        val build = newBuilder.build()
        when (host) {
            is PriorityHost.IP -> build.setHostnameVerifier(host.domainName)
            is PriorityHost.URL -> build.setHostnameVerifier(URL(host.url).host)
        }

        logger.trace("createConnection = {}", build)
        return build
    }

    // With isFallback true this returns fallbackHost(), otherwise getPriorityHost(), both from
    // priorityHostRepository.
    override fun priorityHost(isFallback: Boolean): PriorityHost {
        return when (isFallback) {
            true -> priorityHostRepository.fallbackHost()
            else -> priorityHostRepository.getPriorityHost()
        }
    }

    companion object {

        const val HEADER_PROXY_STONECODE_KEY = "X-Stone-Code"
        const val HEADER_PROXY_APP_KEY = "X-Mamba-App"
        const val HEADER_PROXY_SERIAL_KEY = "X-Mamba-SN"
        const val QUERY_PROXY_URI = "url"

        private val logger = LoggerFactory.getLogger(
            ProxyConnectionManager::class.java.simpleName
        )
    }

    // These values are read through configBuilder each time a connection is created and are sent
    // as the three proxy headers.
    data class ProxyConfiguration(
        val stoneCode: String,
        val serialNumber: String,
        val appKey: String
    )
}
