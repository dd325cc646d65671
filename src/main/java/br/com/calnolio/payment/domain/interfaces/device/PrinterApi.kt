/*
 * Printing returns nothing; the outcome arrives through the PrintCallback passed in, while
 * hasPrinterSupport answers directly.
 */
package br.com.calnolio.payment.domain.interfaces.device

import br.com.calnolio.payment.domain.datamodel.PrinterBuffer
import br.com.calnolio.payment.domain.interfaces.PrintCallback

interface PrinterApi {
    fun hasPrinterSupport(): Boolean

    fun print(printerBuffer: PrinterBuffer, printCallback: PrintCallback)
}
