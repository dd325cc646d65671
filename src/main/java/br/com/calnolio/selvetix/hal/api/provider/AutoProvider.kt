package br.com.calnolio.selvetix.hal.api.provider

import android.os.Build
import br.com.calnolio.selvetix.hal.serial.provider.SerialDeviceProvider
import java.util.Locale

/**
 * Gives the [DeviceProvider] of the device the code runs on, chosen from its manufacturer; a device
 * of no known vendor reaches its pinpad over Bluetooth.
 */
object AutoProvider {

    val provider: DeviceProvider
        @JvmName("provider") get() = getProvider()

    @JvmStatic
    fun getProvider(): DeviceProvider = when (Build.MANUFACTURER?.uppercase(Locale.ROOT)) {
        else -> SerialDeviceProvider()
    }
}
