/*
 * Drives one run of the order SDK under Robolectric with the values of the input JSON. It binds an
 * OrderManager, then builds, places, pays for and cancels one order, then queries orders, payment
 * types, products, device info, the printer and a Mifare card. Each call that answers through a
 * listener is followed by CieloTerminal.pump() before its result is read. The paid order and its
 * last payment (paid, receipt) carry the checkout result into the late-item check, the receipt
 * lookup and the cancellation. manager.unbind() ends the run after every manager call.
 */
package example

import cielo.orders.domain.CancellationRequest
import cielo.orders.domain.CheckoutRequest
import cielo.orders.domain.Credentials
import cielo.orders.domain.Order
import cielo.sdk.CieloTerminal
import cielo.sdk.info.InfoManager
import cielo.sdk.mifare.Mifare
import cielo.sdk.mifare.MifareCallback
import cielo.sdk.mifare.MifareRequest
import cielo.sdk.mifare.MifareResponse
import cielo.sdk.order.OrderManager
import cielo.sdk.order.PrinterListener
import cielo.sdk.order.ServiceBindListener
import cielo.sdk.order.cancellation.CancellationListener
import cielo.sdk.order.payment.PaymentCode
import cielo.sdk.order.payment.PaymentError
import cielo.sdk.order.payment.PaymentListener
import cielo.sdk.printer.PrinterManager
import cielo.sdk.repository.local.TerminalHardwareInfoRepositoryImpl
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * Plays the part of an app on the terminal that uses the order SDK, with the values of the input
 * file (-Dinput=examples/cielo.json), and prints each result.
 */
@RunWith(RobolectricTestRunner::class)
class CieloExample {

    /**
     * Returns "no order" for null. take(8) keeps at most the first 8 characters of the id, so a
     * shorter id prints whole. Items print as quantity x sku, e.g. 2 of sku A1 gives "2xA1".
     */
    private fun describe(order: Order?) = order?.let {
        "order ${it.id.take(8)} #${it.number} '${it.reference}' ${it.status} price=${it.price} " +
            "paid=${it.paidAmount()} pending=${it.pendingAmount()} items=${it.items.map { item -> "${item.quantity}x${item.sku}" }}"
    } ?: "no order"

    @Test
    fun run() {
        // The file path comes from the system property "input", so the run needs -Dinput set.
        val input = JSONObject(File(System.getProperty("input")).readText())
        val context = RuntimeEnvironment.getApplication()
        // The terminal is installed from the same input before the manager is created and bound.
        CieloTerminal.install(input)

        val credentials = input.getJSONObject("credentials")
        val manager = OrderManager(Credentials(credentials.getString("clientId"), credentials.getString("accessToken")), context)
        manager.bind(context, object : ServiceBindListener {
            override fun onServiceBound() = println("bind: service bound")
            override fun onServiceUnbound() = println("unbind: service unbound")
            override fun onServiceBoundError(error: Throwable) = println("bind: error ${error.message}")
        })
        // The bind listener only prints, so the run goes on after the pump whatever the bind
        // outcome was.
        CieloTerminal.pump()

        val orderInput = input.getJSONObject("order")
        // createDraftOrder's result is asserted non-null with !!; a null ends the test with a
        // NullPointerException.
        val order = manager.createDraftOrder(orderInput.getString("reference"))!!
        println("createDraftOrder: ${describe(order)}")
        val items = orderInput.getJSONArray("items")
        for (i in 0 until items.length()) {
            val item = items.getJSONObject(i)
            val added = order.addItem(item.getString("sku"), item.getString("name"), item.getLong("unitPrice"),
                item.getInt("quantity"), item.getString("unitOfMeasure"))
            // addItem may return null, which prints as amount=null.
            println("addItem ${item.getString("sku")}: amount=${added?.amount}")
        }
        // The order is read back by id after placing, so the line shows the stored state next to
        // placeOrder's return value.
        println("placeOrder: ${manager.placeOrder(order)} -> ${describe(manager.findOrderById(order.id))}")

        val payment = input.getJSONObject("payment")
        // The card is presented before checkout starts.
        CieloTerminal.present(payment.getJSONObject("card"))
        var paid: Order? = null
        // The amount is the order's full price. paymentCode must be the exact name of a
        // PaymentCode constant, or valueOf throws IllegalArgumentException.
        manager.checkoutOrder(CheckoutRequest.Builder().orderId(order.id).amount(order.price)
            .paymentCode(PaymentCode.valueOf(payment.getString("paymentCode")))
            .installments(payment.getInt("installments")).email(payment.getString("email")).build(),
            object : PaymentListener {
                override fun onStart() = println("checkout: started")
                // paid is set only here. After a cancel or an error it stays null, and the
                // receipt, the late item and the cancellation are skipped through the ?. calls.
                override fun onPayment(order: Order) { paid = order; println("checkout: paid ${describe(order)}") }
                override fun onCancel() = println("checkout: cancelled")
                override fun onError(error: PaymentError) = println("checkout: error ${error.description}")
            })
        CieloTerminal.pump()
        // receipt is the order's last payment, or null when there is no paid order or it has no
        // payments.
        val receipt = paid?.payments?.lastOrNull()
        receipt?.let {
            println("payment: NSU=${it.cieloCode} auth=${it.authCode} ${it.brand} ${it.mask} ${it.primaryCode}/${it.secondaryCode} " +
                "installments=${it.installments} amount=${it.amount} merchant=${it.merchantCode}")
        }

        // The mistake the code checks: a paid order takes no more items.
        val late = orderInput.getJSONObject("lateItem")
        // lateItem is null when addItem returns null, and also when paid is null, in which case
        // addItem is never called.
        val lateItem = paid?.addItem(late.getString("sku"), late.getString("name"), late.getLong("unitPrice"),
            late.getInt("quantity"), late.getString("unitOfMeasure"))
        println("addItem ${late.getString("sku")} to the ${paid?.status} order: ${lateItem ?: "refused, the status forbids item changes"}")

        println("findOrderById: ${describe(manager.findOrderById(order.id))}")
        receipt?.let {
            // The lookup and the cancellation both reuse the receipt's amount, authCode and
            // cieloCode, so the cancellation targets the whole amount of that payment.
            println("findOrderByReceiptData: ${describe(manager.findOrderByReceiptData(it.amount, it.authCode, it.cieloCode))}")
            manager.cancelOrder(CancellationRequest.Builder().orderId(order.id).cieloCode(it.cieloCode)
                .authCode(it.authCode).value(it.amount).build(),
                object : CancellationListener {
                    override fun onCancel() = println("cancelOrder: cancelled by the user")
                    override fun onSuccess(order: Order) = println("cancelOrder: done ${describe(order)}")
                    override fun onError(error: PaymentError) = println("cancelOrder: error ${error.description}")
                })
            CieloTerminal.pump()
        }

        manager.getOrders(0, 10, null, null).forEach { println("getOrders: ${describe(it)}") }
        manager.retrieveOrders(10, 0)?.let { println("retrieveOrders: page ${it.currentPage} of ${it.totalPages}, ${it.totalItems} orders") }
        manager.retrievePaymentType(context).forEach { p ->
            println("retrievePaymentType: ${p.code} ${p.name} ${p.secondaryProducts.map { "${it.code} ${it.name}" }}")
        }
        println("retrieveEnabledProducts: ${manager.retrieveEnabledProducts()}")
        println("retrieveEstablishmentList: ${manager.retrieveEstablishmentList().map { "${it.code} ${it.name}" }}")

        val info = InfoManager()
        println("getSettings: ${info.getSettings(context)}")
        println("getBatteryLevel: ${info.getBatteryLevel(context)}")
        val hardware = TerminalHardwareInfoRepositoryImpl(context)
        println("terminal: ${hardware.retrieveManufacturer()} ${hardware.retrieveModel()} serial=${hardware.retrieveSerialNumber()} imei=${hardware.retrieveImeiNumber()}")

        val print = input.getJSONObject("print")
        val printer = PrinterManager(context)
        val printerListener = object : PrinterListener {
            override fun onPrintSuccess() = println("print: success")
            override fun onWithoutPaper() = println("print: without paper")
            override fun onError(throwable: Throwable?) = println("print: error ${throwable?.message}")
        }
        // Turns the style object into a map from each key to its Int, e.g. {"size":2} gives
        // size=2. A value that is not an int makes getInt throw JSONException.
        val style = print.getJSONObject("style").let { s -> s.keys().asSequence().associateWith { s.getInt(it) } }
        // Both print jobs share one listener, so their outcomes print through the same three
        // callbacks.
        printer.printText(print.getString("text"), style, printerListener)
        printer.printQrCode(print.getString("qrCode"), print.getInt("qrSize"), print.getInt("qrCorrection"), printerListener)
        CieloTerminal.pump()
        // After the pump, this lists what RetroPrinterService.printed holds for the two print
        // jobs.
        br.com.cielosmart.orderservice.RetroPrinterService.printed.forEach { println("printed: $it") }

        val card = input.getJSONObject("mifare")
        val mifare = Mifare(context)
        val callback = object : MifareCallback {
            // Data always prints as hex. Only when it is exactly 16 bytes is it also shown as
            // ISO-8859-1 text with trailing NULs trimmed; null or other lengths add no text.
            override fun onComplete(response: MifareResponse) = println("mifare: ${response.result} ${response.detail} " +
                "data=${CieloTerminal.hex(response.data)}" +
                (response.data?.takeIf { it.size == 16 }?.let { " text='${String(it, Charsets.ISO_8859_1).trimEnd('\u0000')}'" } ?: ""))
        }
        mifare.detect(callback)
        // keyType is the first character of the input string, e.g. "B" gives 'B'; an empty string
        // throws StringIndexOutOfBoundsException.
        mifare.authenticate(MifareRequest(sector = card.getInt("sector").toByte(), key = CieloTerminal.hex(card.getString("key")),
            keyType = card.getString("keyType")[0]), callback)
        // The read request carries no key. It is queued after authenticate on the same sector, and
        // all three calls run before one pump.
        mifare.readData(MifareRequest(sector = card.getInt("sector").toByte(), block = card.getInt("block").toByte()), callback)
        CieloTerminal.pump()

        // The manager is unbound last, after the order queries and the cancellation.
        manager.unbind()
    }
}
