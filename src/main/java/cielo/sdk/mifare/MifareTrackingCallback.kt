/*
 * Wraps a callback and records a tracker event before and after forwarding each response to it.
 */
package cielo.sdk.mifare

import cielo.sdk.monitoring.Category
import cielo.sdk.monitoring.EventTracker

class MifareTrackingCallback(private val original: MifareCallback, private val eventTracker: EventTracker) : MifareCallback {
    override fun onComplete(response: MifareResponse) {
        eventTracker.trackEvent(Category.MIFARE, "Enviando callback", response.toString())
        // If the wrapped callback throws, the second event is not recorded.
        original.onComplete(response)
        eventTracker.trackEvent(Category.MIFARE, "Callback enviado")
    }
}
