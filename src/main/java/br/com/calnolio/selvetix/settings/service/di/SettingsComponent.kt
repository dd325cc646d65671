/*
 * Supplies Settings through the SettingsProvider interface, fetching them on first use from the
 * auto-selected hardware provider with this instance's context as KEY_CONTEXT.
 */
package br.com.calnolio.selvetix.settings.service.di

import android.content.Context
import br.com.calnolio.selvetix.hal.api.provider.AutoProvider
import br.com.calnolio.selvetix.hal.api.settings.Settings
import br.com.calnolio.selvetix.settings.service.SettingsProvider

internal class SettingsComponent(private val context: Context) : SettingsProvider {
    /**
     * Cached per instance, unlike the object-level components, so each SettingsComponent fetches
     * its own Settings once.
     */
    private var settings: Settings? = null

    override fun provideSettings(): Settings {
        return settings ?: AutoProvider.getProvider().getSettings(mapOf("KEY_CONTEXT" to context)).also { settings = it }
    }
}
