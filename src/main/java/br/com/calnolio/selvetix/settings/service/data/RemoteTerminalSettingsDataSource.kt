/*
 * Same store as the local variant, but with its own private preferences file, the Remote logger
 * name and priority 0 instead of the default 1.
 */
package br.com.calnolio.selvetix.settings.service.data

import android.content.Context
import android.content.SharedPreferences

class RemoteTerminalSettingsDataSource(context: Context, prefs: SharedPreferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)) : TerminalSettingsDataSource("Remote",prefs,0) {

    companion object {
        private const val SHARED_PREFS_NAME = "remote_terminal_settings_prefs"

    }
}
