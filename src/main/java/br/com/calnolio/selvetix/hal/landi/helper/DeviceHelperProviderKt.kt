/*
 * Lets a DeviceHelperComponent declare a device service property that the provider resolves on
 * first access.
 */
package br.com.calnolio.selvetix.hal.landi.helper

import android.os.IInterface

import kotlin.LazyThreadSafetyMode
import kotlin.lazy

inline fun <reified T:IInterface> DeviceHelperComponent.provide(
    mode: LazyThreadSafetyMode = LazyThreadSafetyMode.SYNCHRONIZED
): Lazy<T> = lazy(mode) {
    deviceHelperProvider[context, T::class]
}
