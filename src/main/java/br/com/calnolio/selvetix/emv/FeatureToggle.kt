/*
 * Exposes one internal switch whose getter always returns true.
 */
package br.com.calnolio.selvetix.emv

internal object FeatureToggle {
    fun isBulkIccRelatedDataEnabled(): Boolean = true
}
