/*
 * Writes the POI element for the device, whose only child is a system-name element that SysNmTag
 * builds from the device model and serial number.
 */
package br.com.calnolio.sdk.android.auth.cancel.data.parser.authorization.elements.cxlreq.envt

import br.com.calnolio.sdk.android.auth.cancel.data.parser.elements.AbstractTag
import br.com.calnolio.sdk.android.auth.cancel.data.parser.elements.SysNmTag
import br.com.calnolio.sdk.android.auth.cancel.domain.model.request.ApiDeviceInfo
import org.xmlpull.v1.XmlSerializer

class POITag(
    private val systemName: SysNmTag = SysNmTag()
) : AbstractTag<ApiDeviceInfo>() {

    override fun serialize(xml: XmlSerializer, info: ApiDeviceInfo?) {
        with(xml) {
            openAndCloseTag(this, TAG) {
                systemName.serialize(this, getSystemNameFromDeviceInfo(info))
            }
        }
    }

    /**
     * Joins model and serial number with " - ", e.g. model "X1" and serial "9001" give "X1 -
     * 9001"; a null deviceInfo returns null, leaving SysNmTag to handle the missing name.
     */
    private fun getSystemNameFromDeviceInfo(deviceInfo: ApiDeviceInfo?): String? {
        return deviceInfo?.let {
            "${deviceInfo.model} - ${deviceInfo.serialNumber}"
        }
    }

    companion object {
        private const val TAG = "POI"
    }
}
