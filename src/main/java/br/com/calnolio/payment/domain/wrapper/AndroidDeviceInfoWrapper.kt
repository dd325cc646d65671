package br.com.calnolio.payment.domain.wrapper

import android.content.Context
import android.os.Build

/**
 * The Android build's view of the device.
 */
class AndroidDeviceInfoWrapper(val context: Context) {
    val model: String?
        get() = Build.MODEL
}
