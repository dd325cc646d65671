/*
 * Resets Wi-Fi by turning it off, waiting for WifiManager to report it disabled, and turning it
 * back on. The disable happens on the caller's thread, and the wait and re-enable happen on a
 * one-shot background thread. An atomic flag, exposed by getResetProcessExecuted, lets callers
 * poll for completion.
 */
package br.com.calnolio.sdk.android.infrastructure.helpers

import android.content.Context
import android.net.wifi.WifiManager
import android.os.SystemClock
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import org.slf4j.LoggerFactory

class WifiResetManager(private val context: Context) {

    private var resetProcessExecuted = AtomicBoolean(false)

    private fun getWifiState(): Int {
        return try {
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            wifiManager.wifiState
        } catch (t: Throwable) {
            logger.debug("Error getting wifi state: ${t.message}")
            return WifiManager.WIFI_STATE_UNKNOWN
        }
    }

    /**
     * The expression body returns Unit whether the assignment succeeds or the exception is logged.
     */
    private fun setWifiEnabled(enable: Boolean) = try {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifiManager.isWifiEnabled = enable
    } catch (t: Throwable) {
        logger.debug("Error setting wifi enabled: ${t.message}")
    }

    private fun waitWifiDisabling() {
        val startTimeMillis = System.currentTimeMillis()
        var elapsedTimeMillis = 0L

        // Polls every 200 ms until the state is DISABLED or a measured elapsed time reaches 5000
        // ms; a read error yields UNKNOWN, which keeps the loop going.
        while (getWifiState() != WifiManager.WIFI_STATE_DISABLED && elapsedTimeMillis < MAX_WAIT_DISABLING_TIME) {
            logger.debug("Interface: WIFI | Enable State: ${getWifiState()} ")
            elapsedTimeMillis = System.currentTimeMillis() - startTimeMillis
            SystemClock.sleep(THREAD_SLEEP_TIME)
        }
    }

    fun resetProcess() {
        resetProcessExecuted.set(false)

        // Only a fully enabled radio is reset; states such as enabling, disabling or unknown mark
        // the process done at once.
        if (getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            logger.debug("Initiating wifi network interface reset process")

            setWifiEnabled(false)

            val executor = Executors.newSingleThreadExecutor()
            executor.execute {
                waitWifiDisabling()
                setWifiEnabled(true)

                resetProcessExecuted.set(true)
            }
            executor.shutdown()
        } else {
            resetProcessExecuted.set(true)
        }
    }

    fun getResetProcessExecuted(): Boolean {
        return resetProcessExecuted.get()
    }

    companion object {
        private const val MAX_WAIT_DISABLING_TIME = 5000
        private const val THREAD_SLEEP_TIME = 200L

        private val logger = LoggerFactory.getLogger("WifiResetManager")
    }
}
