// Stand-in for the terminal's printer service (package br.com.cielosmart.orderservice), started with
// the actions cielo.retro.PRINT_*: it records what it prints on a roll of paper of a given length and
// replies by a broadcast on the request's callbackId action.
package br.com.cielosmart.orderservice

import android.app.Service
import android.content.Intent
import android.os.IBinder
import org.json.JSONArray
import org.json.JSONObject

class RetroPrinterService : Service() {

    companion object {
        /** Lines printed so far, in order. */
        val printed = mutableListOf<String>()

        /** Lines of paper left on the roll. */
        var paperLines = 200
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.getStringExtra("callbackId")?.let { callbackId ->
            val reply = Intent(callbackId)
            try {
                val lines = lines(intent)
                if (lines.size > paperLines) {
                    reply.putExtra("printerClientOperationResult", "WithoutPaper")
                } else {
                    paperLines -= lines.size
                    printed.addAll(lines)
                    reply.putExtra("printerClientOperationResult", "Success")
                }
            } catch (e: IllegalArgumentException) {
                reply.putExtra("printerClientOperationResult", "Error").putExtra("errorDetails", e.message)
            }
            sendBroadcast(reply)
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    /** The lines a request takes on paper. */
    private fun lines(intent: Intent): List<String> = when (intent.action) {
        "cielo.retro.PRINT_TEXT" -> {
            val text = intent.getStringExtra("text")
            require(!text.isNullOrEmpty()) { "Texto vazio" }
            val style = intent.getStringExtra("styleMapString")?.let { JSONObject(it) }
            text.split("\n").map { line -> style?.let { "$line $it" } ?: line }
        }
        "cielo.retro.PRINT_MULTIPLE_COLUMN_TEXT" -> {
            val columns = intent.getStringArrayExtra("stringArray")
            require(!columns.isNullOrEmpty()) { "Sem colunas" }
            val styles = intent.getStringExtra("styleListString")?.let { JSONArray(it) }
            require(styles == null || styles.length() == columns.size) { "Um estilo por coluna" }
            listOf(columns.joinToString(" | "))
        }
        "cielo.retro.PRINT_QRCODE" -> {
            val text = intent.getStringExtra("text")
            require(!text.isNullOrEmpty()) { "QR code vazio" }
            val size = intent.getIntExtra("size", 0)
            // A QR code takes as many lines as its modules need, at least a few.
            List(maxOf(4, size / 8)) { if (it == 0) "[QR align=${intent.getIntExtra("align", 0)} size=$size] $text" else "[QR]" }
        }
        "cielo.retro.PRINT_BARCODE" -> {
            val text = intent.getStringExtra("text")
            require(!text.isNullOrEmpty()) { "Código de barras vazio" }
            val height = intent.getIntExtra("height", 0)
            List(maxOf(1, height / 24)) { if (it == 0) "[BARCODE] $text" else "[BARCODE]" } +
                if (intent.getBooleanExtra("showContent", false)) listOf(text) else emptyList()
        }
        "cielo.retro.PRINT_IMAGE" -> {
            val path = intent.getStringExtra("imageBitmapPath") ?: intent.getStringExtra("imageUriPath")
            require(!path.isNullOrEmpty()) { "Imagem não encontrada" }
            listOf("[IMAGE] $path")
        }
        else -> throw IllegalArgumentException("Ação desconhecida ${intent.action}")
    }
}
