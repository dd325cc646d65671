/*
 * Callback for payment flow events: start, completed Order, cancel or error.
 */
package cielo.sdk.order.payment

import cielo.orders.domain.Order

interface PaymentListener {
    fun onStart()
    fun onPayment(order: Order)
    fun onCancel()
    fun onError(error: PaymentError)
}
