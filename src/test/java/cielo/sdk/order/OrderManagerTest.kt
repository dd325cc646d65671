/*
 * Runs OrderManager end to end against the bound order service installed by CieloTerminal. It
 * covers creating and placing orders, finding and paging them, card checkout, failed and cancelled
 * payments, cancellation, and the terminal's product and establishment lists. Every test binds
 * afresh in bind(); the listeners write into shared event and result lists that later assertions
 * read in order. Requests are only carried out when pump runs, so each step that sends something
 * calls pump before its assertions.
 */
package cielo.sdk.order

import cielo.orders.domain.CancellationRequest
import cielo.orders.domain.CheckoutRequest
import cielo.orders.domain.Credentials
import cielo.orders.domain.Order
import cielo.orders.domain.Status
import cielo.sdk.CieloTerminal
import cielo.sdk.order.cancellation.CancellationListener
import cielo.sdk.order.payment.PaymentCode
import cielo.sdk.order.payment.PaymentError
import cielo.sdk.order.payment.PaymentListener
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.MissingFormatArgumentException

@RunWith(RobolectricTestRunner::class)
class OrderManagerTest {

    companion object {
        /**
         * Product codes here decide what checkout sends: CREDITO is primary "1000" with secondary
         * "1" and "2", and DEBITO is primary "2000" with secondary "1". No PIX product is listed.
         */
        val TERMINAL = """{
          "merchant": {"merchantCode": "1020304050", "logicNumber": "12345678-9"},
          "terminal": {"MODEL": "V3", "SERIAL_NUMBER": "800015"},
          "establishments": [{"name": "Central", "code": "1020304050"}],
          "products": [
            {"id": 1, "code": "1000", "name": "CREDITO", "secondaryProducts": [
              {"id": 11, "code": "1", "name": "VISTA"}, {"id": 12, "code": "2", "name": "PARCELADO LOJA"}]},
            {"id": 2, "code": "2000", "name": "DEBITO", "secondaryProducts": [{"id": 21, "code": "1", "name": "VISTA"}]}]
        }"""
        /**
         * CARD is shared by all tests; its limit of 10000 covers the 3000 order.
         */
        val CARD = JSONObject("""{"brand": "VISA", "pan": "4111111111111111", "limit": 10000}""")
    }

    /**
     * Every listener records its callback name here, so a test can assert the exact sequence of
     * callbacks.
     */
    private val events = mutableListOf<String>()
    private val results = mutableListOf<Order>()
    private val errors = mutableListOf<PaymentError>()
    private lateinit var manager: OrderManager

    private val paymentListener = object : PaymentListener {
        override fun onStart() { events += "start" }
        override fun onPayment(order: Order) { events += "payment"; results += order }
        override fun onCancel() { events += "cancel" }
        override fun onError(error: PaymentError) { events += "error"; errors += error }
    }
    private val cancellationListener = object : CancellationListener {
        override fun onCancel() { events += "cancel" }
        override fun onSuccess(order: Order) { events += "success"; results += order }
        override fun onError(error: PaymentError) { events += "error"; errors += error }
    }

    @Before
    fun bind() {
        CieloTerminal.install(JSONObject(TERMINAL))
        val context = RuntimeEnvironment.getApplication()
        manager = OrderManager(Credentials("app-id", "app-token"), context)
        manager.bind(context, object : ServiceBindListener {
            override fun onServiceBound() { events += "bound" }
            override fun onServiceUnbound() { events += "unbound" }
            override fun onServiceBoundError(error: Throwable) { events += "bind error" }
        })
        // The bind callback only fires once pump idles the main looper. The list is cleared
        // afterwards so each test sees only its own events.
        CieloTerminal.pump()
        assertEquals(listOf("bound"), events)
        events.clear()
    }

    private fun placedOrder(): Order {
        // createDraftOrder returns null on failure; the !! makes that fail the test here.
        val order = manager.createDraftOrder("Mesa 4")!!
        order.addItem("CAF", "Café", 650, 2, "UN")
        order.addItem("PAO", "Pão", 425, 4, "UN")
        // placeOrder moves the order to ENTERED, as the first test confirms.
        assertEquals(true, manager.placeOrder(order))
        return order
    }

    private fun pay(order: Order, code: PaymentCode = PaymentCode.CREDITO_PARCELADO_LOJA, installments: Int = 3) {
        // By default this pays the whole price in 3 installments with PARCELADO LOJA, and pump
        // runs the checkout before pay returns.
        manager.checkoutOrder(CheckoutRequest.Builder().orderId(order.id).amount(order.price)
            .paymentCode(code).installments(installments).email("cliente@exemplo.com").build(), paymentListener)
        CieloTerminal.pump()
    }

    @Test
    fun draftsArePlacedFoundListedAndPagedInTheOrderService() {
        val order = placedOrder()
        val found = manager.findOrderById(order.id)!!
        assertEquals(Status.ENTERED, found.status)
        // The price is 650 × 2 + 425 × 4 = 1300 + 1700 = 3000.
        assertEquals(3000L, found.price)
        assertEquals(listOf("CAF", "PAO"), found.items.map { it.sku })
        manager.createDraftOrder("Balcão")

        // Filtering by status leaves out the second order, which is still a draft.
        assertEquals(listOf(order.id), manager.getOrders(0, 10, arrayOf("ENTERED"), null).map { it.id })
        // The fragment "balc" matches the reference "Balcão".
        assertEquals(listOf("Balcão"), manager.getOrders(0, 10, null, "balc").map { it.reference })
        val page = manager.retrieveOrders(1, 1)!!
        // With a page size of 1, the two orders make 2 pages, and page 1 holds the second order.
        assertEquals(listOf(2, 2, "Balcão"), listOf(page.totalItems, page.totalPages, page.results.single().reference))

        manager.unbind()
        assertEquals(listOf("unbound"), events)
        // After unbind the lookup gives null rather than throwing.
        assertNull(manager.findOrderById(order.id))
    }

    @Test
    fun checkoutPaysThePlacedOrderAndItsReceiptFindsIt() {
        val order = placedOrder()
        CieloTerminal.present(CARD)
        pay(order)

        assertEquals(listOf("start", "payment"), events)
        val paid = results.single()
        assertEquals(Status.PAID, paid.status)
        val payment = paid.payments.single()
        // PARCELADO LOJA sends primary "1000" and secondary "2", with 3 installments over the full
        // 3000.
        assertEquals(listOf("1000", "2", 3L, 3000L), listOf(payment.primaryCode, payment.secondaryCode, payment.installments, payment.amount))
        assertEquals("1020304050", payment.merchantCode)
        assertEquals(0L, paid.pendingAmount())
        assertEquals(order.id, manager.findOrderByReceiptData(3000, payment.authCode, payment.cieloCode)!!.id)
        // The same codes with a different amount, 2800 instead of 3000, find nothing.
        assertNull(manager.findOrderByReceiptData(2800, payment.authCode, payment.cieloCode))
    }

    @Test
    fun aDeclinedCardFailsThePaymentAndNoCardCancelsIt() {
        val order = placedOrder()
        // A copy of CARD is changed, so the shared object keeps its 10000 limit. A limit of 1000
        // is below the 3000 price.
        CieloTerminal.present(JSONObject(CARD.toString()).put("limit", 1000))
        pay(order)
        assertEquals(listOf("start", "error"), events)
        // The description is passed as the assertion message, so a failure shows the text that was
        // received.
        assertTrue(errors.single().description, errors.single().description.contains("negada"))
        assertEquals(order.id, errors.single().order!!.id)

        events.clear()
        // No new card is presented before this second attempt, which ends in onCancel and leaves
        // the order ENTERED.
        pay(order)
        assertEquals(listOf("start", "cancel"), events)
        assertEquals(Status.ENTERED, manager.findOrderById(order.id)!!.status)
    }

    @Test
    fun checkoutSendsOnlyWhatTheRequestHoldsValidly() {
        val order = placedOrder()
        // There is no amount, the email is incomplete, and only 1 installment is requested; the
        // assertions below show none of these is sent.
        manager.checkoutOrder(CheckoutRequest.Builder().orderId(order.id).installments(1).email("cliente@")
            .paymentCode(PaymentCode.DEBITO_AVISTA).build(), paymentListener)
        // peek leaves the intent queued, and since pump never runs, the checkout itself is not
        // carried out.
        val sent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService()
        assertEquals("cielo.launcher.CHECKOUT", sent.action)
        assertEquals(listOf("2000", "1"), listOf(sent.getStringExtra("PRIMARY_CODE"), sent.getStringExtra("SECONDARY_CODE")))
        assertFalse(sent.hasExtra("EMAIL"))
        assertFalse(sent.hasExtra("AMOUNT"))
        assertFalse(sent.hasExtra("INSTALLMENTS"))

        // A product the terminal does not offer is refused before anything is sent.
        val refused = runCatching { pay(order, PaymentCode.PIX, 1) }.exceptionOrNull()
        // PaymentCode.PIX is not among the terminal's products, so pay throws instead of sending a
        // request.
        assertTrue(refused is NoSuchElementException)
        assertEquals("Forma de pagamento não habilitada neste terminal.", refused!!.message)
    }

    @Test
    fun cancellationUndoesThePaymentOnceAndNeedsTheReceiptCodes() {
        val order = placedOrder()
        CieloTerminal.present(CARD)
        pay(order)
        val payment = results.single().payments.single()
        events.clear()
        results.clear()

        val request = CancellationRequest.Builder().orderId(order.id).cieloCode(payment.cieloCode)
            .authCode(payment.authCode).value(payment.amount).build()
        // The request carries the cieloCode, authCode and amount taken from the payment that was
        // just made.
        manager.cancelOrder(request, cancellationListener)
        CieloTerminal.pump()
        assertEquals(listOf("success"), events)
        assertEquals(Status.CANCELED, results.single().status)
        // A successful cancellation marks the order CANCELED and leaves it with no payments.
        assertTrue(results.single().payments.isEmpty())

        manager.cancelOrder(request, cancellationListener)
        CieloTerminal.pump()
        // Repeating the same cancellation reaches onError, since the payment has already been
        // undone.
        assertEquals(listOf("success", "error"), events)

        val noAuthCode = CancellationRequest.Builder().orderId(order.id).cieloCode(payment.cieloCode).build()
        // Without an authCode, cancelOrder throws at once instead of reporting through the
        // listener.
        assertTrue(runCatching { manager.cancelOrder(noAuthCode, cancellationListener) }.exceptionOrNull() is MissingFormatArgumentException)
    }

    @Test
    fun productsAndEstablishmentsComeFromTheTerminal() {
        assertEquals(listOf("CREDITO", "DEBITO"), manager.retrievePaymentType(RuntimeEnvironment.getApplication()).map { it.name })
        assertEquals(listOf(PaymentCode.CREDITO_AVISTA, PaymentCode.CREDITO_PARCELADO_LOJA, PaymentCode.DEBITO_AVISTA),
            manager.retrieveEnabledProducts())
        assertEquals(listOf("Central" to "1020304050"), manager.retrieveEstablishmentList().map { it.name to it.code })
    }
}
