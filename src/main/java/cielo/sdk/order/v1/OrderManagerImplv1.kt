/*
 * Connects an app to a remote order service through a bound AIDL interface and to the checkout
 * flow through intents, then passes replies back through listeners. bind builds the caller
 * identity in appInfo and binds. The connection callback stores the IRemoteOrderService proxy,
 * reads its version, notifies the bind listener and registers two broadcast receivers. Orders are
 * written with updateOrder, placeOrder and createDraftOrder, and a payment starts with
 * checkoutOrder. The receivers turn checkout and cancellation replies into listener calls, and on
 * success first stamp the returned order's newest transaction on the service. unbind undoes the
 * receivers and the binding; many other BaseOrderManager members throw
 * UnsupportedOperationException.
 */
package cielo.sdk.order.v1

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import android.util.Log
import cielo.orders.aidl.IRemoteOrderService
import cielo.orders.aidl.ParcelableItem
import cielo.orders.aidl.ParcelableOrder
import cielo.orders.aidl.ParcelableTransaction
import cielo.orders.domain.CancellationRequest
import cielo.orders.domain.CheckoutRequest
import cielo.orders.domain.Credentials
import cielo.orders.domain.Establishment
import cielo.orders.domain.Order
import cielo.orders.domain.ResultOrders
import cielo.orders.domain.Settings
import cielo.orders.domain.product.PrimaryProduct
import cielo.sdk.info.InfoManager
import cielo.sdk.model.ApplicationInfo
import cielo.sdk.monitoring.Category
import cielo.sdk.monitoring.EventTracker
import cielo.sdk.monitoring.EventTrackingPaymentListener
import cielo.sdk.monitoring.defaultEventTracker
import cielo.sdk.order.BaseOrderManager
import cielo.sdk.order.ServiceBindListener
import cielo.sdk.order.cancellation.CancellationListener
import cielo.sdk.order.payment.Payment
import cielo.sdk.order.payment.PaymentCode
import cielo.sdk.order.payment.PaymentError
import cielo.sdk.order.payment.PaymentListener
import cielo.sdk.utils.SendIntentHandler
import org.json.JSONObject
import java.util.Date
import java.util.HashMap

/**
 * The context field is the one every receiver registration and unbind uses, while bind binds
 * through the context passed to it.
 */
open class OrderManagerImplv1(
    val credentials: Credentials,
    var context: Context
) : BaseOrderManager {

    val OPERATION_TIMED_OUT: String = "OPERATION_TIMED_OUT"
    private val serviceConnection: ServiceConnection
    /**
     * Holds the result of bindService, so unbind calls unbindService only when the bind request
     * was accepted.
     */
    private var isBound = false
    /**
     * These flags keep each receiver registered at most once and unregistered only when
     * registered, since unregistering an unknown receiver throws IllegalArgumentException.
     */
    private var isPaymentReceiverRegistered = false
    private var isCancellationReceiverRegistered = false

    var bindListener: ServiceBindListener? = null
    /**
     * Only checkoutOrder sets this, wrapped in EventTrackingPaymentListener, so each new checkout
     * replaces the listener that earlier replies reach.
     */
    var paymentListener: PaymentListener? = null
    var cancellationListener: CancellationListener? = null

    /**
     * Null until onServiceConnected and again after a disconnect; every remote call goes through
     * ?., so calls made while unbound do nothing and yield null.
     */
    var remoteOrderService: IRemoteOrderService? = null
    /**
     * Stays 0 until the connected service reports a version, and keeps its last value if reading
     * it fails.
     */
    var serviceVersion: Int = 0
    /**
     * Set only by bind; checkoutOrder, createDraftOrder and the ON_PAYMENT path read clientId from
     * it, so they throw UninitializedPropertyAccessException before bind runs.
     */
    private lateinit var appInfo: ApplicationInfo
    private var paymentBroadcastReceiver = PaymentBroadcastReceiver()
    private var cancellationBroadcastReceiver = CancellationBroadcastReceiver()
    /**
     * Read once at construction; when it is null, checkoutOrder puts a null MERCHANT_ID extra.
     */
    val settings = InfoManager().getSettings(context)
    val eventTracker: EventTracker = defaultEventTracker()
    /**
     * Lazy, so the handler is built on first use and holds the application context rather than an
     * activity.
     */
    val sendIntentHandler by lazy {
        SendIntentHandler(this.context.applicationContext)
    }

    init {
        serviceConnection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                eventTracker.trackEvent(category = Category.ORDER, description = "Service connected")
                remoteOrderService = IRemoteOrderService.Stub.asInterface(service)

                // A failing version call is swallowed here, so the bind listener and the receiver
                // registrations below still run.
                runCatching {
                    remoteOrderService?.let { serviceVersion = it.version }
                }

                // The listener is told before the receivers exist, so a checkout launched straight
                // from onServiceBound relies on registration finishing on this same thread right
                // after.
                bindListener?.onServiceBound()
                registerCancellationReceiver()
                registerPaymentReceiver()
            }

            override fun onServiceDisconnected(name: ComponentName) {
                eventTracker.trackEvent(category = Category.ORDER, description = "Service disconnected")

                // unbind also calls this method by hand, because Android does not report
                // onServiceDisconnected for a deliberate unbind.
                remoteOrderService = null
                bindListener?.onServiceUnbound()
            }
        }
    }

    /**
     * Looks up the order named by the ORDER_ID extra first, then falls back to the parcel under
     * extra, which it also writes back to the service with the caller's accessKey; returns null
     * when neither yields an order.
     */
    private fun obtainOrder(intent: Intent, extra: String): Order? {
        var order: Order?
        intent.getStringExtra("ORDER_ID")?.also {
            // findOrderById throws in this class, and runCatching turns that into null, so the
            // parcel extra is what supplies the order here.
            order = runCatching { findOrderById(it) }.getOrNull()
            if (order != null) {
                return order
            }
        }

        order = intent.getParcelableExtra<ParcelableOrder?>(extra)?.run {
            updateLastTransactionWithAccessKey(this)
            Order(this)
        }

        return order

    }

    /**
     * Sorts newest first by the requestDate in each transaction's paymentFields JSON; a
     * transaction without it counts as 0 and sinks to the end. With dates 100, 300 and none, the
     * order is 300, 100, none. paymentFields must parse as a JSON object and requestDate as a
     * Long.
     */
    private fun orderTransactionsByRequestDate(order: ParcelableOrder) = run {
        order.transactions.sortedByDescending {
            val json = JSONObject(it.paymentFields)
            val requestDate = if (json.has("requestDate")) {
                json.getString("requestDate")
            } else {
                "0"
            }

            requestDate.toLong()
        }
    }

    /**
     * Converts the domain items and payments into their parcel forms for the AIDL update;
     * transactions carry only the fields listed here plus accessKey.
     */
    private fun prepareOrderToUpdate(order: Order): Pair<List<ParcelableItem>, List<ParcelableTransaction>> {
        val itens = ArrayList<ParcelableItem>()
        val transactions = ArrayList<ParcelableTransaction>()

        order.items.forEach { item ->
            val parcelableItem = ParcelableItem(
                item.id,
                item.sku,
                item.name,
                item.description,
                item.unitPrice,
                item.amount,
                item.quantity,
                item.unitOfMeasure,
                item.details,
                item.reference
            )
            itens.add(parcelableItem)
        }

        order.payments.forEach {
            transactions.add(
                ParcelableTransaction(
                    it.id,
                    it.externalId,
                    it.description,
                    it.cieloCode,
                    it.authCode,
                    it.brand,
                    it.mask,
                    it.terminal,
                    it.amount,
                    accessKey = it.accessKey
                )
            )
        }

        return Pair(itens, transactions)
    }

    /**
     * Called from onServiceConnected, so cancellation replies are heard only once the service has
     * connected.
     */
    private fun registerCancellationReceiver() {
        if (isCancellationReceiverRegistered) return
        val intentFilter = IntentFilter().apply {
            addAction("cielo.sdk.cancel.ON_SUCCESS")
            addAction("cielo.sdk.cancel.ON_CANCELED")
            addAction("cielo.sdk.cancel.ON_FAILED")
        }
        context.registerReceiver(cancellationBroadcastReceiver, intentFilter)
        isCancellationReceiverRegistered = true
        eventTracker.trackEvent(category = Category.ORDER, description = "Cancellation Broadcast registered")
    }

    private fun registerPaymentReceiver() {
        // placeOrder registers again after the bind did: a second registration would deliver each reply twice.
        if (isPaymentReceiverRegistered) return
        val intentFilter = IntentFilter().apply {
            addAction("cielo.sdk.PAYMENT_STARTED")
            addAction("cielo.sdk.PAYMENT_FAILED")
            addAction("cielo.sdk.PAYMENT_CANCELED")
            addAction("cielo.sdk.ON_PAYMENT")
            addAction("cielo.sdk.ORDER_CANCELED")
        }

        context.registerReceiver(paymentBroadcastReceiver, intentFilter)
        isPaymentReceiverRegistered = true
        eventTracker.trackEvent(category = Category.ORDER, description = "Payment Broadcast registered")
    }

    /**
     * sortedByDescending returns a new list holding the same transaction objects, so setting
     * accessKey on its first element changes the order that update then sends. With no
     * transactions, the order is still sent unchanged.
     */
    private fun updateLastTransactionWithAccessKey(order: ParcelableOrder) {
        val sortedTransactions = orderTransactionsByRequestDate(order)
        if (sortedTransactions.isNotEmpty()) {
            //Força a identificação do pedido preenchendo accessKey com clientId da aplicação chamadora.
            sortedTransactions[0].accessKey = appInfo.clientId
        }

        remoteOrderService?.update(order)
    }

    /**
     * appInfo must be set before binding, since replies and checkouts read clientId from it;
     * receivers are registered later, in onServiceConnected, not here.
     */
    override fun bind(context: Context, bindListener: ServiceBindListener?) {
        appInfo = ApplicationInfo(
            credentials.clientID,
            credentials.accessToken,
            "Cielo",
            "",
            Date()
        )

        this.bindListener = bindListener
        //Callback para Service
        val intent = Intent("cielo.launcher.REMOTE_ORDER")
            .setPackage(sendIntentHandler.servicePackageName)

        // BIND_AUTO_CREATE starts the service if it is not running; a false result means no
        // connection callback will come.
        isBound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Receives checkout replies and forwards them to the current paymentListener; with no listener
     * set, a reply is only tracked.
     */
    inner class PaymentBroadcastReceiver : BroadcastReceiver() {

        private fun getOrderFromExtra(intent: Intent): Order? {
            return intent.getParcelableExtra<ParcelableOrder?>("PAYMENT")?.run {
                Order(this)
            }
        }

        /**
         * Falls back to a fixed Portuguese message when MESSAGE is absent, and attaches the order
         * from the PAYMENT extra when present, without the accessKey update that ON_PAYMENT does.
         */
        private fun preparePaymentError(intent: Intent): PaymentError {
            val message = intent.getStringExtra("MESSAGE")
                ?: "Não foi possível concluir o processo de pagamento"

            val order = getOrderFromExtra(intent)
            return PaymentError(message, order)
        }

        override fun onReceive(context: Context, intent: Intent) {
            intent.action?.let { action ->

                eventTracker.trackEvent(category = Category.CHECKOUT, description = "Payment Broadcast received", label = action)
                // Actions without a branch here are tracked and otherwise ignored.
                when (action) {
                    "cielo.sdk.PAYMENT_STARTED" -> paymentListener?.onStart()
                    "cielo.sdk.ON_PAYMENT" -> {
                        // Goes through obtainOrder, so a successful payment also sends the order
                        // back to the service with the newest transaction's accessKey set to this
                        // app's clientId.
                        val order = obtainOrder(intent, "PAYMENT")
                        if (order == null) {
                            paymentListener
                                ?.onError(PaymentError("Callback recebido mas não há pedido associado"))
                        } else {
                            paymentListener?.onPayment(order)
                        }
                    }

                    "cielo.sdk.PAYMENT_FAILED" -> paymentListener?.onError(preparePaymentError(intent))
                    "cielo.sdk.PAYMENT_CANCELED" -> paymentListener?.onCancel()
                }
            }
        }
    }

    /**
     * Forwards cancellation replies to cancellationListener; success without a resolvable order
     * becomes an error.
     */
    inner class CancellationBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            intent.action?.let { action ->

                eventTracker.trackEvent(category = Category.CANCEL, description = "Cancellation Broadcast received", label = action)
                when (action) {
                    "cielo.sdk.cancel.ON_SUCCESS" -> obtainOrder(intent, "CANCELLATION")?.run {
                        cancellationListener?.onSuccess(this)
                    }?: cancellationListener?.onError(PaymentError("Callback recebido mas não há pedido associado"))

                    "cielo.sdk.cancel.ON_FAILED" -> {
                        val message = intent.getStringExtra("MESSAGE")
                            ?: "Não foi possível concluir o processo de cancelamento"
                        cancellationListener?.onError(PaymentError(message))
                    }
                    "cielo.sdk.cancel.ON_CANCELED" -> cancellationListener?.onCancel()
                }

            }
        }
    }

    override fun cancelOrder(cancellationRequest: CancellationRequest, cancellationListener: CancellationListener) {
        throw UnsupportedOperationException()
    }

    override fun cancelOrder(
        context: Context,
        orderId: String,
        payment: Payment,
        amount: Long,
        cancellationListener: CancellationListener
    ) {
        throw UnsupportedOperationException()
    }

    /**
     * Delegates with amount 0 and no options to the overload that launches the checkout.
     */
    override fun checkoutOrder(orderId: String, paymentListener: PaymentListener) {
        checkoutOrder(orderId, 0L, paymentListener)
    }

    override fun checkoutOrder(orderId: String, amount: Long, paymentListener: PaymentListener) {
        checkoutOrder(orderId, amount, HashMap(), paymentListener)
    }

    override fun checkoutOrderAdm(orderId: String, amount: Long, brandCode: Int, paymentListener: PaymentListener) {
        throw UnsupportedOperationException()
    }

    override fun checkoutOrderBnk(orderId: String, amount: Long, brandCode: Int, paymentListener: PaymentListener) {
        throw UnsupportedOperationException()
    }

    override fun checkoutOrderStore(orderId: String, amount: Long, brandCode: Int, paymentListener: PaymentListener) {
        throw UnsupportedOperationException()

    }

    @Throws(RemoteException::class)
    override fun createDraftOrder(reference: String): Order? {
        // Both accessKey and secretAccessKey are set to the clientId before the draft is written
        // back; returns null when the service is not connected.
        val draftOrder = remoteOrderService?.createDraftOrder(reference)
        draftOrder?.accessKey = appInfo.clientId
        draftOrder?.secretAccessKey = appInfo.clientId
        remoteOrderService?.update(draftOrder)
        return draftOrder?.let { Order(it) }
    }

    @Throws(RemoteException::class)
    override fun findOrder(amount: Long, authCode: String, cieloCode: String): ParcelableOrder? {
        // método não disponível
        throw UnsupportedOperationException()
    }

    /**
     * obtainOrder relies on this throwing being caught, so its ORDER_ID lookup yields null.
     */
    override fun findOrderById(id: String): Order? {
        throw UnsupportedOperationException()
    }

    @Throws(RemoteException::class)
    override fun findOrderByReceiptData(amount: Long, authCode: String, cieloCode: String): Order? {
        throw UnsupportedOperationException()
    }

    @Throws(RemoteException::class)
    override fun getOrders(page: Int, pageSize: Int, statuses: Array<String>?, name: String?): MutableList<Order> {
        // método não disponível
        throw UnsupportedOperationException()
    }

    /**
     * Marks the order placed via place() before writing it, and registers the payment receiver in
     * case the connection callback has not.
     */
    @Throws(RemoteException::class)
    override fun placeOrder(order: Order): Boolean? {
        order.place()
        registerPaymentReceiver()
        // updateOrder yields null when the service is not connected, which is reported here as
        // false.
        return updateOrder(order) ?: false
    }

    @Throws(RemoteException::class)
    override fun refreshOrders(): List<Order> {
        return emptyList()
    }

    @Throws(RemoteException::class)
    override fun refreshOrdersFromServer() {
        throw UnsupportedOperationException()
    }

    override fun retrieveEnabledProducts(): List<PaymentCode> {
        return emptyList()
    }

    override fun retrieveEstablishmentList(): List<Establishment> {
        throw UnsupportedOperationException()
    }

    override fun retrieveOrderById(orderId: String): ParcelableOrder? {
        throw UnsupportedOperationException()
    }

    @Throws(RemoteException::class)
    override fun retrieveOrders(pageSize: Int, page: Int): ResultOrders? {
        throw UnsupportedOperationException()
    }

    override fun retrievePaymentType(context: Context): List<PrimaryProduct> {
        throw UnsupportedOperationException()
    }

    /**
     * Undoes receivers first, then the binding. An exception stops the remaining steps and is only
     * logged and tracked, so the flags of steps not reached keep their values.
     */
    override fun unbind() {
        try {
            if (isPaymentReceiverRegistered) {
                context.unregisterReceiver(paymentBroadcastReceiver)
                isPaymentReceiverRegistered = false
                eventTracker.trackEvent(category = Category.ORDER, description = "Payment Broadcast unregistered")
            }

            if (isCancellationReceiverRegistered) {
                context.unregisterReceiver(cancellationBroadcastReceiver)
                isCancellationReceiverRegistered = false
                eventTracker.trackEvent(category = Category.ORDER, description = "Cancellation Broadcast unregistered")
            }

            if (isBound) {
                context.unbindService(serviceConnection)
                // Run by hand so remoteOrderService is cleared and onServiceUnbound fires, since
                // unbindService does not trigger this callback.
                serviceConnection.onServiceDisconnected(
                    ComponentName(
                        context,
                        IRemoteOrderService::class.java
                    )
                )
                isBound = false
            }
        } catch (e: Exception) {
            Log.e("OrderManager", "Error -> ${e.message}")
            eventTracker.trackEvent(category = Category.ORDER, description = "Order Manager unbind error", label = e.message)
        }
    }

    /**
     * Sends a full snapshot of the order with this app's clientID and accessToken in the access
     * fields; returns the service's answer, or null when not connected.
     */
    @Throws(RemoteException::class)
    override fun updateOrder(order: Order): Boolean? {
        val (itens, transactions) = prepareOrderToUpdate(order)

        val parcelableOrder = ParcelableOrder(
            order.id,
            order.number,
            order.reference,
            order.status,
            credentials.clientID,
            credentials.accessToken,
            order.createdAt,
            order.releaseDate,
            order.updatedAt,
            itens,
            order.notes,
            transactions,
            order.price,
            order.pendingAmount,
            order.paidAmount,
            order.type
        )
        // Stamped after the parcel is built, so the service receives the previous updatedAt while
        // the local order holds the new time.
        order.updatedAt = Date()
        return remoteOrderService?.update(parcelableOrder)
    }

    override fun cancelOrder(
        context: Context,
        orderId: String,
        payment: Payment,
        cancellationListener: CancellationListener
    ) {
        throw UnsupportedOperationException()
    }

    /**
     * Launches the checkout through SendIntentHandler with the order id, amount and caller
     * identity as extras. The reply arrives later as a broadcast, so the payment receiver must
     * already be registered by the connection callback or placeOrder.
     */
    override fun checkoutOrder(orderId: String, amount: Long, options: HashMap<String, Any>, paymentListener: PaymentListener) {
        val intent = Intent("cielo.launcher.CHECKOUT")
        intent.putExtra("ORDER_ID", orderId)
        intent.putExtra("AMOUNT", amount)
        intent.putExtra("CLIENT_ID", appInfo.clientId)
        intent.putExtra("MERCHANT_ID", settings?.merchantCode)
        // TOKENIZE is cast to Boolean, so a value of another type throws ClassCastException before
        // the checkout is sent.
        if (options.isNotEmpty() && options.containsKey("TOKENIZE")) {
            intent.putExtra("TOKENIZE", options.get("TOKENIZE") as Boolean)
        }

        // The listener is replaced before the intent is sent, so an earlier checkout's remaining
        // replies reach this new listener.
        this.paymentListener = EventTrackingPaymentListener(paymentListener, eventTracker)
        intent.putExtra("CALLER_ID", context.packageName)

        sendIntentHandler.callActivityOrService(intent)
    }

    override fun checkoutOrderAdm(orderId: String, amount: Long, brandCode: Int, paymentListener: PaymentListener, ec: String) {
        throw UnsupportedOperationException()
    }

    override fun checkoutOrderAdm(orderId: String, amount: Long, brandCode: Int, options: HashMap<String, Any>, paymentListener: PaymentListener) {
        throw UnsupportedOperationException()
    }

    override fun checkoutOrderBnk(orderId: String, amount: Long, brandCode: Int, paymentListener: PaymentListener, ec: String) {
        throw UnsupportedOperationException()
    }

    override fun checkoutOrderBnk(orderId: String, amount: Long, brandCode: Int, options: HashMap<String, Any>, paymentListener: PaymentListener) {
        throw UnsupportedOperationException()
    }

    override fun checkoutOrderStore(orderId: String, amount: Long, brandCode: Int, paymentListener: PaymentListener, ec: String) {
        throw UnsupportedOperationException()
    }

    override fun checkoutOrderStore(orderId: String, amount: Long, brandCode: Int, options: HashMap<String, Any>, paymentListener: PaymentListener) {
        throw UnsupportedOperationException()
    }

    override fun cancelOrder(context: Context, orderId: String, payment: Payment, amount: Long, debugString: String?, cancellationListener: CancellationListener) {
        throw UnsupportedOperationException()
    }

    override fun checkoutOrderAdm(orderId: String, amount: Long, brandCode: Int, options: HashMap<String, Any>, paymentListener: PaymentListener, ec: String) {
        throw UnsupportedOperationException()
    }

    override fun checkoutOrderBnk(orderId: String, amount: Long, brandCode: Int, options: HashMap<String, Any>, paymentListener: PaymentListener, ec: String) {
        throw UnsupportedOperationException()
    }

    override fun checkoutOrderStore(orderId: String, amount: Long, brandCode: Int, options: HashMap<String, Any>, paymentListener: PaymentListener, ec: String) {
        throw UnsupportedOperationException()
    }

    /**
     * This overload and all checkout overloads below that take payment codes, installments or a
     * CheckoutRequest throw; only the order id, amount and options path starts a payment.
     */
    override fun checkoutOrder(checkoutRequest: CheckoutRequest, paymentListener: PaymentListener) {
        throw UnsupportedOperationException()
    }

    override fun checkoutOrder(orderId: String, amount: Long, primaryCode: String, secondaryCode: String, paymentListener: PaymentListener) {
        throw UnsupportedOperationException()
    }

    override fun checkoutOrder(orderId: String, amount: Long, primaryCode: String, secondaryCode: String, installments: Int, paymentListener: PaymentListener) {
        throw UnsupportedOperationException()
    }

    override fun checkoutOrder(orderId: String, amount: Long, primaryCode: String, secondaryCode: String, installments: Int, email: String, paymentListener: PaymentListener) {
        throw UnsupportedOperationException()
    }

    override fun checkoutOrder(orderId: String, amount: Long, primaryCode: String, secondaryCode: String, installments: Int, email: String, ec: String, paymentListener: PaymentListener) {
        throw UnsupportedOperationException()
    }

    override fun checkoutOrder(orderId: String, amount: Long, paymentCode: PaymentCode, installments: Int, email: String, ec: String, paymentListener: PaymentListener) {
        throw UnsupportedOperationException()
    }

    override fun checkoutOrder(orderId: String, amount: Long, paymentCode: PaymentCode, paymentListener: PaymentListener) {
        throw UnsupportedOperationException()
    }

    override fun checkoutOrder(orderId: String, amount: Long, paymentCode: PaymentCode, paymentListener: PaymentListener, ec: String) {
        throw UnsupportedOperationException()
    }

    override fun checkoutOrder(orderId: String, amount: Long, primaryCode: String, secondaryCode: String, options: HashMap<String, Any>, paymentListener: PaymentListener) {
        throw UnsupportedOperationException()
    }

    override fun checkoutOrder(orderId: String, amount: Long, primaryCode: String, secondaryCode: String, installments: Int, options: HashMap<String, Any>, paymentListener: PaymentListener) {
        throw UnsupportedOperationException()
    }

    override fun checkoutOrder(orderId: String, amount: Long, primaryCode: String, secondaryCode: String, installments: Int, email: String, options: HashMap<String, Any>, paymentListener: PaymentListener) {
        throw UnsupportedOperationException()
    }

    override fun checkoutOrder(orderId: String, amount: Long, primaryCode: String, secondaryCode: String, installments: Int, email: String, ec: String, options: HashMap<String, Any>, paymentListener: PaymentListener) {
        throw UnsupportedOperationException()
    }

    override fun checkoutOrder(orderId: String, amount: Long, paymentCode: PaymentCode, installments: Int, email: String, ec: String, options: HashMap<String, Any>, paymentListener: PaymentListener) {
        throw UnsupportedOperationException()
    }

    override fun checkoutOrder(orderId: String, amount: Long, paymentCode: PaymentCode, options: HashMap<String, Any>, paymentListener: PaymentListener) {
        throw UnsupportedOperationException()
    }

    override fun checkoutOrder(orderId: String, amount: Long, paymentCode: PaymentCode, options: HashMap<String, Any>, paymentListener: PaymentListener, ec: String) {
        throw UnsupportedOperationException()
    }
}
