/*
 * Exposes boolean feature flags read from the remotely synced settings store. Each property
 * re-reads its key on every access and parses it with toBooleanStrictOrNull, so only exactly
 * "true" or "false" counts. A missing key, or text such as "TRUE" or "1", falls back to the
 * default, which is true for both flags.
 */
package br.com.calnolio.selvetix.settings.service.domain

import br.com.calnolio.selvetix.settings.service.data.RemoteTerminalSettingsDataSource

class TerminalSettingsRepository(
    private val terminalSettingsDataSource: RemoteTerminalSettingsDataSource
) {

    val isDateTimeServiceEnabled: Boolean
        get() {
            return (terminalSettingsDataSource.get(DATETIME_SERVICE_ENABLED)
                ?.toBooleanStrictOrNull()
                ?: DATETIME_SERVICE_DEFAULT)
        }

    val byPassProxyEnabled: Boolean
        get() {
            return (terminalSettingsDataSource.get(BYPASS_PROXY_SETTINGS_ENABLED)
                ?.toBooleanStrictOrNull()
                ?: BYPASS_PROXY_SETTINGS_DEFAULT)
        }

    companion object {
        const val DATETIME_SERVICE_ENABLED = "DATETIME_SERVICE_ENABLED"
        const val DATETIME_SERVICE_DEFAULT = true

        const val BYPASS_PROXY_SETTINGS_ENABLED = "BYPASS_PROXY_SETTINGS_ENABLED"
        const val BYPASS_PROXY_SETTINGS_DEFAULT = true
    }
}
