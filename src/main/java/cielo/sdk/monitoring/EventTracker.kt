package cielo.sdk.monitoring

interface EventTracker {
    fun trackEvent(category: Category, action: String, details: String? = null)
}

/**
 * Builds a new CieloSmartEventTracker on every call; no instance is cached or shared.
 */
fun defaultEventTracker(): EventTracker {
    return CieloSmartEventTracker()
}
