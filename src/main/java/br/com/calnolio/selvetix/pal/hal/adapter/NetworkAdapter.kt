/*
 * Adapts the HAL network interface to the domain network API, forwarding each call and returning
 * the HAL boolean.
 */
package br.com.calnolio.selvetix.pal.hal.adapter

import br.com.calnolio.payment.domain.datamodel.ApnInfo
import br.com.calnolio.payment.domain.interfaces.device.NetworkApi
import br.com.calnolio.selvetix.hal.api.network.Network

internal class NetworkAdapter(private val network: Network) : NetworkApi {

    override fun configureApn(apnInfo: ApnInfo): Boolean {
        // Copies the carrier name, APN, user and password field by field into the HAL ApnInfo
        // type.
        return network.configureApn(
            br.com.calnolio.selvetix.hal.api.network.ApnInfo(
                carrierName = apnInfo.carrierName,
                apn = apnInfo.apn,
                user = apnInfo.user,
                password = apnInfo.password
            )
        )
    }

    override fun enableMobileNetwork(isEnabled: Boolean): Boolean {
        return network.enableMobileNetwork(isEnabled)
    }

    override fun removeApn(apn: String?): Boolean {
        // A null APN returns false without calling the network layer.
        return apn?.let { network.removeApn(it) } ?: false
    }
}
