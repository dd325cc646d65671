/*
 * Adds an email to checkout. The short overload passes an empty options map to the full one. The
 * full one checks that both codes parse as integers and builds a CHECKOUT intent with the order,
 * amount, codes, installments, email and merchant code. It then stores a tracking-wrapped listener
 * and dispatches the intent with the caller's package name.
 */
package cielo.sdk.order.v5

import android.content.Context
import android.content.Intent

import cielo.orders.domain.Credentials
import cielo.sdk.monitoring.EventTrackingPaymentListener
import cielo.sdk.order.payment.PaymentListener
import cielo.sdk.order.v4.OrderManagerImplv4

/**
 * Order manager implementation, version 5.
 */
open class OrderManagerImplv5(credentials: Credentials, context: Context)
    : OrderManagerImplv4(credentials, context) {

    override fun checkoutOrder(orderId: String, amount: Long, primaryCode: String, secondaryCode: String, installments: Int, email: String, paymentListener: PaymentListener) {
        checkoutOrder(orderId, amount, primaryCode, secondaryCode, installments, email, HashMap(), paymentListener)
    }

    override fun checkoutOrder(orderId: String, amount: Long, primaryCode: String, secondaryCode: String, installments: Int, email: String, options: HashMap<String, Any>, paymentListener: PaymentListener) {
        Integer.parseInt(primaryCode)
        // Non-numeric codes throw NumberFormatException here, so no intent is sent and the
        // previous listener stays in place.
        Integer.parseInt(secondaryCode)

        val intent = Intent("cielo.launcher.CHECKOUT").apply {
            putExtra("ORDER_ID", orderId)
            putExtra("AMOUNT", amount)
            putExtra("PRIMARY_CODE", primaryCode)
            putExtra("SECONDARY_CODE", secondaryCode)
            putExtra("INSTALLMENTS", installments)
            putExtra("EMAIL", email)
            putExtra("MERCHANT_ID", settings?.merchantCode)
            if (options.isNotEmpty() && options.containsKey("TOKENIZE")) {
                // TOKENIZE is only added when the key is present, and a non-Boolean value throws a
                // cast exception.
                putExtra("TOKENIZE", options["TOKENIZE"] as Boolean)
            }
        }

        this.paymentListener = EventTrackingPaymentListener(paymentListener, eventTracker)

        intent.putExtra("CALLER_ID", context.packageName)

        sendIntentHandler.callActivityOrService(intent)
    }
}
