/*
 * Interface for recording events; defaultEventTracker builds a new CieloSmartEventTracker on every
 * call.
 */
package cielo.sdk.monitoring

interface EventTracker {
    fun trackEvent(category: Category, description: String, label: String? = null)
}

fun defaultEventTracker(): EventTracker {
    return CieloSmartEventTracker()
}
