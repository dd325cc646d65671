/*
 * Passes the printer support check and each print job straight to the given PrinterApi, adding no
 * state or checks of its own.
 */
package br.com.calnolio.pay.core

import br.com.calnolio.payment.domain.datamodel.PrinterBuffer
import br.com.calnolio.payment.domain.interfaces.PrintCallback
import br.com.calnolio.payment.domain.interfaces.device.PrinterApi

class PrinterProvider(private val printerApi: PrinterApi) {

    fun isSupportedPrinting(): Boolean = printerApi.hasPrinterSupport()

    fun print(printerBuffer: PrinterBuffer, printCallback: PrintCallback) =
        printerApi.print(printerBuffer, printCallback)
}
