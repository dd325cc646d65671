/*
 * Forwards each Printer call to the wrapped instance and writes a trace line with the arguments
 * before the call and one with the returned value after it. The wrapper keeps no state beyond
 * original and its logger, so every result, side effect and exception comes from original. If
 * original throws, the exception passes through unchanged and no result line is written, so a call
 * line with no matching result line marks a failed call. print is the one method that alters what
 * it forwards: it hands original a PrintCallbackLogger built around the caller's callback, not the
 * callback itself.
 */
package br.com.calnolio.selvetix.hal.compiler.log.generated

import android.os.RemoteException
import br.com.calnolio.selvetix.hal.api.printer.DarknessLevel
import br.com.calnolio.selvetix.hal.api.printer.PrintCallback
import br.com.calnolio.selvetix.hal.api.printer.Printer
import br.com.calnolio.selvetix.hal.api.printer.PrinterBuffer
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Subclass of [Printer] that delegates every call to [original].
 *
 * This is a logger class that wraps a [Printer] implementation and traces each call with its
 * arguments and result.
 */
class PrinterLogger(val original: Printer) : Printer(original.properties) {

    /**
     * Set only after the superclass constructor, which receives original.properties, has run.
     * An override reached from that constructor would find it still unset.
     */
    private val logger: Logger = LoggerFactory.getLogger("PrinterLogger")

    override fun getPrintWidth(): Int {
        logger.trace("{}()", "getPrintWidth")
        val result = original.getPrintWidth()
        logger.trace("{} = {}", "getPrintWidth", result)
        return result
    }

    override fun setPrinterDarkness(darkness: DarknessLevel): Int {
        // Arguments go in as a map so the message shows each name, as in
        // setPrinterDarkness({darkness=...}). SLF4J formats the message only when trace is
        // enabled, but the map is built on every call.
        logger.trace("{}({})", "setPrinterDarkness", mapOf("darkness" to darkness))
        val result = original.setPrinterDarkness(darkness)
        logger.trace("{} = {}", "setPrinterDarkness", result)
        return result
    }

    override fun hasPrinterSupport(): Boolean {
        logger.trace("{}()", "hasPrinterSupport")
        val result = original.hasPrinterSupport()
        logger.trace("{} = {}", "hasPrinterSupport", result)
        return result
    }

    @Throws(RemoteException::class)
    override fun getTotalMillimetersPrinted(): Int {
        logger.trace("{}()", "getTotalMillimetersPrinted")
        val result = original.getTotalMillimetersPrinted()
        logger.trace("{} = {}", "getTotalMillimetersPrinted", result)
        return result
    }

    override fun getStepsToCut(): Int {
        logger.trace("{}()", "getStepsToCut")
        val result = original.getStepsToCut()
        logger.trace("{} = {}", "getStepsToCut", result)
        return result
    }

    override fun resetTotalMillimeterPrinted(): Int {
        logger.trace("{}()", "resetTotalMillimeterPrinted")
        val result = original.resetTotalMillimeterPrinted()
        logger.trace("{} = {}", "resetTotalMillimeterPrinted", result)
        return result
    }

    override fun print(printerBuffer: PrinterBuffer, printCallback: PrintCallback) {
        logger.trace("{}({})", "print", mapOf("printerBuffer" to printerBuffer, "printCallback" to printCallback))
        original.print(
            printerBuffer,
            PrintCallbackLogger(printCallback)
        )
        // Logs kotlin.Unit, so this line shows only that original.print returned. Anything that
        // reaches the callback afterwards is not part of it.
        logger.trace("{} = {}", "print", Unit)
    }

    override fun getStepsForMillimeter(): Int {
        logger.trace("{}()", "getStepsForMillimeter")
        val result = original.getStepsForMillimeter()
        logger.trace("{} = {}", "getStepsForMillimeter", result)
        return result
    }

}
