/*
 * Wraps a Network so each call is traced through SLF4J and then forwarded to the wrapped instance
 * unchanged. Every override runs in the same order: it logs the method name with a map of argument
 * names to values, calls the same method on original, logs the returned value and returns it. If
 * original throws, the exception passes through and the second trace line is not written.
 */
package br.com.calnolio.selvetix.hal.compiler.log.generated

import android.annotation.SuppressLint
import br.com.calnolio.selvetix.hal.api.network.ApnInfo
import br.com.calnolio.selvetix.hal.api.network.AppDataUsage
import br.com.calnolio.selvetix.hal.api.network.Network
import br.com.calnolio.selvetix.hal.api.network.NetworkInfo
import java.net.InetSocketAddress
import org.slf4j.Logger
import org.slf4j.LoggerFactory

public class NetworkLogger(
  public val original: Network,
) : Network(original.properties) {
  /**
   * The logger name is a fixed string, so log configuration must target "NetworkLogger" rather
   * than a package-qualified class name.
   */
  private val logger: Logger = LoggerFactory.getLogger("NetworkLogger")

  public override fun getNetworkInfo(): NetworkInfo {
    logger.trace("{}()", "getNetworkInfo")
    val result =
      original.getNetworkInfo()
    logger.trace("{} = {}", "getNetworkInfo", result)
    return result
  }

  public override fun getAppDataUsageList(): List<AppDataUsage> {
    logger.trace("{}()", "getAppDataUsageList")
    val result =
      original.getAppDataUsageList()
    logger.trace("{} = {}", "getAppDataUsageList", result)
    return result
  }

  public override fun enableMobileNetwork(isEnabled: Boolean): Boolean {
    // With isEnabled = true and original returning true, the two lines read
    // "enableMobileNetwork({isEnabled=true})" and "enableMobileNetwork = true". The map is built
    // on every call, but SLF4J formats the message only when TRACE is enabled.
    logger.trace("{}({})", "enableMobileNetwork", mapOf("isEnabled" to isEnabled))
    val result =
      original.enableMobileNetwork(isEnabled)
    logger.trace("{} = {}", "enableMobileNetwork", result)
    return result
  }

  /**
   * The annotation only silences Android lint's permission check for this override and grants
   * nothing at runtime.
   */
  @SuppressLint("MissingPermission")
  public override fun deleteAllConfiguredNetworks(): Boolean {
    logger.trace("{}()", "deleteAllConfiguredNetworks")
    val result =
      original.deleteAllConfiguredNetworks()
    logger.trace("{} = {}", "deleteAllConfiguredNetworks", result)
    return result
  }

  public override fun configureApn(apnInfo: ApnInfo): Boolean {
    logger.trace("{}({})", "configureApn", mapOf("apnInfo" to apnInfo))
    val result =
      original.configureApn(apnInfo)
    logger.trace("{} = {}", "configureApn", result)
    return result
  }

  public override fun removeApn(apn: String): Boolean {
    logger.trace("{}({})", "removeApn", mapOf("apn" to apn))
    val result =
      original.removeApn(apn)
    logger.trace("{} = {}", "removeApn", result)
    return result
  }

  public override fun connectToWifiNetwork(ssid: String, password: String): Boolean {
    // The password is masked so it never reaches the log.
    logger.trace("{}({})", "connectToWifiNetwork", mapOf("ssid" to ssid, "password" to "***"))
    val result =
      original.connectToWifiNetwork(ssid, password)
    logger.trace("{} = {}", "connectToWifiNetwork", result)
    return result
  }

  public override fun configureGlobalProxy(proxy: InetSocketAddress): Boolean {
    logger.trace("{}({})", "configureGlobalProxy", mapOf("proxy" to proxy))
    val result =
      original.configureGlobalProxy(proxy)
    logger.trace("{} = {}", "configureGlobalProxy", result)
    return result
  }

  public override fun changeWifiNetwork(isEnabled: Boolean): Boolean {
    logger.trace("{}({})", "changeWifiNetwork", mapOf("isEnabled" to isEnabled))
    val result =
      original.changeWifiNetwork(isEnabled)
    logger.trace("{} = {}", "changeWifiNetwork", result)
    return result
  }
}
