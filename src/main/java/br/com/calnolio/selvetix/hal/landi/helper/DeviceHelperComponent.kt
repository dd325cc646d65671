/*
 * Supplies a context and the shared provider that looks up device services.
 */
package br.com.calnolio.selvetix.hal.landi.helper

import android.content.Context

interface DeviceHelperComponent {
    val context: Context
    val deviceHelperProvider
        get() = DeviceHelperProvider
}
