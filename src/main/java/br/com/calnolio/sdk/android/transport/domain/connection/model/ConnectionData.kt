/*
 * Holds the timeouts, headers and queries used to build connections. The defaults are 10 and 60 in
 * seconds, an XML Content-Type, and compression headers chosen from the feature toggle when each
 * instance is created. The maps are mutable, so addHeader and addQuery change the same map the
 * constructor received.
 */
package br.com.calnolio.sdk.android.transport.domain.connection.model

import br.com.calnolio.sdk.android.transport.FeatureToggleConfig
import java.util.concurrent.TimeUnit

/**
 * [ConnectionData] is an value object to centralize connections data building
 */
data class ConnectionData(
    val connectTimeout: Int = DEFAULT_CONNECT_TIMEOUT,
    val readTimeout: Int = DEFAULT_READ_TIMEOUT,
    val timeUnit: TimeUnit = TimeUnit.SECONDS,
    val headers: MutableMap<String, String> = getDefaultHeaders(),
    val queries: MutableMap<String, String> = mutableMapOf()
) {

    companion object {

        private const val DEFAULT_CONNECT_TIMEOUT = 10
        private const val DEFAULT_READ_TIMEOUT = 60

        /**
         * With the flag on, requests both declare and accept gzip. With it off, only
         * Accept-Encoding "identity" is set, so no Content-Encoding header appears.
         */
        private fun addHttpCompression(headers: MutableMap<String, String>) {
            if (FeatureToggleConfig.isFlagHTTPCompressionEnabled) {
                headers["Content-Encoding"] = "gzip"
                headers["Accept-Encoding"] = "gzip"
            } else {
                headers["Accept-Encoding"] = "identity"
            }
        }

        private fun getDefaultHeaders() = mutableMapOf(
            "Content-Type" to "application/xml"
        ).apply {
            addHttpCompression(this)
        }
    }

    /**
     * Add a header
     */
    fun addHeader(key: String, value: String) {
        // An existing key is overwritten, not duplicated; addQuery behaves the same way.
        headers[key] = value
    }

    /**
     * Add a query
     */
    fun addQuery(key: String, value: String) {
        queries[key] = value
    }
}
