/*
 * Fixed feature switches: event-based callbacks are off and dual GCR for extended AID is on.
 */
package br.com.calnolio.selvetix.pal.hal

object FeatureToggle {
    val isEventBasedCallbackEnabled: Boolean get() = false
    val isDualGCRForExtendedAidSupported: Boolean get() = true
}
