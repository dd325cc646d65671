/*
 * Adapts the SDK's EventTracker interface to cielo.smart.eventtracker.EventTracker by passing the
 * category's enum name and the description, with the label paired under the key "details".
 */
package cielo.sdk.monitoring

class CieloSmartEventTracker(
    private val tracker: cielo.smart.eventtracker.EventTracker = cielo.smart.eventtracker.EventTracker()
) : cielo.sdk.monitoring.EventTracker {
    override fun trackEvent(category: Category, description: String, label: String?) {
        // A null label is passed on as the value of the "details" pair.
        tracker.trackEvent(category.name, description, "details" to label)
    }
}
