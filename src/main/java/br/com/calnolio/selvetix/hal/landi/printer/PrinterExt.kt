/*
 * Creates a PrintListener, lets the caller register its lambdas, then starts printing with it.
 */
package br.com.calnolio.selvetix.hal.landi.printer

import com.brirara.apiservice.aidl.printer.UPrinter

internal fun UPrinter.startPrint(callback: PrintListener.() -> Unit) {
    val printListener = PrintListener()
    printListener.callback()
    startPrint(printListener)
}
