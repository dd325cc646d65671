/*
 * Builds a "cielo.launcher.CHECKOUT" intent from the order fields and hands it to the inherited
 * send handler. The listener-only overload adds an empty options map and forwards to the options
 * overload. That overload validates the codes, fills the extras, and wraps the caller's listener
 * with event tracking before it dispatches.
 */
package cielo.sdk.order.v6

import android.content.Context
import android.content.Intent

import cielo.orders.domain.Credentials
import cielo.sdk.monitoring.EventTrackingPaymentListener
import cielo.sdk.order.payment.PaymentListener
import cielo.sdk.order.v5.OrderManagerImplv5

import java.util.HashMap

internal open class OrderManagerImplv6 internal constructor(credentials: Credentials, context: Context) : OrderManagerImplv5(credentials, context) {

    override fun checkoutOrder(orderId: String, amount: Long, primaryCode: String, secondaryCode: String, installments: Int, email: String, ec: String, paymentListener: PaymentListener) {
        // With an empty map, this path never sets the TOKENIZE extra.
        checkoutOrder(orderId, amount, primaryCode, secondaryCode, installments, email, ec, hashMapOf(), paymentListener)
    }

    override fun checkoutOrder(orderId: String, amount: Long, primaryCode: String, secondaryCode: String, installments: Int, email: String, ec: String, options: HashMap<String, Any>, paymentListener: PaymentListener) {
        // Both codes must be numeric; a non-numeric code throws before anything is sent
        primaryCode.toInt()
        secondaryCode.toInt()
        val intent = Intent("cielo.launcher.CHECKOUT")
        intent.putExtra("ORDER_ID", orderId)
        intent.putExtra("AMOUNT", amount)
        intent.putExtra("PRIMARY_CODE", primaryCode)
        intent.putExtra("SECONDARY_CODE", secondaryCode)
        // Installments are sent as a Long extra, so 3 becomes 3L, and a reader must fetch it as a
        // long rather than an int.
        intent.putExtra("INSTALLMENTS", installments.toLong())
        intent.putExtra("MERCHANT_ID", ec)
        intent.putExtra("EMAIL", email)
        if (options.isNotEmpty()) {
            if (options.containsKey("TOKENIZE"))
                // Only the TOKENIZE key is read and other options are ignored. A non-Boolean value
                // throws ClassCastException before the intent is sent.
                intent.putExtra("TOKENIZE", options["TOKENIZE"] as Boolean)
        }
        // This assignment happens before dispatch and replaces whatever listener an earlier
        // checkout left in the shared field.
        this.paymentListener = EventTrackingPaymentListener(paymentListener, eventTracker)
        intent.putExtra("CALLER_ID", context.packageName)

        sendIntentHandler.callActivityOrService(intent)
    }

}
