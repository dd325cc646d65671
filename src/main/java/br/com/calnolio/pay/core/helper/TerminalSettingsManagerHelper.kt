/*
 * Declares lookups of two terminal settings, each read by key with a fallback value, and inject
 * builds the implementation over a TerminalSettingsManager made from the Context.
 */
package br.com.calnolio.pay.core.helper

import android.content.Context
import br.com.calnolio.selvetix.settings.client.domain.TerminalSettingsManager

interface TerminalSettingsManagerHelper {

    companion object {
        fun inject(context: Context): TerminalSettingsManagerHelper =
            TerminalSettingsManagerHelperImpl(TerminalSettingsManager(context))
    }

    fun getCtlsCvmLimit(key: String, cvmLimit: Int): Int
    fun isDccEnabled(key: String, defaultValue: Boolean): Boolean
}
