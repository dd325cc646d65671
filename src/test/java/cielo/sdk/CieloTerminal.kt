/*
 * Prepares the Robolectric application so the SDK can run against a terminal described in JSON.
 * install first clears the static stores kept by the order service, payment and printer classes.
 * It then registers a RemoteOrderService instance for binding, fills the consult content providers
 * with rows, posts a battery broadcast and sets the Mifare card. Requests the SDK sends as started
 * services are not run at once; a test calls pump afterwards, which routes each queued intent by
 * package and action prefix and runs it, so responses arrive in the order they were sent. Because
 * that state is static, every test that depends on it must call install first.
 */
package cielo.sdk

import android.content.ComponentName
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Looper
import br.com.cielosmart.orderservice.ConsultProvider
import br.com.cielosmart.orderservice.OrderStore
import br.com.cielosmart.orderservice.PaymentAppService
import br.com.cielosmart.orderservice.RemoteOrderService
import br.com.cielosmart.orderservice.RetroPrinterService
import br.com.mibeza.posservice.ContactlessCard
import cielo.lio.cashless.MifareService
import codec.tlv.ByteUtils
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Puts the terminal's stand-ins in place under Robolectric, from an input shaped like
 * examples/cielo.json: the order service to bind, the consult providers, the battery, the printer's
 * paper and the Mifare card; [pump] then hands each started service request to its stand-in.
 */
object CieloTerminal {
    /**
     * Package that both the binding intent and the launcher and printer actions are addressed to.
     */
    const val ORDER_SERVICE = "br.com.cielosmart.orderservice"
    private const val CASHLESS = "cielo.lio.cashless"

    fun install(input: JSONObject) {
        val app = RuntimeEnvironment.getApplication()
        OrderStore.clear()
        PaymentAppService.presentedCards.clear()
        RetroPrinterService.printed.clear()
        // The paper defaults to 200 lines both when the "printer" object is absent and when it has
        // no "paperLines" key.
        RetroPrinterService.paperLines = input.optJSONObject("printer")?.optInt("paperLines", 200) ?: 200
        // Robolectric hands this RemoteOrderService instance to any bind of the REMOTE_ORDER
        // intent for ORDER_SERVICE, so OrderManager.bind connects without a real service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent("cielo.launcher.REMOTE_ORDER").setPackage(ORDER_SERVICE),
            ComponentName(ORDER_SERVICE, RemoteOrderService::class.java.name), RemoteOrderService())

        // "products" is read with getJSONArray, so it is required; every test input gives at least
        // an empty array. The whole array is stored as one JSON string in a single row.
        fill("cielo.products.consult.provider/productInfo",
            listOf(ContentValues().apply { put("PRODUCTS_DATA", input.getJSONArray("products").toString()) }))
        val establishments = input.optJSONArray("establishments")
        // Without "establishments" the range is 0 until 0, so no rows are built and the !! is
        // never reached.
        fill("cielo.establishment.consult.provider/establishment", (0 until (establishments?.length() ?: 0)).map {
            val row = establishments!!.getJSONObject(it)
            ContentValues().apply { put("ESTABLISHMENT_NAME", row.getString("name")); put("ESTABLISHMENT_CODE", row.getString("code")) }
        })
        fill("cielo.merchant.consult.provider/merchantInfo",
            listOf(ContentValues().apply { put("MERCHANT_DATA", input.getJSONObject("merchant").toString()) }))
        val terminal = input.getJSONObject("terminal")
        // Each key of "terminal" becomes its own column holding the string value; an empty object
        // inserts one row with no columns.
        fill("cielo.terminalInfo.consult.provider/terminalInfo",
            listOf(ContentValues().apply { terminal.keys().forEach { put(it, terminal.getString(it)) } }))

        input.optJSONObject("battery")?.let {
            // The broadcast is sticky, so a receiver registered after install still gets the last
            // level and scale.
            app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", it.getInt("level")).putExtra("scale", it.getInt("scale")))
        }
        // When "mifare" is absent the card is set to null, so a card from an earlier test does not
        // carry over.
        MifareService.card = input.optJSONObject("mifare")?.let { card(it) }
    }

    /** The card on the Mifare reader: its uid, and blocks given as "sector.block": hex data. */
    fun card(input: JSONObject): ContactlessCard {
        val card = ContactlessCard(ContactlessCard.TYPE_MIFARE_CLASSIC, hex(input.getString("uid")), ByteArray(0))
        input.optJSONObject("blocks")?.let { blocks ->
            blocks.keys().forEach { at ->
                val (sector, block) = at.split('.').map { it.toInt() }
                // "sector.block" becomes an absolute block number with four blocks per sector:
                // "1.0" is block 4 and "1.1" is block 5. A key without a dot makes the
                // destructuring throw.
                card.setBlock(sector * 4 + block, hex(blocks.getString(at)))
            }
        }
        input.optJSONObject("values")?.let { values ->
            values.keys().forEach { at ->
                val (sector, block) = at.split('.').map { it.toInt() }
                // Value blocks use the same numbering but are given as integers rather than hex.
                card.setValue(sector * 4 + block, values.getInt(at))
            }
        }
        return card
    }

    fun present(card: JSONObject) {
        // Each call adds one more card to the list that PaymentAppService reads.
        PaymentAppService.presentedCards.add(
            PaymentAppService.Card(card.getString("brand"), card.getString("pan"), card.getLong("limit")))
    }

    private fun fill(path: String, rows: List<ContentValues>) {
        val authority = path.substringBefore('/')
        Robolectric.buildContentProvider(ConsultProvider::class.java).create(authority)
        rows.forEach { RuntimeEnvironment.getApplication().contentResolver.insert(Uri.parse("content://$path"), it) }
    }

    /** Runs the main looper, and each service request sent to a stand-in's package, until none is left. */
    fun pump() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        shadowOf(Looper.getMainLooper()).idle()
        while (true) {
            // nextStartedService removes the intent from Robolectric's queue, so the loop ends
            // once every queued request has been taken, including ones it skips.
            val intent = app.nextStartedService ?: break
            val action = intent.action.orEmpty()
            val service = when {
                intent.`package` == ORDER_SERVICE && action.startsWith("cielo.launcher.") -> PaymentAppService::class.java
                intent.`package` == ORDER_SERVICE && action.startsWith("cielo.retro.") -> RetroPrinterService::class.java
                intent.`package` == CASHLESS && action.startsWith("cielo.lio.cashless.mifare.") -> MifareService::class.java
                else -> continue
            }
            // Each request gets a new service instance that is created and started once. Idling
            // the looper afterwards runs the callbacks it posted before the next request is taken.
            Robolectric.buildService(service, intent).create().startCommand(0, 1)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    fun hex(text: String): ByteArray = ByteUtils.hexToBytes(text)

    /**
     * The literal text "null" stands in when bytesToHex returns null, so an assertion on missing
     * data still compares strings.
     */
    fun hex(bytes: ByteArray?): String = ByteUtils.bytesToHex(bytes) ?: "null"
}
