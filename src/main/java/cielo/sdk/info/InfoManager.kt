/*
 * Reports device details: battery charge as a fraction from the sticky battery broadcast, a fixed
 * device model, and merchant settings read as one JSON row from a content provider and parsed with
 * Gson. Each method takes its own Context and keeps no state, so calls can come in any order.
 */
package cielo.sdk.info

import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import cielo.orders.domain.DeviceModel
import cielo.orders.domain.Settings
import cielo.sdk.utils.SingleLineQueryProvider

import com.google.gson.Gson

/**
 * Key of the provider column holding the merchant settings JSON.
 */
private const val COLUMN_MERCHANT_DATA = "MERCHANT_DATA"

private const val URI_MERCHANT_INFO =
    "content://cielo.merchant.consult.provider/merchantInfo"

/**
 * Device information manager
 */
class InfoManager {

    /**
     * Reads the sticky battery broadcast; falls back to 1.0 when level or scale is unavailable.
     */
    fun getBatteryLevel(context: Context): Float {
        val batteryStatus: Intent? = context.registerReceiver(null, IntentFilter("android.intent.action.BATTERY_CHANGED"))
        val level: Int? = batteryStatus?.getIntExtra("level", -1)
        val scale: Int? = batteryStatus?.getIntExtra("scale", -1)
        // For example, level 50 and scale 100 give 0.5; when both extras are absent each reads -1,
        // so the result is 1.0.
        return scale?.let { scaleValue -> level?.let { it.toFloat() / scaleValue } } ?: 1.0f
    }

    val deviceModel: DeviceModel
        get() = DeviceModel.LIO_V3

    fun getSettings(context: Context): Settings {
        val contentResolver = context.contentResolver
        val provider = SingleLineQueryProvider(contentResolver)
        val settingsValue = provider.retrieveData(URI_MERCHANT_INFO)[COLUMN_MERCHANT_DATA]?.toString()
        // A missing or blank value yields a default Settings() instead of being parsed.
        return (if (settingsValue != null && settingsValue.isNotBlank()) settingsValue else null)
                ?.run { Gson().fromJson(this, Settings::class.java) }
                ?: Settings()
    }

}
