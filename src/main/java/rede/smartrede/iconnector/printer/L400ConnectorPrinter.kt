/*
 * Sends print jobs to the device Printer and keeps RedeSdkState busy for each job. Every print
 * method goes through doPrint, which claims the busy state, checks paper and sets the speed, then
 * hands the command to PrinterHelper to wait for readiness. The connector is also the library's
 * PrinterCallback, so completion and errors reported later are passed on to the client
 * IPrinterCallback set through setPrinterCallback.
 */
package rede.smartrede.iconnector.printer

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.annotation.VisibleForTesting
import br.com.mibeza.printermodule.Printer
import br.com.mibeza.printermodule.PrinterCallback
import kotlinx.coroutines.runBlocking
import rede.smartrede.commons.callback.IPrinterCallback
import rede.smartrede.commons.contract.IConnectorPrinter
import rede.smartrede.commons.di.annotations.Inject
import rede.smartrede.commons.exception.PrinterError
import rede.smartrede.commons.exception.PrinterException
import rede.smartrede.commons.state.RedeSdkState

internal class L400ConnectorPrinter @Inject
constructor(
	private val printer: Printer,
	private val sdkState: RedeSdkState
) : IConnectorPrinter, PrinterCallback {

	@VisibleForTesting
	internal var printerCallback: IPrinterCallback? = null

	private val tag = L400ConnectorPrinter::class.java.simpleName

	override fun onComplete() = printerCallback?.onCompleted() ?: Unit

	// Library errors free the SDK state before the client is told, so a new print can start from
	// the client's onError.
	override fun onError(errorCode: Int, message: String?) {
		takeErrorMessage(message).apply {
			Log.e(tag, this)
			sdkState.setIdle()
			printerCallback?.onError(this)
		}
	}

	@VisibleForTesting
	internal fun initPrinterHandler(): Handler = Handler(Looper.getMainLooper())

	override fun onRealLength(width: Double, height: Double) = Unit

	@VisibleForTesting
	internal fun checkPrinterHasPaperAndSetSpeed() {
		// A missing-paper condition is always thrown, so nothing further runs; doPrint reports
		// it to the client callback when one is set.
		if (!printer.hasPaper(this)) {
			PrinterError.PRINTER_OUT_OF_PAPER.message.apply {
				Log.e(tag, this)
				sdkState.setIdle()
				throw PrinterException(this)
			}
		}
		printer.setPrinterSpeed(PRINTER_SPEED, this)
	}

	@VisibleForTesting
	internal fun doPrint(command: () -> Unit): Unit =
		runBlocking {
			sdkState.tryIdleToBusy {
				try {
					checkPrinterHasPaperAndSetSpeed()
					PrinterHelper.wrapPrinterCall(printer, command, initPrinterHandler(), printerCallback)
				} catch (e: Throwable) {
					sdkState.setIdle()
					printerCallback?.onError(takeErrorMessage(e.message))
						?: throw e
				}
			}
		}.also { sdkState.setIdle() }

	// A null or empty message is replaced by DEFAULT_ERROR_MSG, so the client does not receive a
	// blank error.
	private fun takeErrorMessage(message: String?) =
		message.takeIf { it.isNullOrEmpty().not() } ?: DEFAULT_ERROR_MSG

	override fun printArrayTextWithAttributes(
		printContent: List<Pair<Array<String>, List<Map<String, Int>>>>
	) {
		// Each row is its own doPrint. With a callback set, a failing row is reported and later
		// rows still print; without one, the exception stops the remaining rows.
		printContent.forEach { pair ->
			doPrint {
				printer.printColumnsTextWithAttributes(pair.first, pair.second, this)
			}
		}
	}

	override fun printBarCode(content: String, align: Int, width: Int, height: Int, showContent: Boolean) =
		doPrint {
			printer.printBarCode(content, align, height, width, showContent, this)
		}

	override fun printBitmap(bitmap: Bitmap) =
		doPrint {
			printer.printBitmap(bitmap, this)
			printer.printWrapPaper(SPACE_AFTER_PRINT, this)
		}

	override fun printBitmapWithAttributes(bitmap: Bitmap, attributes: Map<String, Int>) =
		doPrint {
			printer.printBitmapWithAttributes(bitmap, attributes, this)
		}

	override fun printBlankLines(numberLines: Int) =
		doPrint {
			printer.printWrapPaper(numberLines, this)
		}

	override fun printQRCode(content: String, align: Int, size: Int) =
		doPrint {
			printer.printQRCode(content, align, size, this)
		}

	override fun setPrinterCallback(callback: IPrinterCallback) {
		printerCallback = callback
	}
}
