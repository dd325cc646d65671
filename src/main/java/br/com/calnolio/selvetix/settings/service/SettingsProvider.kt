/*
 * Abstracts where callers obtain the HAL Settings; HalProvider implements it.
 */
package br.com.calnolio.selvetix.settings.service

import br.com.calnolio.selvetix.hal.api.settings.Settings

interface SettingsProvider {
    fun provideSettings(): Settings
}
