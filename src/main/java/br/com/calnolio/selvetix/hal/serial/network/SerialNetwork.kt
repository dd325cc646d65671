/*
 * Network implementation for the serial device that changes nothing on the network: APN setup and
 * mobile-data switching both report false, and per-app traffic statistics come back as an empty
 * list.
 */
package br.com.calnolio.selvetix.hal.serial.network

import br.com.calnolio.selvetix.hal.api.network.ApnInfo
import br.com.calnolio.selvetix.hal.api.network.AppNetworkStats
import br.com.calnolio.selvetix.hal.api.network.Network

class SerialNetwork(properties: Map<String, Any>) : Network(properties) {
    override fun configureApn(apnInfo: ApnInfo): Boolean {
        return false
    }

    override fun getAppsNetworkStats(): List<AppNetworkStats> {
        return listOf()
    }

    override fun enableMobileNetwork(isEnabled: Boolean): Boolean {
        return false
    }
}
