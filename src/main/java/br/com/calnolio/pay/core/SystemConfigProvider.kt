package br.com.calnolio.pay.core

import br.com.calnolio.payment.domain.datamodel.DeviceInfo
import br.com.calnolio.payment.domain.interfaces.device.SettingsApi

class SystemConfigProvider(private val settingsApi: SettingsApi) {

    /** Asked of the device on each read. */
    val deviceInfo: DeviceInfo
        get() = settingsApi.getDeviceInfo()
}
