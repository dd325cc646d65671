package br.com.calnolio.selvetix.hal.api.settings

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

/**
 * Battery state, read from the system's sticky battery broadcast through properties["KEY_CONTEXT"].
 * Values the broadcast does not carry are -1.
 */
open class BatteryInfo(val properties: Map<String, Any>) {

    private fun batteryIntent(): Intent? =
        (properties["KEY_CONTEXT"] as Context).registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))

    private fun extra(name: String): Int = batteryIntent()?.getIntExtra(name, -1) ?: -1

    open fun getBatteryHeath(): Int = extra(BatteryManager.EXTRA_HEALTH)

    /**
     * Percent of the scale, e.g. level 50 of scale 200 gives 25.
     */
    open fun getBatteryLevel(): Int {
        val intent = batteryIntent() ?: return -1
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        return if (level < 0 || scale <= 0) -1 else level * 100 / scale
    }

    open fun getBatteryPlugged(): Int = extra(BatteryManager.EXTRA_PLUGGED)

    open fun getBatteryStatus(): Int = extra(BatteryManager.EXTRA_STATUS)

    /**
     * In degrees Celsius; the broadcast carries tenths of a degree.
     */
    open fun getBatteryTemperature(): Double =
        extra(BatteryManager.EXTRA_TEMPERATURE).let { if (it == -1) -1.0 else it / 10.0 }

    /**
     * In millivolts.
     */
    open fun getBatteryVoltage(): Long = extra(BatteryManager.EXTRA_VOLTAGE).toLong()

    /**
     * Devices that cannot store a battery model return an empty string.
     */
    open fun setBatteryModel(model: String): String = ""
}
