/*
 * Implements the domain printer API over the HAL printer, forwarding support checks and converting
 * each print job's buffer and callback into HAL form.
 */
package br.com.calnolio.selvetix.pal.hal.adapter

import br.com.calnolio.payment.domain.datamodel.PrinterBuffer
import br.com.calnolio.payment.domain.interfaces.CustomizedTextInterface
import br.com.calnolio.payment.domain.interfaces.PrintCallback
import br.com.calnolio.payment.domain.interfaces.device.PrinterApi
import br.com.calnolio.selvetix.hal.api.printer.Printer
import br.com.calnolio.selvetix.pal.hal.callbacks.PrintCallbackAdapter

class PrinterAdapter(private val printer: Printer) : PrinterApi {

    override fun hasPrinterSupport(): Boolean = printer.hasPrinterSupport()

    override fun print(printerBuffer: PrinterBuffer, printCallback: PrintCallback) {
        // A step of -1 is replaced by the printer's own getStepsToCut() value; any other step,
        // such as 0, passes through unchanged.
        printer.print(
            br.com.calnolio.selvetix.hal.api.printer.PrinterBuffer(
                printerBuffer.buffer.toHalPrinterBuffer(),
                if (printerBuffer.step == -1) printer.getStepsToCut() else printerBuffer.step,
            ),
            PrintCallbackAdapter(printCallback),
        )
    }

    /**
     * Wraps customized-text items in adapters and keeps all other items, and the order, unchanged.
     */
    private fun List<Any>.toHalPrinterBuffer(): MutableList<Any> =
        map { if (it is CustomizedTextInterface) CustomizedTextAdapter(it) else it }.toMutableList()
}
