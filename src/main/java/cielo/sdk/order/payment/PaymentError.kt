/*
 * Error passed to payment and cancellation listeners, optionally carrying the affected Order.
 */
package cielo.sdk.order.payment

import cielo.orders.domain.Order
import java.io.Serializable

data class PaymentError(
    val description: String = "",
    val order: Order? = null
): Serializable
