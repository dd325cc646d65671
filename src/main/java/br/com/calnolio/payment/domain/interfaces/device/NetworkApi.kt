/*
 * Each call returns only a Boolean outcome; removeApn accepts a null APN name.
 */
package br.com.calnolio.payment.domain.interfaces.device

import br.com.calnolio.payment.domain.datamodel.ApnInfo

interface NetworkApi {
    fun configureApn(apnInfo: ApnInfo): Boolean

    fun enableMobileNetwork(isEnabled: Boolean): Boolean

    fun removeApn(apn: String?): Boolean
}
