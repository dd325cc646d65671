/*
 * Starts payments by sending a CHECKOUT action intent through sendIntentHandler, and lists payment
 * types through getPaymentTypes. The short checkoutOrder passes an empty options map to the full
 * one. The full one checks that both codes parse as integers and packs the order, amount, codes
 * and merchant code as extras. It then wraps the caller's listener for event tracking and stores
 * it on the instance before dispatching.
 */
package cielo.sdk.order.v2

import android.content.Context
import android.content.Intent

import cielo.orders.domain.Credentials
import cielo.orders.domain.product.PrimaryProduct
import cielo.sdk.monitoring.EventTrackingPaymentListener
import cielo.sdk.order.payment.PaymentListener
import cielo.sdk.order.utils.getPaymentTypes
import cielo.sdk.order.v1.OrderManagerImplv1

/**
 * Order manager implementation, version 2.
 */
open class OrderManagerImplv2(credentials: Credentials, context: Context) : OrderManagerImplv1(credentials, context) {

    override fun checkoutOrder(orderId: String, amount: Long, primaryCode: String,
                               secondaryCode: String, paymentListener: PaymentListener) {
        // An empty map means no TOKENIZE extra is added.
        checkoutOrder(orderId, amount, primaryCode, secondaryCode, HashMap(), paymentListener)
    }

    override fun retrievePaymentType(context: Context): List<PrimaryProduct> {
        return getPaymentTypes(context)
    }

    override fun checkoutOrder(orderId: String, amount: Long, primaryCode: String, secondaryCode: String, options: HashMap<String, Any>, paymentListener: PaymentListener) {
        // The parse results are discarded, so a non-numeric code throws NumberFormatException
        // before any intent is built or the listener is replaced.
        Integer.parseInt(primaryCode)
        Integer.parseInt(secondaryCode)

        val intent = Intent("cielo.launcher.CHECKOUT").apply {
            putExtra("ORDER_ID", orderId)
            putExtra("AMOUNT", amount)
            putExtra("PRIMARY_CODE", primaryCode)
            putExtra("SECONDARY_CODE", secondaryCode)
            putExtra("MERCHANT_ID", settings?.merchantCode)
            // TOKENIZE is cast to Boolean, so any other value type throws.
            if (options.isNotEmpty() && options.containsKey("TOKENIZE")) {
                putExtra("TOKENIZE", options["TOKENIZE"] as Boolean)
            }
        }

        this.paymentListener = EventTrackingPaymentListener(paymentListener, eventTracker)

        intent.putExtra("CALLER_ID", context.packageName)

        sendIntentHandler.callActivityOrService(intent)
    }
}
