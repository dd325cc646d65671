/*
 * Decides per call between a direct connection and the default selector found at construction;
 * connection failures are passed on only to that selector.
 */
package br.com.calnolio.selvetix.phc.client.utils

import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI

/**
 * Goes direct while [onIsBypassProxyEnabled] says so; otherwise asks the system's proxy selector.
 */
abstract class PHCProxySelector : ProxySelector() {

    /**
     * Taken once at construction, so installing this selector as the default later still delegates
     * to the earlier one; with none, select always answers NO_PROXY.
     */
    private val system: ProxySelector? = getDefault()

    abstract fun onIsBypassProxyEnabled(): Boolean

    override fun select(uri: URI): List<Proxy> =
        system?.takeUnless { onIsBypassProxyEnabled() }?.select(uri) ?: listOf(Proxy.NO_PROXY)

    override fun connectFailed(uri: URI, address: SocketAddress, e: IOException) {
        system?.connectFailed(uri, address, e)
    }
}
