/*
 * Decorates an Installer so that each install or removal request is traced at trace level with its
 * path or package arguments and the Int result from the wrapped instance. Calls pass through in
 * the same order with the same arguments, and an exception skips the result line.
 * DeviceProviderLogger.getInstaller is where this wrapper is created.
 */
package br.com.calnolio.selvetix.hal.compiler.log.generated

import br.com.calnolio.selvetix.hal.api.installer.Installer
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Built from original.properties, and every override forwards to original, not to the superclass
 * implementation.
 */
class InstallerLogger(val original: Installer) : Installer(original.properties) {
  private val logger: Logger = LoggerFactory.getLogger("InstallerLogger")

  override fun install(path: String): Int {
    val method = "install"
    val loggedArgs = mapOf("path" to path)
    logger.trace("{}({})", method, loggedArgs)
    val result = original.install(path)
    logger.trace("{} = {}", method, result)
    return result
  }

  override fun installCustomResource(path: String): Int {
    val method = "installCustomResource"
    val loggedArgs = mapOf("path" to path)
    logger.trace("{}({})", method, loggedArgs)
    val result = original.installCustomResource(path)
    logger.trace("{} = {}", method, result)
    return result
  }

  /**
   * Both arguments go into one map, and mapOf keeps insertion order, so the trace reads
   * ({filePath=..., fileName=...}).
   */
  override fun installSystemCertificationAuthority(filePath: String, fileName: String): Int {
    val method = "installSystemCertificationAuthority"
    val loggedArgs = mapOf("filePath" to filePath, "fileName" to fileName)
    logger.trace("{}({})", method, loggedArgs)
    val result = original.installSystemCertificationAuthority(filePath, fileName)
    logger.trace("{} = {}", method, result)
    return result
  }

  override fun removeSystemCertificationAuthority(filePath: String, fileName: String): Int {
    val method = "removeSystemCertificationAuthority"
    val loggedArgs = mapOf("filePath" to filePath, "fileName" to fileName)
    logger.trace("{}({})", method, loggedArgs)
    val result = original.removeSystemCertificationAuthority(filePath, fileName)
    logger.trace("{} = {}", method, result)
    return result
  }

  /**
   * The Int is logged and returned unchanged; its meaning comes from the wrapped installer.
   */
  override fun uninstallApk(packageName: String): Int {
    val method = "uninstallApk"
    val loggedArgs = mapOf("packageName" to packageName)
    logger.trace("{}({})", method, loggedArgs)
    val result = original.uninstallApk(packageName)
    logger.trace("{} = {}", method, result)
    return result
  }
}
