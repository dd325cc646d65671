/*
 * Models a resolved host either as a whole URL string or as an IP and port, with the domain name,
 * path and protocol kept apart, defaulting to HTTPS and an empty path.
 */
package br.com.calnolio.sdk.android.transport.domain.model

sealed class PriorityHost {

    data class URL(val url: String) : PriorityHost()

    data class IP(
        val domainName: String,
        val ip: String,
        val port: Int,
        val path: String = "",
        val protocol: String = HTTPS_PROTOCOL
    ) : PriorityHost() {
        companion object {
            const val HTTPS_PROTOCOL = "https"
            const val HTTP_PROTOCOL = "http"
        }
    }

}
