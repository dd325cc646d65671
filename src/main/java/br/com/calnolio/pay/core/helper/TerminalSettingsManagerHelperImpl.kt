/*
 * Answers each lookup by passing the key and fallback straight to TerminalSettingsManager.get, so
 * the fallback's type decides which kind of setting is read.
 */
package br.com.calnolio.pay.core.helper

import br.com.calnolio.selvetix.settings.client.domain.TerminalSettingsManager

class TerminalSettingsManagerHelperImpl(private val terminalSettingsManager: TerminalSettingsManager) :
    TerminalSettingsManagerHelper {

    override fun getCtlsCvmLimit(key: String, cvmLimit: Int): Int =
        terminalSettingsManager.get(key, cvmLimit)

    override fun isDccEnabled(key: String, defaultValue: Boolean): Boolean =
        terminalSettingsManager.get(key, defaultValue)
}
