/*
 * Installs an APK from a path or uninstalls by package, returning a Result.
 */
package br.com.calnolio.payment.domain.interfaces.device

import br.com.calnolio.payment.domain.datamodel.Result

interface InstallerApi {
    fun installApk(apkPath: String): Result

    fun uninstallApk(packageName: String): Result
}
