/*
 * Serial installer that does no work: install returns -110 and uninstallApk returns -1, whatever
 * path or package name is given.
 */
package br.com.calnolio.selvetix.hal.serial.installer

import br.com.calnolio.selvetix.hal.api.installer.Installer

@Suppress("UNUSED_PARAMETER")
internal class SerialInstaller(properties: Map<String, Any>) : Installer(properties) {

    override fun install(path: String): Int {
        return -110
    }

    override fun uninstallApk(packageName: String): Int {
        return -1
    }
}
