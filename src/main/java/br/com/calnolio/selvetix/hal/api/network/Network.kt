/*
 * Serves as the base for device-specific network control, built from a property map from which the
 * Wi-Fi and info methods read an Android Context under KEY_CONTEXT. Subclasses must supply mobile
 * data toggling and APN setup. Proxy setup and APN removal return false by default, and app stats
 * return an empty list. The no-argument enable and disable helpers route into the two toggle
 * methods. Data usage is derived by mapping the stats list through AppDataUsage.
 */
package br.com.calnolio.selvetix.hal.api.network

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Build
import java.net.InetSocketAddress
import org.slf4j.LoggerFactory

abstract class Network(val properties: Map<String, Any>) {

    companion object {
        private val logger = LoggerFactory.getLogger(Network::class.java.simpleName)
    }

    abstract fun enableMobileNetwork(isEnabled: Boolean): Boolean

    abstract fun configureApn(apnInfo: ApnInfo): Boolean

    open fun configureGlobalProxy(proxy: InetSocketAddress): Boolean {
        return false
    }

    open fun connectToWifiNetwork(ssid: String, password: String): Boolean {
        logger.trace("connectToWifiNetwork(ssid = {})", ssid)
        // On Android 10 and later this returns false without touching Wi-Fi.
        var success = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Adding networks this way is not available from Android 10 on
            success = false
        } else {
            // The cast throws if the map lacks KEY_CONTEXT or holds something other than a
            // Context.
            val context = properties["KEY_CONTEXT"] as Context
            val wifiManager =
                    context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            if (!wifiManager.isWifiEnabled) {
                wifiManager.isWifiEnabled = true
            }
            val wifiConfiguration = WifiConfiguration()
            // The SSID and key are wrapped in double quotes, as WifiConfiguration expects for
            // plain-text names and passphrases.
            wifiConfiguration.SSID = "\"" + ssid + "\""
            wifiConfiguration.preSharedKey = "\"" + password + "\""
            val id = wifiManager.addNetwork(wifiConfiguration)
            // The id from addNetwork is enabled with attemptConnect set to true, which disables
            // other networks. The result reflects only that call, not a completed connection.
            success = wifiManager.enableNetwork(id, true)
        }
        logger.trace("connectToWifiNetwork = {}", success)
        return success
    }

    @SuppressLint("MissingPermission")
    open fun deleteAllConfiguredNetworks(): Boolean {
        logger.trace("deleteAllConfiguredNetworks()")
        val criticalSuccesses = ArrayList<Boolean>()
        val context = properties["KEY_CONTEXT"] as Context
        val wifiManager =
                context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // This unlike connectToWifiNetwork still runs on Android 10; newer versions log an error
        // and return false.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            val configurations = wifiManager.configuredNetworks
            configurations?.forEach { configuration ->
                logger.trace("deleting network: {}", configuration)
                criticalSuccesses.add(wifiManager.removeNetwork(configuration.networkId))
                wifiManager.saveConfiguration()
            }
        } else {
            logger.error("The method doesn't supports Android ${Build.VERSION.SDK_INT} version.")
            return false
        }
        // Returns true when no networks were configured; otherwise it returns true only if every
        // removal succeeded, so [true, false] gives false.
        return (if (criticalSuccesses.isNotEmpty()) {
            criticalSuccesses.all { it }
        } else true).also { logger.trace("deleteAllConfiguredNetworks = {}", it) }
    }

    open fun getAppsNetworkStats(): List<AppNetworkStats> {
        return emptyList()
    }

    open fun getAppDataUsageList(): List<AppDataUsage> {
        return getAppsNetworkStats().map {
            AppDataUsage.transformFrom(it)
        }
    }

    fun enableMobileNetwork(): Boolean {
        return enableMobileNetwork(true)
    }

    open fun changeWifiNetwork(isEnabled: Boolean): Boolean {
        logger.trace("changeWifiNetwork(isEnabled = {})", isEnabled)
        val context = properties["KEY_CONTEXT"] as Context
        val wifiManager =
                context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

        // The result is the state read back after setting it; on an exception Wi-Fi is switched
        // off and that state is returned instead.
        val success = try {
            wifiManager.isWifiEnabled = isEnabled
            wifiManager.isWifiEnabled
        } catch (e: Exception) {
            logger.error("Error setting wifi state ", e)
            wifiManager.isWifiEnabled = false
            wifiManager.isWifiEnabled
        }
        logger.trace("changeWifiNetwork = {}", success)
        return success
    }

    fun disableMobileNetwork(): Boolean {
        return enableMobileNetwork(false)
    }

    fun enableWifiNetwork(): Boolean {
        return changeWifiNetwork(true)
    }

    fun disableWifiNetwork(): Boolean {
        return changeWifiNetwork(false)
    }

    open fun removeApn(apn: String): Boolean {
        return false
    }

    open fun getNetworkInfo(): NetworkInfo {
        val context = properties["KEY_CONTEXT"] as Context
        // A new NetworkInfoManager is created on each call.
        return NetworkInfoManager(context).getNetworkInfo()
    }
}
