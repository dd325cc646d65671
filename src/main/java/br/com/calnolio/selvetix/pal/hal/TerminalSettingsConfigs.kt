/*
 * Named terminal settings, each pairing a settings key with a Boolean; the event-based callback
 * and dual GCR booleans here are the reverse of FeatureToggle's fixed values.
 */
package br.com.calnolio.selvetix.pal.hal

import br.com.calnolio.selvetix.settings.client.domain.model.TerminalSettingsConfig

object TerminalSettingsConfigs {
    val isDccEnabled = TerminalSettingsConfig("DCC_ENABLED", false)
    val isEventBasedCallbackEnabled = TerminalSettingsConfig("IS_EVENT_BASED_CALLBACK_ENABLED", true)
    val isDualGCRForExtendedAidSupported = TerminalSettingsConfig("IS_DUAL_GCR_FOR_EXTENDED_AID_SUPPORTED", false)
    val isContactlessDisabled = TerminalSettingsConfig("IS_CONTACTLESS_DISABLED", false)
}
