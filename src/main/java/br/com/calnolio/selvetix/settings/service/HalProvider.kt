/*
 * Supplies the HAL settings and installer objects through AutoProvider, passing the context in a
 * parameter map. Each object is created once, on first use.
 */
package br.com.calnolio.selvetix.settings.service

import android.content.Context
import android.os.Environment
import br.com.calnolio.selvetix.hal.api.installer.Installer
import br.com.calnolio.selvetix.hal.api.provider.AutoProvider
import br.com.calnolio.selvetix.hal.api.settings.Settings

class HalProvider(private val context: Context) : InstallerProvider, SettingsProvider {
    /**
     * Resolved once, at construction; it is read only when settings is first built.
     */
    private val mockFilesPath: String = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.path ?: ""

    /**
     * The settings parameters also name a results file under the app's external Documents
     * directory.
     */
    val settings: Settings by lazy {
        AutoProvider.provider.getSettings(
            mapOf(
                "KEY_CONTEXT" to context,
                "results_file_key" to "$mockFilesPath/hal-settings-settings.json"
            )
        )
    }

    private val installer: Installer by lazy {
        AutoProvider.provider.getInstaller(mapOf("KEY_CONTEXT" to context))
    }

    override fun provideInstaller(): Installer = installer

    override fun provideSettings(): Settings = settings
}
