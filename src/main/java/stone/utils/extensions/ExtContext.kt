/*
 * Builds a readable device name. Non-SelveTix devices are just "Mobile", while SelveTix terminals
 * map known model codes to display names.
 */
package stone.utils.extensions

import android.content.Context
import android.os.Build
import br.com.calnolio.payment.domain.wrapper.AndroidDeviceInfoWrapper
import stone.utils.Stone

/**
 * A missing model yields an empty string, which matches no named case and falls to the default
 * branch.
 */
internal fun Context.getSelveTixModel(): String = AndroidDeviceInfoWrapper(this).model ?: ""

internal fun Context.getFancyAndroidDeviceNameIfNeeded(): String {
    with(Stone.getSelveTixDevice()) {
        return if (isSelveTix) {
            // Two pairs of codes share a display name. Unknown models use the device info's full
            // name, else Build's manufacturer plus model.
            when (getSelveTixModel()) {
                "GPOS700" -> "Gertec GPOS 700"
                "WPOS-3(4G)" -> "Gertec GPOS 700"
                "APOS A8" -> "Ingenico APOS A8"
                "APOS A8OVS" -> "Ingenico APOS A8"
                "N5" -> "Bematech NexGo N5"
                else -> selveTixDeviceInfo?.fullDeviceName ?: "${Build.MANUFACTURER} ${Build.MODEL}"
            }
        } else {
            "Mobile"
        }
    }
}
