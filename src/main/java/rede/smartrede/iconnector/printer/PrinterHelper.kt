/*
 * Runs a print command only once the Printer reports ready, polling again through a Handler every
 * DELAY_TO_PRINTER_IS_READY milliseconds. The attempt count lives in the file-level
 * attemptsToPrint, which every call shares, and it is reset to zero when a call runs or gives up.
 */
package rede.smartrede.iconnector.printer

import android.os.Handler
import android.util.Log
import androidx.annotation.VisibleForTesting
import br.com.mibeza.printermodule.Printer
import rede.smartrede.commons.callback.IPrinterCallback
import rede.smartrede.commons.exception.PrinterError
import rede.smartrede.commons.exception.PrinterException

internal object PrinterHelper {

	private val tag = this.javaClass.simpleName

	@VisibleForTesting
	internal fun removeAllCallbacksFromHandler(handler: Handler) = handler.removeCallbacksAndMessages(null)

	@VisibleForTesting
	internal fun runWrapPrinterCallDelayed(
		handler: Handler,
		printer: Printer,
		call: () -> Unit,
		printerCallback: IPrinterCallback
	) {
		handler.postDelayed({
			wrapPrinterCall(printer, call, handler, printerCallback)
		}, DELAY_TO_PRINTER_IS_READY)
	}

	// Retries later while the printer is not ready, giving up after MAX_ATTEMPTS_TO_PRINT attempts
	fun wrapPrinterCall(
		printer: Printer,
		call: () -> Unit,
		handler: Handler,
		callback: IPrinterCallback?
	) {
		try {
			if (callback == null) throw PrinterException(PrinterError.PRINTER_CALLBACK_NOT_SET.message)
			// With MAX_ATTEMPTS_TO_PRINT at 3, three not-ready checks each schedule a retry one
			// second later; the fourth call finds the count at 3, clears pending posts and throws
			// PRINTER_NOT_READY.
			if (attemptsToPrint < MAX_ATTEMPTS_TO_PRINT && !printer.isReady) {
				attemptsToPrint++
				runWrapPrinterCallDelayed(handler, printer, call, callback)
			} else if (attemptsToPrint == MAX_ATTEMPTS_TO_PRINT) {
				removeAllCallbacksFromHandler(handler)
				attemptsToPrint = 0
				throw PrinterException(PrinterError.PRINTER_NOT_READY.message)
			} else {
				removeAllCallbacksFromHandler(handler)
				attemptsToPrint = 0
				call.invoke()
			}
		} catch (e: Throwable) {
			// Any failure, including a missing callback, is logged and rethrown as a
			// PrinterException that carries only the message.
			Log.e(tag, e.message ?: "", e)
			throw PrinterException(e.message.orEmpty())
		}
	}

}
