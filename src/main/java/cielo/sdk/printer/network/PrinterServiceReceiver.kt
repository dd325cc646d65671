/*
 * Handles the reply broadcast for one print request and turns its result string into a
 * PrinterServiceListener callback. It acts only when the action equals the callback id it was
 * built with. "Success" and "WithoutPaper" map to their own callbacks. Any other value, including
 * a missing extra read as empty, goes to onError with errorDetails as the message.
 */
package cielo.sdk.printer.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import cielo.sdk.printer.PrinterServiceListener
import cielo.sdk.printer.network.model.PrinterIntentDataResponse

class PrinterServiceReceiver(
    private val id: String,
    private val printerServiceListener: PrinterServiceListener
) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.apply {
            if (this.action == id) {
                val printerClientOperationResult =
                    getStringExtra("printerClientOperationResult").orEmpty()
                val errorDetails = getStringExtra("errorDetails").orEmpty()
                PrinterIntentDataResponse(
                    printerClientOperationResult, errorDetails
                ).apply {
                    when (this.printerClientOperationResult) {
                        "Success" -> printerServiceListener.onPrintSuccess()
                        "WithoutPaper" -> printerServiceListener.onWithoutPaper()
                        else -> printerServiceListener.onError(Throwable(this.errorDetails))
                    }
                }
            }
        }
        // This runs after every delivered broadcast, matching or not, whenever context is
        // non-null, so the receiver handles at most one delivery.
        context?.unregisterReceiver(this)
    }
}
