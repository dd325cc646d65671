/*
 * Sends text, column and QR code jobs through PrinterManager to the printer service installed with
 * a chosen number of paper lines. It checks the callbacks and what the service records in
 * RetroPrinterService.printed. Jobs run only on pump, and the listener records each result in
 * order.
 */
package cielo.sdk.printer

import br.com.cielosmart.orderservice.RetroPrinterService
import cielo.sdk.CieloTerminal
import cielo.sdk.order.PrinterListener
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PrinterManagerTest {
    private val results = mutableListOf<String>()
    private val listener = object : PrinterListener {
        override fun onPrintSuccess() { results += "success" }
        override fun onWithoutPaper() { results += "without paper" }
        override fun onError(throwable: Throwable?) { results += "error: ${throwable?.message}" }
    }

    /**
     * Each call runs install again, which clears the printed lines and sets the paper length for
     * that test.
     */
    private fun printer(paperLines: Int): PrinterManager {
        CieloTerminal.install(JSONObject("""{"products": [], "merchant": {}, "terminal": {}, "printer": {"paperLines": $paperLines}}"""))
        return PrinterManager(RuntimeEnvironment.getApplication())
    }

    @Test
    fun textColumnsAndQrCodeArePrintedInOrder() {
        val printer = printer(20)
        // Each line of the text is recorded as its own entry followed by the style as JSON, so the
        // two lines take entries 0 and 1.
        printer.printText("Padaria\nMesa 4", mapOf("align" to 1), listener)
        printer.printMultipleColumnText(arrayOf("Café", "13,00"), listOf(mapOf("align" to 0), mapOf("align" to 2)), listener)
        printer.printQrCode("https://exemplo.com/4", 240, 2, listener)
        CieloTerminal.pump()
        assertEquals(listOf("success", "success", "success"), results)
        assertEquals("Padaria {\"align\":1}", RetroPrinterService.printed[0])
        // The columns are recorded as one entry joined by " | ", after the two text lines.
        assertEquals("Café | 13,00", RetroPrinterService.printed[2])
        // The QR code entry ends with the content it encodes, whatever comes before it.
        assertTrue(RetroPrinterService.printed[3].endsWith("https://exemplo.com/4"))
    }

    @Test
    fun aPrinterWithoutPaperOrTextSaysSo() {
        // With only one line of paper, the two-line text reports without paper.
        val printer = printer(1)
        printer.printText("uma\nduas", emptyMap(), listener)
        printer.printText("", emptyMap(), listener)
        CieloTerminal.pump()
        // The empty text gets onError with "Texto vazio" rather than a success.
        assertEquals(listOf("without paper", "error: Texto vazio"), results)
    }
}
