/*
 * A status bar toggle returning a Boolean, and the DeviceInfo read behind SystemConfigProvider.
 */
package br.com.calnolio.payment.domain.interfaces.device

import br.com.calnolio.payment.domain.datamodel.DeviceInfo

interface SettingsApi {
    fun enableStatusBar(isEnabled: Boolean): Boolean

    fun getDeviceInfo(): DeviceInfo
}
