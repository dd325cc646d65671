/*
 * Wraps a PaymentListener so that each of its four callbacks, onStart included, is bracketed by
 * two CHECKOUT events. "Invoking callback" is tracked before delegating and "Callback invoked"
 * after, labelled with the callback's name. If the wrapped callback throws, only the first event
 * is recorded.
 */
package cielo.sdk.monitoring

import cielo.orders.domain.Order
import cielo.sdk.order.payment.PaymentError
import cielo.sdk.order.payment.PaymentListener

class EventTrackingPaymentListener(
    private val originalListener: PaymentListener,
    private val eventTracker: EventTracker
) : PaymentListener {
    override fun onCancel() {
        eventTracker.trackEvent(Category.CHECKOUT, "Invoking callback", "onCancel()")
        originalListener.onCancel()
        eventTracker.trackEvent(Category.CHECKOUT, "Callback invoked", "onCancel()")
    }

    override fun onError(error: PaymentError) {
        eventTracker.trackEvent(Category.CHECKOUT, "Invoking callback", "onError()")
        originalListener.onError(error)
        eventTracker.trackEvent(Category.CHECKOUT, "Callback invoked", "onError()")
    }

    /**
     * The order goes to the wrapped listener unchanged, and the tracked events carry only the
     * callback name, never order data.
     */
    override fun onPayment(order: Order) {
        eventTracker.trackEvent(Category.CHECKOUT, "Invoking callback", "onPayment()")
        originalListener.onPayment(order)
        eventTracker.trackEvent(Category.CHECKOUT, "Callback invoked", "onPayment()")
    }

    override fun onStart() {
        eventTracker.trackEvent(Category.CHECKOUT, "Invoking callback", "onStart()")
        originalListener.onStart()
        eventTracker.trackEvent(Category.CHECKOUT, "Callback invoked", "onStart()")
    }
}
