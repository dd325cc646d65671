/*
 * Holds an Android Context and builds a TerminalSettingsManager from it once, when each concrete
 * device dependency provider is constructed.
 */
package br.com.calnolio.payment.domain.wrapper

import android.content.Context
import br.com.calnolio.payment.domain.interfaces.device.DeviceDependencyProvider
import br.com.calnolio.selvetix.settings.client.domain.TerminalSettingsManager

abstract class DeviceDependencyWrapper(
    var context: Context
) : DeviceDependencyProvider {
    val terminalSettings = TerminalSettingsManager(context)
}
