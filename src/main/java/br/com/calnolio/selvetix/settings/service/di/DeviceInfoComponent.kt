/*
 * Reads the device info once from the auto-selected hardware provider's settings, passing the
 * context under KEY_CONTEXT, and keeps it in the object.
 */
package br.com.calnolio.selvetix.settings.service.di

import android.content.Context
import br.com.calnolio.selvetix.hal.api.provider.AutoProvider
import br.com.calnolio.selvetix.hal.api.settings.DeviceInfo

internal object DeviceInfoComponent {

    private var deviceInfo: DeviceInfo? = null

    fun get(context: Context): DeviceInfo {
        // After the first call the cached value is returned and the context argument is not used.
        return deviceInfo ?: AutoProvider.getProvider().getSettings(mapOf("KEY_CONTEXT" to context)).retrieveDeviceInfo().also { deviceInfo = it }
    }
}
