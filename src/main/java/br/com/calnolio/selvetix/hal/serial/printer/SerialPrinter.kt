/*
 * Printer implementation for the serial device; hasPrinterSupport reports false, so callers that
 * check it see no printer.
 */
package br.com.calnolio.selvetix.hal.serial.printer

import br.com.calnolio.selvetix.hal.api.printer.PrintCallback
import br.com.calnolio.selvetix.hal.api.printer.Printer
import br.com.calnolio.selvetix.hal.api.printer.PrinterBuffer

class SerialPrinter(properties: Map<String, Any>) : Printer(properties) {
    override fun getStepsForMillimeter(): Int {
        TODO()
    }

    override fun getStepsToCut(): Int {
        TODO()
    }

    override fun hasPrinterSupport(): Boolean {
        return false
    }

    /**
     * The return type is Nothing, so this method never completes normally, whatever buffer or
     * callback it gets.
     */
    override fun print(printerBuffer: PrinterBuffer, printCallback: PrintCallback): Nothing {
        TODO()
    }
}
