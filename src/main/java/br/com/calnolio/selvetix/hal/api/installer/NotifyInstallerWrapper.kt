/*
 * Wraps an Installer so that each install, uninstall and certificate operation runs inside the
 * inherited notify call. Each call is keyed by an action string and, except for install, a Bundle
 * of extras describing the target. Each method logs its arguments and passes a block that calls
 * the matching Installer method and logs its code. It then returns the Int that notify yields.
 * Only uninstallApk uses the Network, to read the package's data usage before the uninstall block
 * can run.
 */
package br.com.calnolio.selvetix.hal.api.installer

import android.os.Bundle

import br.com.calnolio.selvetix.hal.api.network.Network
import br.com.calnolio.selvetix.hal.api.provider.AutoProvider
import br.com.calnolio.selvetix.hal.util.NotifyWrapper

import org.slf4j.LoggerFactory

/**
 * The Network default comes from the provider using the installer's own properties, the same map
 * handed to NotifyWrapper, and is resolved once per wrapper at construction.
 */
class NotifyInstallerWrapper(private val installer: Installer, private val network: Network = AutoProvider.getProvider().getNetwork(installer.properties)): NotifyWrapper(installer.properties) {

    companion object {
        private val logger = LoggerFactory.getLogger("NotifyInstallerWrapper")
    }

    fun install(path: String): Int {
        logger.trace("install(path = {})", path)
        val result = notify("br.com.calnolio.selvetix.hal.INSTALL_PKG") {
            logger.trace("installing apk ...")
            installer.install(path).also {
                logger.trace("install apk result ({})", it)
            }
        }
        logger.trace("install = {}", result)
        return result
    }

    fun installSystemCertificationAuthority(filePath: String, fileName: String): Int {
        logger.trace("installSystemCertificationAuthority(filePath = {}, fileName = {})", filePath, fileName)
        // The base Installer throws UnimplementedException here unless the concrete installer
        // overrides the method, so the block may throw instead of returning a code.
        return notify("br.com.calnolio.selvetix.hal.INSTALL_CERTIFICATION_PKG", Bundle().apply {
            putString("file_path", filePath)
            putString("file_name", fileName)
        }) {
            logger.trace("install system certification authority ...")
            installer.installSystemCertificationAuthority(filePath, fileName).also {
                logger.trace("install certification result ({})", it)
            }
        }
    }

    fun removeSystemCertificationAuthority(filePath: String, fileName: String): Int {
        logger.trace("removeSystemCertificationAuthority(filePath = {}, fileName = {})", filePath, fileName)
        return notify("br.com.calnolio.selvetix.hal.UNINSTALL_CERTIFICATION_PKG", Bundle().apply {
            putString("file_path", filePath)
            putString("file_name", fileName)
        }) {
            logger.trace("removing system certification ...")
            installer.removeSystemCertificationAuthority(filePath, fileName).also {
                logger.trace("remove system certification ({})", it)
            }
        }
    }

    fun uninstallApk(packageName: String): Int {
        logger.trace("uninstallApk(packageName = {})", packageName)
        // This is read before notify is called, so the usage figures describe the package before
        // it is uninstalled. firstOrNull keeps only the first matching entry; with no match,
        // package_name is null and all three byte counts are 0.
        val statistics = network.getAppDataUsageList().firstOrNull { it.packageName == packageName }
        return notify("br.com.calnolio.selvetix.hal.UNINSTALL_PKG",
            Bundle().apply {
                putString("package_name", statistics?.packageName)
                putLong("mobile_bytes", statistics?.mobileBytes ?: 0)
                putLong("wifi_bytes", statistics?.wifiBytes ?: 0)
                putLong("total_bytes", statistics?.totalBytes ?: 0)
            }) {
            logger.trace("uninstalling apk ...")
            installer.uninstallApk(packageName).also {
                logger.trace("uninstall apk result ({})", it)
            }
        }.also {
            logger.trace("uninstallApk = {}", it)
        }
    }
}
