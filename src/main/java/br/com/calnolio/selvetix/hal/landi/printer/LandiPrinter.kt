/*
 * Drives the device printer service for the HAL Printer contract. The printer and statistics
 * bindings are fetched lazily from deviceHelperProvider, and construction already uses the printer
 * to set the highest darkness. print checks the status, queues each buffer element as text or a
 * PNG image, feeds paper and rechecks the status before starting the job. It reports results
 * through PrintCallback, with device codes translated by handlePrinterError.
 */
package br.com.calnolio.selvetix.hal.landi.printer

import android.content.Context
import android.graphics.Bitmap
import android.os.RemoteException

import br.com.calnolio.selvetix.hal.api.printer.DarknessLevel
import br.com.calnolio.selvetix.hal.api.printer.PrintCallback
import br.com.calnolio.selvetix.hal.api.printer.Printer
import br.com.calnolio.selvetix.hal.api.printer.PrinterBuffer
import br.com.calnolio.selvetix.hal.api.printer.customize.CustomizedTextSize
import br.com.calnolio.selvetix.hal.api.printer.customize.PrinterCustomizedText
import br.com.calnolio.selvetix.hal.landi.helper.DeviceHelperComponent

import com.brirara.apiservice.aidl.printer.UPrinter
import com.brirara.apiservice.aidl.systemstatistics.USystemStatistics

import java.io.ByteArrayOutputStream

class LandiPrinter(properties: Map<String, Any>) : Printer(properties), DeviceHelperComponent {

    override val context: Context
        get() = properties["KEY_CONTEXT"] as Context

    /**
     * SYNCHRONIZED lazy makes concurrent first callers share one fetched binding. If the fetch
     * throws, the value stays uninitialized and the next access retries.
     */
    private val printerDelegate = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        deviceHelperProvider.get(context, UPrinter::class)
    }

    private val printer: UPrinter
        get() = printerDelegate.value as UPrinter

    private val statisticsDelegate = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        deviceHelperProvider.get(context, USystemStatistics::class)
    }

    private val statistics: USystemStatistics
        get() = statisticsDelegate.value as USystemStatistics

    /**
     * This forces the first printer fetch. Any Throwable is caught inside setPrinterDarkness, so
     * construction does not fail on it.
     */
    init {
        setPrinterDarkness(DarknessLevel.HIGH)
    }

    override fun getPrintWidth(): Int = MAX_PRINTER_WIDTH

    @Throws(RemoteException::class)
    override fun getTotalMillimetersPrinted(): Int {
        // The amount is truncated to Int, and a RemoteException from the statistics service
        // reaches the caller.
        return statistics.queryStatistic(7, 3).amount.toInt()
    }

    override fun getStepsToCut(): Int = -1

    override fun getStepsForMillimeter(): Int = -1

    override fun hasPrinterSupport(): Boolean = true

    private fun convertBitmapToByteArray(bitmap: Bitmap): ByteArray {
        ByteArrayOutputStream().apply {
            bitmap.compress(Bitmap.CompressFormat.PNG, BITMAP_MAX_QUALITY, this)
            return toByteArray()
        }
    }

    /**
     * The bitmap is narrowed to the printable width when needed, then compressed to lossless PNG
     * and queued as an image.
     */
    private fun handleBitmap(bitmap: Bitmap) {
        val customWidthBitmap = when {
            // The width is clamped and the height scaled with it, so wide images keep their
            // aspect: 760x200 becomes 380x100. Narrower bitmaps pass through unchanged.
            bitmap.width > MAX_PRINTER_WIDTH -> {
                // maxOf keeps the height at least one pixel. For example, a 1000x1 bitmap computes
                // 1*380/1000 = 0, which is raised to 1.
                Bitmap.createScaledBitmap(bitmap, MAX_PRINTER_WIDTH, maxOf(1, bitmap.height * MAX_PRINTER_WIDTH / bitmap.width), false)
            }
            else -> bitmap
        }

        printer.addImage(1, convertBitmapToByteArray(customWidthBitmap))
    }

    /**
     * LEFT, CENTER and RIGHT map to addText alignments 0, 1 and 2, and the font size is set just
     * before this text is queued.
     */
    private fun handleCustomizedText(text: PrinterCustomizedText) {
        val align = when (text.alignment) {
            br.com.calnolio.selvetix.hal.api.printer.customize.Alignment.LEFT -> 0
            br.com.calnolio.selvetix.hal.api.printer.customize.Alignment.CENTER -> 1
            br.com.calnolio.selvetix.hal.api.printer.customize.Alignment.RIGHT -> 2
        }

        when (text.textSize) {
            CustomizedTextSize.HUGE_10_COLUMNS -> setFontSizeToHuge()
            CustomizedTextSize.BIG_16_COLUMNS -> setFontSizeToBig()
            CustomizedTextSize.MEDIUM_32_COLUMNS -> setFontSizeToMedium()
            CustomizedTextSize.SMALL_48_COLUMNS -> setFontSizeToSmall()
        }

        printer.addText(align, text.text)
    }

    /**
     * Each font helper sets both size and scale, so no element inherits a scale left by the one
     * before.
     */
    private fun setFontSizeToDefault() {
        printer.setAscSize(6)
        printer.setAscScale(1)
    }

    private fun setFontSizeToBig() {
        printer.setAscSize(4)
        printer.setAscScale(2)
    }

    private fun setFontSizeToMedium() {
        printer.setAscSize(4)
        printer.setAscScale(1)
    }

    private fun setFontSizeToSmall() {
        printer.setAscSize(3)
        printer.setAscScale(4)
    }

    private fun setFontSizeToHuge() {
        printer.setAscSize(4)
        printer.setAscScale(9)
    }

    override fun print(printerBuffer: PrinterBuffer, printCallback: PrintCallback) {
        var errCode: Int = printer.status
        if (printer.status != 0) {
            printCallback.onError(handlePrinterError(errCode))
            return
        }

        printer.setHzSize(MIN_GRAY_SCALE)
        printer.setHzScale(MEDIUM_GRAY_SCALE)

        printerBuffer.getBuffer().forEach {
            when (it) {
                is String -> {
                    // Plain strings reset to the default font and use alignment 0, so a preceding
                    // customized size does not carry over.
                    setFontSizeToDefault()
                    printer.addText(0, it)
                }
                is PrinterCustomizedText -> handleCustomizedText(it)
                is Bitmap -> handleBitmap(it)
                else -> {
                    // An element that is not a String, PrinterCustomizedText or Bitmap reports -51
                    // and leaves print before the feed and the start.
                    printCallback.onError(-51)
                    return
                }
            }
        }

        // A step of -1 selects the 100-pixel default, and any other value goes to feedPix
        // unchanged.
        if (printerBuffer.step != -1) {
            printer.feedPix(printerBuffer.step)
        } else printer.feedPix(DEFAULT_PRINTER_STEP_PX)

        errCode = printer.status
        if (printer.status != 0) {
            printCallback.onError(handlePrinterError(errCode))
            return
        }

        // The outcome arrives through the finish or error callback rather than through the return
        // of print.
        printer.startPrint {
            finish {
                printCallback.onSuccess()
            }
            error { errorCode ->
                printCallback.onError(handlePrinterError(errorCode))
            }
        }
    }

    /**
     * HIGH, MEDIUM and LOW map to gray levels 10, 5 and 1. The method returns 0 on success and -1
     * on any Throwable, including a failure to obtain the printer.
     */
    override fun setPrinterDarkness(darkness: DarknessLevel): Int {
        try {
            when (darkness) {
                DarknessLevel.HIGH -> printer.setPrnGray(MAX_GRAY_SCALE)
                DarknessLevel.MEDIUM -> printer.setPrnGray(MEDIUM_GRAY_SCALE)
                DarknessLevel.LOW -> printer.setPrnGray(MIN_GRAY_SCALE)
            }
        } catch (t: Throwable) {
            return -1
        }

        return 0
    }

    // Maps the device printer status codes to the HAL printer error codes.
    internal fun handlePrinterError(errorCode: Int): Int = when (errorCode) {
        225 -> -54
        227 -> -54
        238 -> -58
        240 -> -53
        243 -> -57
        244 -> -53
        245 -> -56
        247 -> -55
        40961 -> -50
        40962 -> -56
        else -> -52
    }

    companion object {
        private const val MAX_PRINTER_WIDTH = 380
        private const val DEFAULT_PRINTER_STEP_PX = 100
        private const val BITMAP_MAX_QUALITY = 100
        private const val MIN_GRAY_SCALE = 1
        private const val MEDIUM_GRAY_SCALE = 5
        private const val MAX_GRAY_SCALE = 10
    }
}
