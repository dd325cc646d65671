/*
 * Builds launcher intents for checkout and cancellation, and reads, updates and refreshes orders
 * through a remote order service, extending the V7 manager. Checkout and cancel first check the
 * required fields, copy only the optional fields that are set into intent extras, store the
 * caller's listener wrapped with event tracking in an inherited field, and then hand the intent to
 * the inherited send handler. Order queries pick the V2 or the older remote call by the inherited
 * service version. A missing remote service gives null, an empty list or false instead of an
 * exception.
 */
package cielo.sdk.order.v8

import android.content.Context
import android.content.Intent
import cielo.orders.aidl.ParcelableOrder
import cielo.orders.domain.CancellationRequest
import cielo.orders.domain.CheckoutRequest
import cielo.orders.domain.Credentials
import cielo.orders.domain.Establishment
import cielo.orders.domain.Order
import cielo.orders.domain.extension.isValidEmail
import cielo.orders.domain.extension.toParcelableSubAcquirer
import cielo.sdk.monitoring.EventTrackingCancellationListener
import cielo.sdk.monitoring.EventTrackingPaymentListener
import cielo.sdk.order.cancellation.CancellationListener
import cielo.sdk.order.payment.PaymentCode
import cielo.sdk.order.payment.PaymentListener
import cielo.sdk.order.utils.getEnabledProducts
import cielo.sdk.order.utils.getEstablishmentList
import cielo.sdk.order.utils.getPaymentCodes
import cielo.sdk.order.utils.toParcelable
import cielo.sdk.order.utils.toParcelableV2
import cielo.sdk.order.v7.OrderManagerImplV7
import com.google.gson.Gson
import java.util.MissingFormatArgumentException

internal class OrderManagerImplV8 (credentials: Credentials, context: Context) : OrderManagerImplV7(credentials, context) {

    override fun checkoutOrder(checkoutRequest: CheckoutRequest, paymentListener: PaymentListener) {
        Gson().toJson(checkoutRequest)

        // Only the order ID is required here; a null ID throws before any intent is built or any
        // listener is stored.
        if(checkoutRequest.orderId == null)
            throw MissingFormatArgumentException("Erro: Order ID é obrigatório.")

        val intent = Intent("cielo.launcher.CHECKOUT").apply {
            putExtra("ORDER_ID", checkoutRequest.orderId)
            // An empty merchant ID is dropped, so the launcher gets no MERCHANT_ID extra rather
            // than an empty one.
            checkoutRequest.ec?.takeIf { it.isNotEmpty() }?.let { putExtra("MERCHANT_ID", it) }
            checkoutRequest.paymentCode?.let {
                // The payment code is resolved through the context into a primary and a secondary
                // code, and both are sent together.
                val pair = context.getPaymentCodes(it)
                putExtra("PRIMARY_CODE", pair.primaryCode)
                putExtra("SECONDARY_CODE", pair.secondaryCode)
            }
            // Zero or negative amounts are omitted. Installments are sent only above one, so 1
            // sends no INSTALLMENTS extra, while 3 is sent as 3L, a Long.
            checkoutRequest.amount.takeIf { it > 0 }?.let { putExtra("AMOUNT", it) }
            checkoutRequest.installments.takeIf { it > 1 }?.let { putExtra("INSTALLMENTS", it.toLong()) }
            // The email is sent only when it is non-blank and passes isValidEmail; otherwise it is
            // left out with no error.
            checkoutRequest.email?.takeIf { it.isNotBlank() && it.isValidEmail() }?.let { putExtra("EMAIL", it) }
            checkoutRequest.subAcquirer?.let { putExtra("SUB_ACQUIRER", it.toParcelableSubAcquirer()) }
            // Option values are cast directly, so a TOKENIZE value that is not a Boolean, or an
            // ORIGINAL_CALLER value that is not a String, throws ClassCastException.
            checkoutRequest.options?.get("TOKENIZE")?.let { putExtra("TOKENIZE", it as Boolean) }
            checkoutRequest.options?.get("ORIGINAL_CALLER")?.let { putExtra("ORIGINAL_CALLER", it as String) }
            // The caller's package name is always attached, and the new-task flag allows the
            // launch from a context that is not an activity.
            putExtra("CALLER_ID", context.packageName)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        // The tracked listener is stored before the intent is sent.
        this.paymentListener = EventTrackingPaymentListener(paymentListener, eventTracker)
        sendIntentHandler.callActivityOrService(intent)
    }

    override fun cancelOrder(cancellationRequest: CancellationRequest, cancellationListener: CancellationListener) {
        Gson().toJson(cancellationRequest)

        // Order ID, NSU (cieloCode) and authorization code are all required; they are checked in
        // that order, and the first null throws before the intent or the listener is touched.
        if(cancellationRequest.orderId == null)
            throw MissingFormatArgumentException("Erro: o Campo Order ID é obrigatório.")

        if(cancellationRequest.cieloCode == null)
            throw MissingFormatArgumentException("Erro: O campo NSU é obrigatório.")

        if(cancellationRequest.authCode == null)
            throw MissingFormatArgumentException("Erro: o código de autorização é obrigatório.")

        val intent = Intent("cielo.launcher.CANCEL").apply {
            putExtra("ORDER_ID", cancellationRequest.orderId)
            putExtra("CIELO_CODE", cancellationRequest.cieloCode)
            putExtra("AUTH_CODE", cancellationRequest.authCode)
            // A non-positive amount is omitted. Unlike checkout, an empty merchant ID is still
            // sent here, and only a null one is skipped.
            cancellationRequest.amount.takeIf { it > 0 }?.let { putExtra("AMOUNT", it) }
            cancellationRequest.ec?.let { putExtra("MERCHANT_ID", it) }
            putExtra("CALLER_ID", context.packageName)
        }

        this.cancellationListener = EventTrackingCancellationListener(cancellationListener, eventTracker)
        sendIntentHandler.callActivityOrService(intent)
    }

    override fun getOrders(page: Int, pageSize: Int, statuses: Array<String>?, name: String?): MutableList<Order> {
        // Service version 2 and above exposes the V2 order parcel
        return if (serviceVersion >= 2) {
            remoteOrderService?.getOrdersV2(page, pageSize, statuses, name)?.map(::Order)
        } else {
            // Either branch yields null when the remote service is absent; orEmpty turns that into
            // an empty mutable list.
            remoteOrderService?.getOrders(page, pageSize, statuses, name)?.map(::Order)
        }.orEmpty().toMutableList()
    }

    override fun findOrderById(id: String): Order? {
        // Returns null both when the service is absent and when no order matches the ID.
        return if (serviceVersion >= 2) {
            remoteOrderService?.retrieveOrderByIdV2(id)
                ?.let(::Order)
        } else {
            remoteOrderService?.retrieveOrderById(id)
                ?.let(::Order)
        }
    }

    override fun retrieveEnabledProducts(): List<PaymentCode> {
        return context.getEnabledProducts()
    }

    override fun retrieveEstablishmentList(): List<Establishment> {
        return context.getEstablishmentList()
    }

    override fun updateOrder(order: Order): Boolean {
        // updated is null when the service is absent, so comparing it with true maps both null and
        // false to false.
        val updated = if (serviceVersion >= 2) {
            remoteOrderService?.updateV2(order.toParcelableV2(credentials))
        } else {
            remoteOrderService?.update(order.toParcelable(credentials))
        }
        return updated == true
    }

    override fun findOrderByReceiptData(amount: Long, authCode: String, cieloCode: String): Order? {
        return remoteOrderService
            ?.findOrder(amount, cieloCode, authCode)?.let(::Order)
    }

    override fun refreshOrders(): List<Order> {
        // A missing remote service gives an empty list.
        return remoteOrderService?.refreshOrders()?.map(::Order) ?: emptyList()
    }

    override fun refreshOrdersFromServer(){
        // Does nothing when the remote service is absent.
        remoteOrderService?.refreshOrdersFromServer()
    }

    @Deprecated("Use findOrderById(id: String) instead")
    override fun retrieveOrderById(orderId: String): ParcelableOrder? {
        // Uses the older non-V2 call whatever the service version is.
        return remoteOrderService?.retrieveOrderById(orderId)
    }

    @Deprecated("Use findOrderByReceiptData instead")
    override fun findOrder(amount: Long, authCode: String, cieloCode: String): ParcelableOrder? {
        return remoteOrderService?.findOrder(amount, cieloCode, authCode)
    }
}
