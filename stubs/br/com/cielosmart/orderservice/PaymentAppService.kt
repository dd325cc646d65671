// Stand-in for the terminal's payment app (package br.com.cielosmart.orderservice), started with
// the actions cielo.launcher.CHECKOUT and cielo.launcher.CANCEL: it pays or cancels the named order
// for the amount asked, with the card presented to it, and broadcasts the reply the SDK listens for.
package br.com.cielosmart.orderservice

import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.IBinder
import cielo.orders.aidl.v2.ParcelableOrder
import cielo.orders.aidl.v2.ParcelableTransaction
import cielo.orders.domain.Status
import org.json.JSONArray
import org.json.JSONObject
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

class PaymentAppService : Service() {

    /** A card presented at the terminal: it pays up to its limit. */
    class Card(val brand: String, val pan: String, val limit: Long)

    /**
     * The cards come from this queue, which the run fills, where a real payment app reads the card
     * at the terminal's reader.
     */
    companion object {
        /** Cards presented, one per checkout; with none, the customer gives up and the payment is cancelled. */
        val presentedCards = ArrayDeque<Card>()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            "cielo.launcher.CHECKOUT" -> checkout(intent)
            "cielo.launcher.CANCEL" -> cancel(intent)
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    private fun reply(request: Intent, action: String, order: ParcelableOrder?, extra: String, message: String? = null) {
        val reply = Intent(action).putExtra("ORDER_ID", order?.id)
        order?.let { reply.putExtra(extra, it.toV1()) }
        message?.let { reply.putExtra("MESSAGE", it) }
        request.getStringExtra("CALLER_ID")?.let { reply.setPackage(it) }
        sendBroadcast(reply)
    }

    private fun checkout(request: Intent) {
        val order = request.getStringExtra("ORDER_ID")?.let { OrderStore.find(it) }
        reply(request, "cielo.sdk.PAYMENT_STARTED", order, "PAYMENT")
        val failure = { message: String -> reply(request, "cielo.sdk.PAYMENT_FAILED", order, "PAYMENT", message) }
        if (order == null) return failure("Pedido não encontrado")
        if (order.status != Status.ENTERED && order.status != Status.RE_ENTERED) {
            return failure("Pedido ${order.status} não pode ser pago")
        }
        val amount = request.getLongExtra("AMOUNT", order.pendingAmount)
        if (amount <= 0 || amount > order.pendingAmount) {
            return failure("Valor $amount fora do pendente ${order.pendingAmount}")
        }
        val installments = (request.extras?.get("INSTALLMENTS") as? Number)?.toInt() ?: 1
        val product = product(request.getStringExtra("PRIMARY_CODE"), request.getStringExtra("SECONDARY_CODE"))
            ?: return failure("Forma de pagamento não habilitada")
        if (installments > 1 && !product.second.contains("PARCELADO")) {
            return failure("${product.first} ${product.second} não aceita parcelas")
        }
        val card = presentedCards.removeFirstOrNull()
            ?: return reply(request, "cielo.sdk.PAYMENT_CANCELED", order, "PAYMENT")
        if (amount > card.limit) return failure("Transação negada: limite insuficiente")

        val merchant = merchant()
        val merchantCode = request.getStringExtra("MERCHANT_ID") ?: merchant.optString("merchantCode")
        val cieloCode = OrderStore.nextCieloCode()
        val fields = JSONObject()
            .put("primaryProductCode", product.third.first).put("primaryProductName", product.first)
            .put("secondaryProductCode", product.third.second).put("secondaryProductName", product.second)
            .put("numberOfQuotas", installments.toString())
            .put("requestDate", Date().time.toString())
            .put("merchantCode", merchantCode)
            .put("applicationName", request.getStringExtra("CALLER_ID").orEmpty())
            .put("clientEmail", request.getStringExtra("EMAIL"))
        val transaction = ParcelableTransaction(
            id = UUID.randomUUID().toString(), externalId = "${order.number}-$cieloCode",
            description = "${product.first} ${product.second}", cieloCode = cieloCode,
            authCode = authCode(card.pan, amount, cieloCode), brand = card.brand,
            mask = card.pan.take(6) + "*".repeat(maxOf(0, card.pan.length - 10)) + card.pan.takeLast(4),
            terminal = merchant.optString("logicNumber"), amount = amount, paymentFields = fields.toString(),
            accessKey = order.accessKey)
        // Part of the total still to pay keeps the order open for another payment.
        val status = if (amount == order.pendingAmount) Status.PAID else order.status
        val paid = OrderStore.save(OrderStore.copy(order, status, order.transactions + transaction,
            paymentCode = "${product.third.first}-${product.third.second}", installments = installments))
        reply(request, "cielo.sdk.ON_PAYMENT", paid, "PAYMENT")
    }

    private fun cancel(request: Intent) {
        val order = request.getStringExtra("ORDER_ID")?.let { OrderStore.find(it) }
        val failure = { message: String -> reply(request, "cielo.sdk.cancel.ON_FAILED", order, "CANCELLATION", message) }
        if (order == null) return failure("Pedido não encontrado")
        val cieloCode = request.getStringExtra("CIELO_CODE")
        val authCode = request.getStringExtra("AUTH_CODE")
        val transaction = order.transactions.firstOrNull { it.cieloCode == cieloCode && it.authCode == authCode }
            ?: return failure("Pagamento $cieloCode/$authCode não encontrado")
        val amount = request.getLongExtra("AMOUNT", transaction.amount)
        if (amount <= 0 || amount > transaction.amount) {
            return failure("Valor $amount maior que o pagamento ${transaction.amount}")
        }
        // A payment cancelled in full leaves the order; one cancelled in part keeps what is left.
        val left = transaction.amount - amount
        val transactions = order.transactions.mapNotNull {
            if (it !== transaction) it else if (left == 0L) null else it.apply { this.amount = left }
        }
        val status = if (transactions.isEmpty()) Status.CANCELED else Status.RE_ENTERED
        reply(request, "cielo.sdk.cancel.ON_SUCCESS", OrderStore.save(OrderStore.copy(order, status, transactions)), "CANCELLATION")
    }

    /** Names and codes of the enabled product with these codes (the first one when none is asked). */
    private fun product(primaryCode: String?, secondaryCode: String?): Triple<String, String, Pair<String, String>>? {
        val data = query("content://cielo.products.consult.provider/productInfo", "PRODUCTS_DATA") ?: return null
        val products = JSONArray(data)
        for (i in 0 until products.length()) {
            val primary = products.getJSONObject(i)
            if (primaryCode != null && primary.getString("code") != primaryCode) continue
            val secondaries = primary.getJSONArray("secondaryProducts")
            for (j in 0 until secondaries.length()) {
                val secondary = secondaries.getJSONObject(j)
                if (secondaryCode != null && secondary.getString("code") != secondaryCode) continue
                return Triple(primary.getString("name"), secondary.getString("name"),
                    primary.getString("code") to secondary.getString("code"))
            }
        }
        return null
    }

    private fun merchant(): JSONObject =
        query("content://cielo.merchant.consult.provider/merchantInfo", "MERCHANT_DATA")?.let { JSONObject(it) } ?: JSONObject()

    private fun query(uri: String, column: String): String? =
        contentResolver.query(Uri.parse(uri), null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(cursor.getColumnIndexOrThrow(column)) else null
        }

    /** Six characters that tie the authorisation to its card, amount and NSU. */
    private fun authCode(pan: String, amount: Long, cieloCode: String): String =
        MessageDigest.getInstance("SHA-256").digest("$pan|$amount|$cieloCode|${stamp()}".toByteArray())
            .take(3).joinToString("") { "%02X".format(it) }

    private fun stamp(): String = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date())
}
