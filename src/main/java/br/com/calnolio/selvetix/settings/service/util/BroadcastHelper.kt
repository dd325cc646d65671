/*
 * Sends an implicit broadcast that carries only the completed-update action and no extras, so
 * receivers must filter on that action string.
 */
package br.com.calnolio.selvetix.settings.service.util

import android.content.Context
import android.content.Intent

object BroadcastHelper {

    const val ACTION_UPDATE_TERMINAL_SETTINGS_COMPLETED =
        "br.com.calnolio.selvetix.settings.action.UPDATE_TERMINAL_SETTINGS_COMPLETED"

    fun sendUpdateTerminalSettingsCompleted(context: Context) {
        val intent = Intent(ACTION_UPDATE_TERMINAL_SETTINGS_COMPLETED)
        context.sendBroadcast(intent)
    }
}
