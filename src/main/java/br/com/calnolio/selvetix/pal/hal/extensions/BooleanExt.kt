package br.com.calnolio.selvetix.pal.hal.extensions

import br.com.calnolio.selvetix.settings.client.domain.TerminalSettingsManager
import br.com.calnolio.selvetix.settings.client.domain.model.TerminalSettingsConfig

/**
 * Will return the value of it or False if null
 */
fun TerminalSettingsManager?.getOrFalse(config: TerminalSettingsConfig<Boolean>): Boolean {
    // A null manager yields false without reading the setting.
    return this?.get(config) ?: false
}

fun Boolean?.orFalse(): Boolean {
    return this ?: false
}
