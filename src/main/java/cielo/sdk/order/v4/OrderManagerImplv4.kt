/*
 * Adds installments to checkout and sends cancellations as a CANCEL action intent. The
 * cancellation overloads fill in one argument at a time: without an amount the payment's own
 * amount is used, and without a merchant code the one from settings is used. The last overload
 * builds the intent, stores a tracking-wrapped cancellation listener and dispatches it. Checkout
 * follows the version 2 flow with an added INSTALLMENTS extra, and updateOrder sends the order,
 * converted with the credentials, to the remote service.
 */
package cielo.sdk.order.v4

import android.content.Context
import android.content.Intent
import android.os.RemoteException

import cielo.orders.domain.Credentials
import cielo.orders.domain.Order
import cielo.sdk.monitoring.EventTrackingCancellationListener
import cielo.sdk.monitoring.EventTrackingPaymentListener
import cielo.sdk.order.cancellation.CancellationListener
import cielo.sdk.order.payment.Payment
import cielo.sdk.order.payment.PaymentListener
import cielo.sdk.order.utils.toParcelable
import cielo.sdk.order.v3.OrderManagerImplv3

/**
 * Order manager implementation, version 4.
 */
open class OrderManagerImplv4(credentials: Credentials, context: Context)
    : OrderManagerImplv3(credentials, context) {

    override fun cancelOrder(context: Context, orderId: String, payment: Payment, cancellationListener: CancellationListener) {
        // Cancels the full payment amount; for example, a payment with amount 5000 cancels 5000.
        cancelOrder(context, orderId, payment, payment.amount, cancellationListener)
    }

    override fun checkoutOrder(orderId: String, amount: Long, primaryCode: String, secondaryCode: String, installments: Int, paymentListener: PaymentListener) {
        checkoutOrder(orderId, amount, primaryCode, secondaryCode, installments, HashMap(), paymentListener)
    }

    @Throws(RemoteException::class)
    override fun updateOrder(order: Order): Boolean? {

        // Null when remoteOrderService is null; otherwise the service's own result.
        return remoteOrderService?.update(order.toParcelable(credentials))
    }

    override fun cancelOrder(context: Context, orderId: String, payment: Payment, amount: Long, cancellationListener: CancellationListener) {
        // MERCHANT_ID ends up null if settings is null.
        cancelOrder(context, orderId, payment, amount, settings?.merchantCode, cancellationListener)
    }

    override fun checkoutOrder(orderId: String, amount: Long, primaryCode: String, secondaryCode: String, installments: Int, options: HashMap<String, Any>, paymentListener: PaymentListener) {
        // Throws NumberFormatException on a non-numeric code, before any intent or listener state
        // changes.
        Integer.parseInt(primaryCode)
        Integer.parseInt(secondaryCode)

        val intent = Intent("cielo.launcher.CHECKOUT").apply {
            putExtra("ORDER_ID", orderId)
            putExtra("AMOUNT", amount)
            putExtra("PRIMARY_CODE", primaryCode)
            putExtra("SECONDARY_CODE", secondaryCode)
            putExtra("INSTALLMENTS", installments)
            putExtra("MERCHANT_ID", settings?.merchantCode)
            if (options.isNotEmpty() && options.containsKey("TOKENIZE")) {
                putExtra("TOKENIZE", options["TOKENIZE"] as Boolean)
            }
        }

        this.paymentListener = EventTrackingPaymentListener(paymentListener, eventTracker)

        intent.putExtra("CALLER_ID", context.packageName)

        sendIntentHandler.callActivityOrService(intent)
    }

    override fun cancelOrder(context: Context, orderId: String, payment: Payment, amount: Long, merchantCode: String?, cancellationListener: CancellationListener) {
        val intent = Intent("cielo.launcher.CANCEL").apply {
            putExtra("ORDER_ID", orderId)
            // The amount comes from the parameter and not from payment, so callers of this
            // overload can pass a value other than payment.amount.
            putExtra("CIELO_CODE", payment.cieloCode)
            putExtra("AUTH_CODE", payment.authCode)
            putExtra("AMOUNT", amount)
            putExtra("MERCHANT_ID", merchantCode)
        }

        // Replaces any earlier cancellation listener before the intent is dispatched.
        this.cancellationListener = EventTrackingCancellationListener(cancellationListener, eventTracker)

        intent.putExtra("CALLER_ID", context.packageName)

        sendIntentHandler.callActivityOrService(intent)
    }
}
