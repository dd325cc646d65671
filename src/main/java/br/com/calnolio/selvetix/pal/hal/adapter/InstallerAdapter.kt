/*
 * Adapts the HAL installer to the domain installer API, wrapping each call's outcome in a domain
 * Result.
 */
package br.com.calnolio.selvetix.pal.hal.adapter

import br.com.calnolio.payment.domain.datamodel.Result
import br.com.calnolio.payment.domain.interfaces.device.InstallerApi
import br.com.calnolio.selvetix.hal.api.installer.Installer

internal class InstallerAdapter(private val installer: Installer) : InstallerApi {
    override fun installApk(apkPath: String): br.com.calnolio.payment.domain.datamodel.Result {
        // The installer's return value becomes the Result's first field. The other two fields are
        // always a fixed -10 and an empty string, whatever the outcome.
        return Result(installer.install(apkPath), -10, "")
    }

    override fun uninstallApk(packageName: String): br.com.calnolio.payment.domain.datamodel.Result {
        return Result(installer.uninstallApk(packageName), -10, "")
    }
}
