/*
 * Builds a display name for the current device from its reported model.
 */
package br.com.calnolio.payment.domain.utils

import android.os.Build

internal object DeviceNameResolver {

    @JvmStatic
    fun resolve(): String {
        return Build.MODEL.let {
            // Known models map to fixed names, several to the same one; any other model becomes
            // manufacturer, a space, then model.
            when (it) {
                "A920" -> "A920"
                "N5" -> "Bematech NexGo N5"
                "APOS A8" -> "Ingenico APOS A8"
                "APOS A8OVS" -> "Ingenico APOS A8"
                "GPOS700" -> "Gertec GPOS700"
                "WPOS-3(4G)" -> "Gertec GPOS700"
                "WPOS-MINI" -> "Gertec GPOS700"
                else -> Build.MANUFACTURER + " " + it
            }
        }
    }
}
