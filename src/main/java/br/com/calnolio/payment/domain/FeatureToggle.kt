/*
 * Fixed switches: mock mode is off and card removal detection is on; JvmName gives Java callers
 * isMockEnabled-style getters.
 */
package br.com.calnolio.payment.domain

object FeatureToggle {

    val isMockEnabled: Boolean
        @JvmName("isMockEnabled")
        get() = false

    val isCardRemovalDetectionEnabled: Boolean
        @JvmName("isCardRemovalDetectionEnabled")
        get() = true
}
