/*
 * Sends print requests to a service as Intents named by action strings, and reports each outcome
 * to a PrinterServiceListener. Each public method packs its arguments as extras, with style maps
 * serialized to JSON strings, and hands off to callService. callService tags the request with a
 * fresh callback id and registers a PrinterServiceReceiver filtered on that id before sending. If
 * sending throws or returns null, the receiver is removed again. Otherwise it stays registered
 * until the reply broadcast arrives.
 */
package cielo.sdk.printer.network

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import cielo.sdk.printer.PrinterServiceListener
import cielo.sdk.utils.SendIntentHandler
import cielo.sdk.utils.saveToDownloads
import cielo.sdk.utils.toFile
import cielo.sdk.utils.toJsonString
import java.util.UUID

class PrinterService(
    private val context: Context,
    private val sendIntentHandler: SendIntentHandler = SendIntentHandler(context.applicationContext)
) {

    fun printText(
        text: String,
        styleMap: Map<String, Int>,
        printerServiceListener: PrinterServiceListener
    ) {
        callService("cielo.retro.PRINT_TEXT", printerServiceListener) {
            it.putExtra("text", text)
            it.putExtra("styleMapString", styleMap.toJsonString())
        }
    }

    fun printImage(
        image: Bitmap,
        styleMap: Map<String, Int>,
        printerServiceListener: PrinterServiceListener
    ) {
        // Saving the bitmap and resolving its file run inside runCatching, so any exception there
        // reaches the listener's onError and no request is sent.
        runCatching {
            val uri = image.saveToDownloads(context)
            // When saveToDownloads yields null, out is also null, and both path extras are then
            // sent as null.
            val out = uri?.toFile(context)
            Pair(uri, out)
        }.onSuccess { prefer ->
            callService("cielo.retro.PRINT_IMAGE", printerServiceListener) {
                it.putExtra("styleMapString", styleMap.toJsonString())
                it.putExtra("imageUriPath", prefer.first?.toString())
                it.putExtra("imageBitmapPath", prefer.second?.absolutePath)
            }
        }.onFailure { printerServiceListener.onError(it) }
    }

    fun printQrCode(text: String, align: Int, size: Int, printerServiceListener: PrinterServiceListener) {
        callService("cielo.retro.PRINT_QRCODE", printerServiceListener) {
            it.putExtra("text", text)
            it.putExtra("align", align)
            it.putExtra("size", size)
        }
    }

    fun printMultipleColumnText(
        stringArray: Array<String>,
        styleList: List<Map<String, Int>>,
        printerServiceListener: PrinterServiceListener
    ) {
        callService("cielo.retro.PRINT_MULTIPLE_COLUMN_TEXT", printerServiceListener) {
            it.putExtra("stringArray", stringArray)
            it.putExtra("styleListString", styleList.toJsonString())
        }
    }

    fun printBarCode(
        text: String,
        align: Int,
        width: Int,
        height: Int,
        showContent: Boolean,
        printerServiceListener: PrinterServiceListener
    ) {
        callService("cielo.retro.PRINT_BARCODE", printerServiceListener) {
            it.putExtra("text", text)
            it.putExtra("align", align)
            it.putExtra("width", width)
            it.putExtra("height", height)
            it.putExtra("showContent", showContent)
        }
    }

    /**
     * function adds the request-specific extras to the Intent after callbackId has already been
     * put on it.
     */
    private fun callService(action: String, listener: PrinterServiceListener, function: (Intent) -> Unit = {}) {
        // A random UUID serves as the broadcast action, so replies to concurrent requests reach
        // only their own receiver.
        val callbackId = UUID.randomUUID().toString()
        val receiver =
            PrinterServiceReceiver(callbackId, listener)
        // The receiver is registered before the Intent is sent, so it is already listening when a
        // reply comes back.
        context.registerReceiver(receiver, IntentFilter(callbackId))
        val intent = Intent(action).putExtra("callbackId", callbackId)
        function(intent)
        val started = try {
            sendIntentHandler.callService(intent)
        } catch (e: Exception) {
            // Unregistering here keeps a failed send from leaving the receiver registered, and
            // then the exception propagates to the caller.
            context.unregisterReceiver(receiver)
            throw e
        }
        // A null result counts as not started, so no reply is expected and the receiver is
        // removed.
        if (started == null) context.unregisterReceiver(receiver)
    }
}
