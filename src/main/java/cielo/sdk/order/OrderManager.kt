package cielo.sdk.order

import android.content.Context
import android.os.RemoteException
import cielo.orders.aidl.ParcelableOrder
import cielo.orders.domain.CancellationRequest
import cielo.orders.domain.CheckoutRequest
import cielo.orders.domain.Credentials
import cielo.orders.domain.Establishment
import cielo.orders.domain.Order
import cielo.orders.domain.ResultOrders
import cielo.orders.domain.product.PrimaryProduct
import cielo.sdk.info.InfoManager
import cielo.sdk.order.cancellation.CancellationListener
import cielo.sdk.order.payment.Payment
import cielo.sdk.order.payment.PaymentCode
import cielo.sdk.order.payment.PaymentListener
import cielo.sdk.order.v8.OrderManagerImplV8
import cielo.sdk.repository.local.TerminalHardwareInfoRepositoryImpl
import cielo.smart.eventtracker.setEventTrackerUserInfo
import cielo.smart.eventtracker.setupEventTracker
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * OrderManager, the object representation of the main SDK facade.
 */
class OrderManager(
    val credentials: Credentials,
    var context: Context
) : BaseOrderManager {

    /**
     * Every public call is forwarded to this one instance. It is built once with the constructor's
     * credentials and context, so replacing the context property later does not change what the
     * implementation holds.
     */
    private val orderManagerImpl =
        OrderManagerImplV8(credentials, context)

    private val infoManager = InfoManager()
    /**
     * Built from the application context, so the repository never holds an activity-level context
     * passed to this class.
     */
    private val hwInfoRepository =
        TerminalHardwareInfoRepositoryImpl(context.applicationContext)
    /**
     * Scope for tracker setup only. It lives as long as this manager, and nothing here cancels it.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * Tracker setup runs inside a launched coroutine, so this returns at once and the caller never
     * waits for it. Exceptions thrown inside are not rethrown to the caller of bind. The setup
     * call comes before the user-info call on purpose, so user details are attached only after the
     * tracker is configured.
     */
    private fun configureEventTracker() {
        scope.launch {
            // Uses the constructor's context property, not the context passed to bind, because
            // this function sees only the class property.
            setupEventTracker(
                context,
                "\$(ORG_GRADLE_PROJECT_orderManagerSdkDatadogCliToken)",
                "order-manager-sdk-library",
                true
            )
            // Settings are read with the application context inside the coroutine, so this lookup
            // stays off the caller's thread. Merchant code and logic number reach the tracker only
            // after this read completes.
            val settings = infoManager.getSettings(context.applicationContext)
            setEventTrackerUserInfo(
                settings.merchantCode,
                settings.logicNumber,
                hwInfoRepository.retrieveSerialNumber(),
                hwInfoRepository.retrieveManufacturer(),
                hwInfoRepository.retrieveModel(),
                mapOf("sdkVersion" to "2.7.2")
            )
        }
    }

    /**
     * Binds to the service in order to use the SDK.
     */
    override fun bind(context: Context, listener: ServiceBindListener?) {
        // The tracker launch starts before the service bind but does not block it. Both proceed
        // independently, so bind completion says nothing about tracker state. Each call to bind
        // launches setup again.
        configureEventTracker()
        // The context and listener given here go straight to the implementation. This context may
        // differ from the one held by this manager, which the tracker keeps using.
        orderManagerImpl.bind(context, listener)
    }

    /**
     * Unbinds from the service in order to interrupt the use of the SDK.
     */
    override fun unbind() {
        // Only the service binding is released. The coroutine scope and the tracker configuration
        // are left as they are, so a later bind runs setup again on the same scope.
        orderManagerImpl.unbind()
    }

    /**
     * Retrieves the list of establishment added to POS
     */
    override fun retrieveEstablishmentList(): List<Establishment> =
        orderManagerImpl.retrieveEstablishmentList()


    @Throws(RemoteException::class)
    override fun createDraftOrder(reference: String): Order? =
        orderManagerImpl.createDraftOrder(reference)

    /**
     * A null result is passed through unchanged and is distinct from false, so callers must handle
     * three outcomes.
     */
    @Throws(RemoteException::class)
    override fun placeOrder(order: Order): Boolean? =
        orderManagerImpl.placeOrder(order)

    @Throws(RemoteException::class)
    override fun updateOrder(order: Order): Boolean? =
        orderManagerImpl.updateOrder(order)

    /**
     * Unlike findOrderByReceiptData, this lookup does not declare RemoteException, so Java callers
     * are not forced to catch it.
     */
    override fun findOrderById(id: String): Order? =
        orderManagerImpl.findOrderById(id)

    @Throws(RemoteException::class)
    override fun findOrderByReceiptData(amount: Long, authCode: String, cieloCode: String): Order? =
        orderManagerImpl.findOrderByReceiptData(amount, authCode, cieloCode)

    /**
     * Page, page size, statuses and name are forwarded as given. A null statuses array or null
     * name reaches the implementation unchanged, with no defaults applied here.
     */
    @Throws(RemoteException::class)
    override fun getOrders(page: Int, pageSize: Int, statuses: Array<String>?,name: String?): MutableList<Order> =
        orderManagerImpl.getOrders(page, pageSize, statuses,name)

    @Throws(RemoteException::class)
    override fun refreshOrders(): List<Order> =
        orderManagerImpl.refreshOrders()

    /**
     * Named arguments keep the request and listener matched to the implementation's parameters
     * even if its order changes.
     */
    override fun cancelOrder(
        cancellationRequest: CancellationRequest,
        cancellationListener: CancellationListener
    ) = orderManagerImpl.cancelOrder(cancellationRequest = cancellationRequest, cancellationListener = cancellationListener)

    override fun checkoutOrder(
        checkoutRequest: CheckoutRequest,
        paymentListener: PaymentListener
    ) = orderManagerImpl.checkoutOrder(checkoutRequest = checkoutRequest, paymentListener = paymentListener)

    /**
     * This overload takes no ec argument. The variants that do take ec append it after
     * paymentListener, so argument position matters when choosing an overload.
     */
    @Deprecated("Deprecated by new Cielo API v4")
    override fun checkoutOrderAdm(
        orderId: String,
        amount: Long,
        installments: Int,
        paymentListener: PaymentListener
    ) = orderManagerImpl.checkoutOrderAdm(
        orderId, amount, installments,
        paymentListener
    )

    @Deprecated("Deprecated by new Cielo API v4")
    override fun checkoutOrderBnk(
        orderId: String,
        amount: Long,
        installments: Int,
        paymentListener: PaymentListener
    ) = orderManagerImpl.checkoutOrderBnk(
        orderId, amount, installments,
        paymentListener
    )

    @Deprecated("Deprecated by new Cielo API v4")
    override fun checkoutOrderStore(
        orderId: String,
        amount: Long,
        installments: Int,
        paymentListener: PaymentListener
    ) = orderManagerImpl.checkoutOrderStore(
        orderId, amount, installments,
        paymentListener
    )

    /**
     * Returns the Order info searched by Id. If not found, returns null.
     *
     * @param orderId the desired Order's id.
     * @return {@link ParcelableOrder} the Order info if found, or null if no match was found.
     */
    @Deprecated("Use findOrderById(id: String) instead")
    override fun retrieveOrderById(orderId: String): ParcelableOrder? = orderManagerImpl.retrieveOrderById(orderId)

    /**
     * Retrieves the orders, paged.
     *
     * @param pageSize the desired page size
     * @param page     the current page of the result.
     * @return {@link ResultOrders} orders in the current page and status
     */
    @Throws(RemoteException::class)
    override fun retrieveOrders(pageSize: Int, page: Int): ResultOrders? =
        orderManagerImpl.retrieveOrders(pageSize, page)

    /**
     * Refresh the earlier orders with server orders
     */
    @Deprecated(
        "Local database orders no longer exists",
        ReplaceWith("retrieveOrder(pageSize: Int, page: Int)")
    )
    @Throws(RemoteException::class)
    override fun refreshOrdersFromServer() = orderManagerImpl.refreshOrdersFromServer()

    /**
     * Creates a Transaction for an Order.
     *
     * @param orderId the order id that will be paid
     * @param amount (in cents)
     * @param paymentListener
     */
    @Deprecated("Deprecated by new Cielo API v4")
    override fun checkoutOrder(
        orderId: String,
        amount: Long,
        paymentListener: PaymentListener
    ) = orderManagerImpl.checkoutOrder(orderId, amount, paymentListener)

    /**
     * Creates a Transaction for an Order.
     *
     * @param orderId the order id that will be paid
     * @param paymentListener
     */
    @Deprecated("Deprecated by new Cielo API v4")
    override fun checkoutOrder(
        orderId: String,
        paymentListener: PaymentListener
    ) = orderManagerImpl.checkoutOrder(orderId, paymentListener)

    /**
     * Creates a Transaction for an Order.
     *
     * @param orderId the order id that will be paid
     * @param amount (in cents)
     * @param installments the number of installments
     * @param paymentListener
     */
    @Deprecated("Deprecated by new Cielo API v4")
    override fun checkoutOrderAdm(
        orderId: String,
        amount: Long,
        installments: Int,
        paymentListener: PaymentListener,
        ec: String
    ) = orderManagerImpl.checkoutOrderAdm(
        orderId, amount, installments,
        paymentListener, ec
    )

    /**
     * Creates a Transaction for an Order.
     *
     * @param orderId the order id that will be paid
     * @param amount (in cents)
     * @param installments the number of installments
     * @param paymentListener
     */
    @Deprecated("Deprecated by new Cielo API v4")
    override fun checkoutOrderAdm(
        orderId: String,
        amount: Long,
        installments: Int,
        options: HashMap<String, Any>,
        paymentListener: PaymentListener
    ) {
        // The block body discards any value the implementation returns, so this overload always
        // yields Unit. The expression-bodied overloads return the implementation's result instead.
        orderManagerImpl.checkoutOrderAdm(orderId, amount, installments, options, paymentListener)
    }

    @Deprecated("Deprecated by new Cielo API v4")
    override fun checkoutOrderAdm(
        orderId: String,
        amount: Long,
        installments: Int,
        options: HashMap<String, Any>,
        paymentListener: PaymentListener,
        ec: String
    ) {
        // Here ec comes last, after paymentListener, matching the other options-plus-ec overloads.
        orderManagerImpl.checkoutOrderAdm(orderId, amount, installments, options, paymentListener, ec)
    }

    /**
     * Creates a Transaction for an Order.
     *
     * @param orderId the order id that will be paid
     * @param amount (in cents)
     * @param installments the number of installments
     * @param paymentListener
     */
    @Deprecated("Deprecated by new Cielo API v4")
    override fun checkoutOrderBnk(
        orderId: String,
        amount: Long,
        installments: Int,
        paymentListener: PaymentListener,
        ec: String
    ) = orderManagerImpl.checkoutOrderBnk(
        orderId, amount, installments,
        paymentListener, ec
    )

    /**
     * Creates a Transaction for an Order.
     *
     * @param orderId the order id that will be paid
     * @param amount (in cents)
     * @param installments the number of installments
     * @param paymentListener
     */
    @Deprecated("Deprecated by new Cielo API v4")
    override fun checkoutOrderBnk(
        orderId: String,
        amount: Long,
        installments: Int,
        options: HashMap<String, Any>,
        paymentListener: PaymentListener
    ) {
        orderManagerImpl.checkoutOrderBnk(orderId, amount, installments, options, paymentListener)
    }

    @Deprecated("Deprecated by new Cielo API v4")
    override fun checkoutOrderBnk(
        orderId: String,
        amount: Long,
        installments: Int,
        options: HashMap<String, Any>,
        paymentListener: PaymentListener,
        ec: String
    ) {
        orderManagerImpl.checkoutOrderBnk(orderId, amount, installments, options, paymentListener, ec)
    }

    /**
     * Creates a Transaction for an Order.
     *
     * @param orderId the order id that will be paid
     * @param amount (in cents)
     * @param installments the number of installments
     * @param paymentListener
     */
    @Deprecated("Deprecated by new Cielo API v4")
    override fun checkoutOrderStore(
        orderId: String,
        amount: Long,
        installments: Int,
        paymentListener: PaymentListener,
        ec: String
    ) {
        // Block body, so unlike the expression-bodied checkoutOrderStore overload, this one
        // returns Unit.
        orderManagerImpl.checkoutOrderStore(
            orderId, amount, installments,
            paymentListener, ec
        )
    }

    /**
     * Creates a Transaction for an Order.
     *
     * @param orderId the order id that will be paid
     * @param amount (in cents)
     * @param installments the number of installments
     * @param paymentListener
     */
    @Deprecated("Deprecated by new Cielo API v4")
    override fun checkoutOrderStore(
        orderId: String,
        amount: Long,
        installments: Int,
        options: HashMap<String, Any>,
        paymentListener: PaymentListener
    ) {
        orderManagerImpl.checkoutOrderStore(orderId, amount, installments, options, paymentListener)
    }

    @Deprecated("Deprecated by new Cielo API v4")
    override fun checkoutOrderStore(
        orderId: String,
        amount: Long,
        installments: Int,
        options: HashMap<String, Any>,
        paymentListener: PaymentListener,
        ec: String
    ) {
        orderManagerImpl.checkoutOrderStore(orderId, amount, installments, options, paymentListener, ec)
    }

    /**
     * Queries orders using their receipt information.
     *
     * @param amount the order value
     * @param authCode the order's authorization code
     * @param cieloCode the order's Cielo code
     * @return the order
     */
    @Deprecated("Use other implementations of findOrder")
    @Throws(RemoteException::class)
    override fun findOrder(amount: Long, authCode: String, cieloCode: String): ParcelableOrder? =
        orderManagerImpl.findOrder(amount, authCode, cieloCode)

    /**
     * Uses the context argument supplied by the caller rather than the one held by this manager.
     */
    override fun retrievePaymentType(context: Context): List<PrimaryProduct> =
        orderManagerImpl.retrievePaymentType(context)

    /**
     * Cancels a payment of an Order.
     *
     * @param context Android's Application Context
     * @param orderId the id of the order that was paid
     * @param payment the Payment info
     * @param cancellationListener
     * @see {@link OrderManager#bind(Context, ServiceBindListener)}
     */
    override fun cancelOrder(
        context: Context,
        orderId: String,
        payment: Payment,
        cancellationListener: CancellationListener
    ) {
        // The context argument is forwarded as given. The class property is not used in this call.
        orderManagerImpl.cancelOrder(context, orderId, payment, cancellationListener)
    }

    /**
     * Cancels a payment of an Order.
     *
     * @param context Android's Application Context
     * @param orderId the id of the order that was paid
     * @param payment the Payment info
     * @param amount cancellation transaction's amount (cents)
     * @param cancellationListener
     * @see {@link OrderManager#bind(Context, ServiceBindListener)}
     */
    override fun cancelOrder(
        context: Context,
        orderId: String,
        payment: Payment,
        amount: Long,
        cancellationListener: CancellationListener
    ) {
        // Amount is in cents, as the doc states, and is passed through without range checks at
        // this layer.
        orderManagerImpl.cancelOrder(context, orderId, payment, amount, cancellationListener)
    }

    /**
     * Cancels a payment of an Order.
     *
     * @param context  Android's Application Context
     * @param orderId  the id of the order that was paid
     * @param payment  the Payment info
     * @param amount   cancellation transaction's amount (cents)
     * @param password Merchant's password
     * @param cancellationListener
     * @see {@link OrderManager#bind(Context, ServiceBindListener)}
     */
    override fun cancelOrder(
        context: Context,
        orderId: String,
        payment: Payment,
        amount: Long,
        password: String?,
        cancellationListener: CancellationListener
    ) {
        // A null password is forwarded unchanged. Whether it is required is left to the
        // implementation.
        orderManagerImpl.cancelOrder(context, orderId, payment, amount, password, cancellationListener)
    }

    @Deprecated("Deprecated by new Cielo API v4")
    override fun checkoutOrder(
        orderId: String,
        amount: Long,
        primaryCode: String,
        secondaryCode: String,
        paymentListener: PaymentListener
    ) = orderManagerImpl.checkoutOrder(orderId, amount, primaryCode, secondaryCode, paymentListener)

    @Deprecated("Deprecated by new Cielo API v4")
    override fun checkoutOrder(
        orderId: String,
        amount: Long,
        primaryCode: String,
        secondaryCode: String,
        installments: Int,
        paymentListener: PaymentListener
    ) = orderManagerImpl.checkoutOrder(orderId, amount, primaryCode, secondaryCode, installments, paymentListener)

    @Deprecated("Deprecated by new Cielo API v4")
    override fun checkoutOrder(
        orderId: String,
        amount: Long,
        primaryCode: String,
        secondaryCode: String,
        installments: Int,
        email: String,
        paymentListener: PaymentListener
    ) = orderManagerImpl.checkoutOrder(
        orderId, amount, primaryCode, secondaryCode, installments, email,
        paymentListener
    )

    /**
     * Unlike the PaymentCode and options-plus-ec overloads, ec sits before paymentListener here.
     * Swapping the two string arguments email and ec compiles silently.
     */
    @Deprecated("Deprecated by new Cielo API v4")
    override fun checkoutOrder(
        orderId: String,
        amount: Long,
        primaryCode: String,
        secondaryCode: String,
        installments: Int,
        email: String,
        ec: String,
        paymentListener: PaymentListener
    ) = orderManagerImpl.checkoutOrder(
        orderId, amount, primaryCode, secondaryCode, installments, email, ec,
        paymentListener
    )

    /**
     * PaymentCode replaces the primaryCode and secondaryCode pair. Otherwise the order of
     * arguments matches the string-code overload above.
     */
    @Deprecated("Deprecated by new Cielo API v4")
    override fun checkoutOrder(
        orderId: String,
        amount: Long,
        paymentCode: PaymentCode,
        installments: Int,
        email: String,
        ec: String,
        paymentListener: PaymentListener
    ) = orderManagerImpl.checkoutOrder(orderId, amount, paymentCode, installments, email, ec, paymentListener)

    @Deprecated("Deprecated by new Cielo API v4")
    override fun checkoutOrder(
        orderId: String,
        amount: Long,
        paymentCode: PaymentCode,
        paymentListener: PaymentListener
    ) = orderManagerImpl.checkoutOrder(orderId, amount, paymentCode, paymentListener)

    /**
     * Same parameter types as the overload above, with ec added after paymentListener.
     */
    @Deprecated("Deprecated by new Cielo API v4")
    override fun checkoutOrder(
        orderId: String,
        amount: Long,
        paymentCode: PaymentCode,
        paymentListener: PaymentListener,
        ec: String
    ) = orderManagerImpl.checkoutOrder(orderId, amount, paymentCode, paymentListener, ec)

    /**
     * The options map is passed by reference. Changes made by either side after this call are
     * visible to the other unless the implementation copies it.
     */
    @Deprecated("Deprecated by new Cielo API v4")
    override fun checkoutOrder(
        orderId: String,
        amount: Long,
        options: HashMap<String, Any>,
        paymentListener: PaymentListener
    ) = orderManagerImpl.checkoutOrder(orderId, amount, options, paymentListener)

    @Deprecated("Deprecated by new Cielo API v4")
    override fun checkoutOrder(
        orderId: String,
        amount: Long,
        primaryCode: String,
        secondaryCode: String,
        options: HashMap<String, Any>,
        paymentListener: PaymentListener
    ) = orderManagerImpl.checkoutOrder(orderId, amount, primaryCode, secondaryCode, options, paymentListener)

    @Deprecated("Deprecated by new Cielo API v4")
    override fun checkoutOrder(
        orderId: String,
        amount: Long,
        primaryCode: String,
        secondaryCode: String,
        installments: Int,
        options: HashMap<String, Any>,
        paymentListener: PaymentListener
    ) = orderManagerImpl.checkoutOrder(
        orderId, amount, primaryCode, secondaryCode, installments, options,
        paymentListener
    )

    @Deprecated("Deprecated by new Cielo API v4")
    override fun checkoutOrder(
        orderId: String,
        amount: Long,
        primaryCode: String,
        secondaryCode: String,
        installments: Int,
        email: String,
        options: HashMap<String, Any>,
        paymentListener: PaymentListener
    ) = orderManagerImpl.checkoutOrder(
        orderId, amount, primaryCode, secondaryCode, installments, email, options,
        paymentListener
    )

    /**
     * Here ec precedes options and paymentListener. In the options-last overloads that take
     * PaymentCode without email, ec follows paymentListener instead.
     */
    @Deprecated("Deprecated by new Cielo API v4")
    override fun checkoutOrder(
        orderId: String,
        amount: Long,
        primaryCode: String,
        secondaryCode: String,
        installments: Int,
        email: String,
        ec: String,
        options: HashMap<String, Any>,
        paymentListener: PaymentListener
    ) = orderManagerImpl.checkoutOrder(
        orderId, amount, primaryCode, secondaryCode, installments, email, ec, options,
        paymentListener
    )

    @Deprecated("Deprecated by new Cielo API v4")
    override fun checkoutOrder(
        orderId: String,
        amount: Long,
        paymentCode: PaymentCode,
        installments: Int,
        email: String,
        ec: String,
        options: HashMap<String, Any>,
        paymentListener: PaymentListener
    ) = orderManagerImpl.checkoutOrder(
        orderId, amount, paymentCode, installments, email, ec, options,
        paymentListener
    )

    @Deprecated("Deprecated by new Cielo API v4")
    override fun checkoutOrder(
        orderId: String,
        amount: Long,
        paymentCode: PaymentCode,
        options: HashMap<String, Any>,
        paymentListener: PaymentListener
    ) = orderManagerImpl.checkoutOrder(orderId, amount, paymentCode, options, paymentListener)

    /**
     * ec trails paymentListener here, unlike the overload with installments and email above, where
     * it comes before options.
     */
    @Deprecated("Deprecated by new Cielo API v4")
    override fun checkoutOrder(
        orderId: String,
        amount: Long,
        paymentCode: PaymentCode,
        options: HashMap<String, Any>,
        paymentListener: PaymentListener,
        ec: String
    ) = orderManagerImpl.checkoutOrder(orderId, amount, paymentCode, options, paymentListener, ec)

    /**
     * Retrieves the enabled payments
     */
    override fun retrieveEnabledProducts(): List<PaymentCode> = orderManagerImpl.retrieveEnabledProducts()
}
