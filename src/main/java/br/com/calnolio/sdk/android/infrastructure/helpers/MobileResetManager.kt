/*
 * Turns mobile data off and back on to reset the cellular connection, using reflection on
 * TelephonyManager for the enable switch. resetProcess disables data on the calling thread. A
 * one-shot background thread then polls until data reports disabled or the wait limit passes, and
 * re-enables it. resetProcess returns before the re-enable happens, so callers poll
 * getResetProcessExecuted to learn when the cycle has finished.
 */
package br.com.calnolio.sdk.android.infrastructure.helpers

import android.content.Context
import android.os.SystemClock
import android.telephony.TelephonyManager
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import org.slf4j.LoggerFactory

class MobileResetManager(private val context: Context) {

    /**
     * Atomic because it is written by the worker thread and read by whichever thread polls
     * getResetProcessExecuted.
     */
    private var resetProcessExecuted = AtomicBoolean(false)

    /**
     * Looks up getDataEnabled by name at run time; any exception, including a missing method or a
     * failed cast of the result, is reported as disabled.
     */
    private fun getMobileDataEnabled(): Boolean {
        return try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val telephonyManagerClass = tm.javaClass
            val getMobileDataEnabledMethod = telephonyManagerClass.getDeclaredMethod("getDataEnabled")
            getMobileDataEnabledMethod?.invoke(tm) as Boolean
        } catch (e: Exception) {
            logger.debug("Error getting mobile data state ", e)
            return false
        }
    }

    private fun getMobileDataState(): Int {
        return try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            tm.dataState
        } catch (t: Throwable) {
            logger.debug("Error getting mobile data state: ${t}")
            return TelephonyManager.DATA_DISCONNECTED
        }
    }

    private fun getMobileSimState(): Int {
        return try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            tm.simState
        } catch (t: Throwable) {
            logger.debug("Error getting sim state: ${t}")
            return TelephonyManager.SIM_STATE_UNKNOWN
        }
    }

    private fun setMobileDataEnabled(enable: Boolean) {
        try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val telephonyManagerClass = tm.javaClass
            val setMobileDataEnabledMethod = telephonyManagerClass.getDeclaredMethod("setDataEnabled", Boolean::class.java)
            setMobileDataEnabledMethod?.invoke(tm, enable)
        } catch (e: Exception) {
            logger.debug("Error setting mobile data state", e)
        }
    }

    private fun waitMobileDisabling() {
        val startTimeMillis = System.currentTimeMillis()
        var elapsedTimeMillis = 0L

        // Polls every 200 ms and stops once data reports disabled or a measured elapsed time
        // reaches 5000 ms; a false from getMobileDataEnabled, including one caused by an error,
        // ends the wait at once.
        while (getMobileDataEnabled() && elapsedTimeMillis < MAX_WAIT_DISABLING_TIME) {
            logger.debug("Interface: Mobile | Data State: ${getMobileDataState()} | Enable State ${getMobileDataEnabled()}")
            elapsedTimeMillis = System.currentTimeMillis() - startTimeMillis
            SystemClock.sleep(THREAD_SLEEP_TIME)
        }
    }

    fun resetProcess() {
        // Cleared first so a poll made during the background cycle returns false.
        resetProcessExecuted.set(false)

        // Skips the reset when no SIM is present or data is mid-connection, marking the process
        // done immediately instead.
        if (getMobileSimState() != TelephonyManager.SIM_STATE_ABSENT && getMobileDataState() != TelephonyManager.DATA_CONNECTING) {
            logger.debug("Initiating mobile network interface reset process")

            setMobileDataEnabled(false)

            val executor = Executors.newSingleThreadExecutor()
            executor.execute {
                waitMobileDisabling()
                setMobileDataEnabled(true)

                resetProcessExecuted.set(true)
            }
            // shutdown lets the queued task run to completion and then lets the single thread end.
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

        private val logger = LoggerFactory.getLogger("MobileResetManager")
    }
}
