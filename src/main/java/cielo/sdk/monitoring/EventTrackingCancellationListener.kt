/*
 * Wraps a CancellationListener so that each of its three callbacks is bracketed by two CANCEL
 * events. "Invoking callback" is tracked before delegating and "Callback invoked" after, both
 * labelled with the callback's name. The wrapped listener receives every call with the same
 * argument. If it throws, the second event is skipped, so a missing "Callback invoked" marks a
 * callback that did not return.
 */
package cielo.sdk.monitoring

import cielo.orders.domain.Order
import cielo.sdk.order.cancellation.CancellationListener
import cielo.sdk.order.payment.PaymentError

class EventTrackingCancellationListener(
    private val originalListener: CancellationListener,
    private val eventTracker: EventTracker
) : CancellationListener {
    override fun onCancel() {
        eventTracker.trackEvent(Category.CANCEL, "Invoking callback", "onCancel()")
        originalListener.onCancel()
        eventTracker.trackEvent(Category.CANCEL, "Callback invoked", "onCancel()")
    }

    override fun onError(error: PaymentError) {
        eventTracker.trackEvent(Category.CANCEL, "Invoking callback", "onError()")
        originalListener.onError(error)
        eventTracker.trackEvent(Category.CANCEL, "Callback invoked", "onError()")
    }

    override fun onSuccess(canceledOrder: Order) {
        eventTracker.trackEvent(Category.CANCEL, "Invoking callback", "onSuccess()")
        originalListener.onSuccess(canceledOrder)
        eventTracker.trackEvent(Category.CANCEL, "Callback invoked", "onSuccess()")
    }
}
