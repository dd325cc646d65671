/*
 * Exposes one compression toggle, whose getter always returns false.
 */
package br.com.calnolio.sdk.android.transport

object FeatureToggleConfig {
    val isFlagHTTPCompressionEnabled: Boolean
        get() = false
}
