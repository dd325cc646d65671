/*
 * Settings implementation for the serial device: status-bar control reports false, and device
 * identity is read from Android's Build constants through a DeviceInfoBuilder.
 */
package br.com.calnolio.selvetix.hal.serial.settings

import android.os.Build

import br.com.calnolio.selvetix.hal.api.settings.DeviceInfoBuilder
import br.com.calnolio.selvetix.hal.api.settings.Settings
import br.com.calnolio.selvetix.hal.api.settings.TimeData

class SerialSettings(properties: Map<String, Any>) : Settings(properties) {
    override fun enableStatusBar(isEnabled: Boolean): Boolean {
        return false
    }

    /**
     * Each access builds a new anonymous builder, and its properties read the Build fields again
     * on every get.
     */
    override val deviceInfoBuilder: DeviceInfoBuilder get() {
        return object : DeviceInfoBuilder() {
            override val serialNumber: String
                get() = Build.SERIAL
            /**
             * isSelveTix is fixed at false and kernelVersion at null, so callers must handle a
             * missing kernel version.
             */
            override val isSelveTix: Boolean
                get() = false
            override val kernelVersion: String?
                get() = null
            override val osBuildNumber: String
                get() = Build.FINGERPRINT
            override val modelName: String
                get() = Build.MODEL
            override val manufacturerName: String
                get() = Build.MANUFACTURER
            override val soSupportedExtension: String
                get() = ""
        }
    }

    override val selfExamTime: TimeData get() = TODO()
}
