/*
 * Implements the domain settings API over the HAL settings, forwarding the status-bar toggle and
 * returning its result.
 */
package br.com.calnolio.selvetix.pal.hal.adapter

import br.com.calnolio.payment.domain.datamodel.DeviceInfo
import br.com.calnolio.payment.domain.interfaces.device.SettingsApi
import br.com.calnolio.selvetix.hal.api.settings.Settings

class SettingsAdapter(private val settings: Settings) : SettingsApi {

    override fun enableStatusBar(isEnabled: Boolean): Boolean = settings.enableStatusBar(isEnabled)

    /**
     * Reads HAL device info once and copies it into the domain builder, mapping manufacturerModel
     * to fullDeviceName and osBuildNumber to firmwareVersion.
     */
    override fun getDeviceInfo(): DeviceInfo =
        settings.retrieveDeviceInfo().let { info ->
            DeviceInfo
                .builder()
                .serialNumber(info.serialNumber)
                .isSelveTix(info.isSelveTix)
                .manufacturerName(info.manufacturerName)
                .fullDeviceName(info.manufacturerModel)
                .firmwareVersion(info.osBuildNumber)
                .build()
        }
}
