/*
 * Callback for a cancellation flow: user cancel, success with an Order, or error.
 */
package cielo.sdk.order.cancellation

import cielo.orders.domain.Order
import cielo.sdk.order.payment.PaymentError

interface CancellationListener {
    fun onCancel()
    fun onSuccess(order: Order)
    fun onError(error: PaymentError)
}
