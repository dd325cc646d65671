/*
 * Checks that the printer the provider returns for the test terminal turns a buffer of plain
 * lines, formatted text and images into records on the device service's printer, reports printer
 * faults and unsupported items as error codes through the callback, and cannot start without the
 * device service. Each test builds its own terminal, and every print goes through the terminal's
 * run, so the service binding can be delivered while the call blocks.
 */
package br.com.calnolio.selvetix.hal.landi

import android.graphics.Bitmap
import br.com.calnolio.selvetix.hal.api.printer.PrintCallback
import br.com.calnolio.selvetix.hal.api.printer.PrinterBuffer
import br.com.calnolio.selvetix.hal.api.printer.customize.Alignment
import br.com.calnolio.selvetix.hal.api.printer.customize.CustomizedTextSize
import br.com.calnolio.selvetix.hal.api.printer.customize.PrinterCustomizedText
import com.brirara.apiservice.Printer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LandiPrinterTest {

    /** Prints the buffer and gives "success" or the error code the callback got. */
    private fun LandiTerminal.print(buffer: PrinterBuffer): String = run {
        var outcome = "no answer"
        provider.getPrinter(properties).print(buffer, object : PrintCallback {
            override fun onSuccess() { outcome = "success" }
            override fun onError(errorCode: Int) { outcome = "$errorCode" }
        })
        outcome
    }

    private fun receipt() = PrinterBuffer().apply {
        addLine("Loja Exemplo")
        addLine(object : PrinterCustomizedText {
            override fun getAlignment() = Alignment.CENTER
            override fun getText() = "TOTAL R$ 12,50"
            override fun getTextSize() = CustomizedTextSize.BIG_16_COLUMNS
        })
        addImage(Bitmap.createBitmap(760, 200, Bitmap.Config.ARGB_8888))
    }

    @Test
    fun printsTextCustomizedTextImageAndFeed() {
        val terminal = LandiTerminal()

        assertEquals("success", terminal.print(receipt()))

        val printed = terminal.service.printer.printed
        // Plain lines go out with align=0, while the CENTER text goes out with align=1 and the
        // font pair of its big size; the exact strings fix the record format.
        assertEquals("text align=0 font=6x1/1x5 Loja Exemplo", printed[0])
        assertEquals("text align=1 font=4x2/1x5 TOTAL R$ 12,50", printed[1])
        // Only the prefix is compared, since the rest of an image record depends on the bitmap
        // sent.
        assertTrue(printed[2], printed[2].startsWith("image align=1 "))
        assertEquals("feed 100", printed[3])
        assertEquals(4, printed.size)
        // A gray level of 10 is set on the service's printer during the print.
        assertEquals(10, terminal.service.printer.gray)
        // The 760x200 image went out as its 380x100 copy, with its aspect kept.
        assertEquals("success", terminal.print(PrinterBuffer().apply { addImage(Bitmap.createBitmap(380, 100, Bitmap.Config.ARGB_8888)) }))
        // printed is the same growing list, so index 4 is the only record of the second print,
        // added after the first print's four.
        assertEquals(printed[2], printed[4])
    }

    @Test
    fun printerFaultsComeBackAsPrinterErrorCodes() {
        val terminal = LandiTerminal()
        // Each device status set before a print must come back as the paired error code.
        val expected = mapOf(Printer.OUT_OF_PAPER to -53, 243 to -57, 238 to -58, 225 to -54, 40961 to -50, 1 to -52)
        for ((status, code) in expected) {
            terminal.service.printer.status = status
            assertEquals("status $status", "$code", terminal.print(receipt()))
        }
        // None of the six faulty statuses let a record reach the paper.
        assertEquals(emptyList<String>(), terminal.service.printer.printed)
    }

    @Test
    fun unsupportedItemStopsThePrint() {
        val terminal = LandiTerminal()

        // The buffer holds a String and an Int; 42 is refused with -51, and even "ok" before it is
        // not printed, so items are checked before any output.
        assertEquals("-51", terminal.print(PrinterBuffer(mutableListOf("ok", 42))))
        assertEquals(emptyList<String>(), terminal.service.printer.printed)
    }

    @Test
    fun withoutTheDeviceServiceThePrinterCannotStart() {
        val terminal = LandiTerminal(installed = false)

        // run rethrows the cause of the job's ExecutionException, so the IllegalStateException is
        // seen here itself.
        val failure = assertThrows(IllegalStateException::class.java) { terminal.print(receipt()) }
        assertEquals("Fail to bind with service", failure.message)
    }
}
