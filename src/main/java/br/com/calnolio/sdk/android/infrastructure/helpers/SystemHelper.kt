/*
 * Exposes the current wall-clock time in milliseconds as a property.
 */
package br.com.calnolio.sdk.android.infrastructure.helpers

object SystemHelper {

    val currentTimeMillis: Long
        get() = System.currentTimeMillis()

}
