// Stand-in for the terminal vendor's event tracking library (cielo.smart.eventtracker), which no
// registry serves: the members the order SDK calls. Events go to the log instead of a remote
// monitoring service.
package cielo.smart.eventtracker

import android.content.Context
import android.util.Log

private const val TAG = "EventTracker"

/** Service name given to [setupEventTracker]; null until it is called. */
@Volatile
var trackedService: String? = null
    private set

/** User information given to [setEventTrackerUserInfo], attached to each later event. */
@Volatile
var trackedUserInfo: Map<String, String> = emptyMap()
    private set

/**
 * Configures tracking for a service. The token is the monitoring service's client token; the
 * stand-in sends nothing, so it is only kept out of the log.
 */
fun setupEventTracker(context: Context, clientToken: String, service: String, enabled: Boolean) {
    trackedService = if (enabled) service else null
}

fun setEventTrackerUserInfo(
    merchantCode: String,
    logicNumber: String,
    serialNumber: String,
    manufacturer: String,
    model: String,
    extraInfo: Map<String, String>
) {
    trackedUserInfo = mapOf(
        "merchantCode" to merchantCode,
        "logicNumber" to logicNumber,
        "serialNumber" to serialNumber,
        "manufacturer" to manufacturer,
        "model" to model
    ) + extraInfo
}

class EventTracker {
    /** Writes one event, with its attributes and the user information, to the log. */
    fun trackEvent(category: String, action: String, vararg attributes: Pair<String, String?>) {
        Log.d(TAG, "[$trackedService] $category: $action ${attributes.toMap()} $trackedUserInfo")
    }
}
