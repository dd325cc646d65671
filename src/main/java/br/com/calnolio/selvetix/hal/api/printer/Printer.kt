package br.com.calnolio.selvetix.hal.api.printer

import android.content.Context
import android.graphics.Bitmap
import android.os.RemoteException

/**
 * Interface to be implemented by agent or plugins.
 * On implementation constructor should be passed the following property: KEY_CONTEXT the Android context.
 */
abstract class Printer {

    val properties: Map<String, Any>

    /**
     * Printer default constructor.
     *
     * @param properties provided property bundle
     */
    constructor(properties: Map<String, Any>) {
        this.properties = properties
    }

    companion object {
        const val SUCCESS_FLAG = 0
        const val FAILURE_FLAG = -1
        private const val DEFAULT_PRINT_WIDTH = 384
    }

    /**
     * Verifies is the current device has printer support
     *
     * @return has support or not
     */
    abstract fun hasPrinterSupport(): Boolean

    /**
     * Prints the provided buffer
     *
     * @param printerBuffer the image or string to be printed as an image
     * @param printCallback callback to notify print status
     */
    abstract fun print(printerBuffer: PrinterBuffer, printCallback: PrintCallback)

    /**
     * Prints the provided buffer and increment pixel size storage
     *
     * @param printerBuffer the image or string to be printed as an image
     * @param printCallback callback to notify print status
     *
     */
    fun printSavingPixelSize(printerBuffer: PrinterBuffer, printCallback: PrintCallback) {

        // Only bitmap heights are counted, and text entries add nothing. For example, bitmaps of
        // 100 and 250 rows add 350.
        var currentPixelSize = 0
        printerBuffer.getBuffer().forEach {
            if (it is Bitmap) {
                currentPixelSize += it.height
            }
        }

        // KEY_CONTEXT must hold a Context or the cast throws. The total is stored before print
        // runs, so it grows even if printing later fails.
        PrintPixelStorage(properties["KEY_CONTEXT"] as Context)
            .incrementPixelSizeStorage(currentPixelSize)

        print(printerBuffer, printCallback)
    }

    /**
     * Sets the printer dark level to the provided level
     *
     * @param darkness darkness level of printing
     *
     * @return the flag demonstrating the success or fail of the operation
     */
    open fun setPrinterDarkness(darkness: DarknessLevel): Int {
        // Same value as FAILURE_FLAG, so darkness reports failure unless a subclass overrides
        // this.
        return -1
    }

    /**
     * Resets the stored total of printed pixels.
     *
     * @return 0
     */
    open fun resetTotalMillimeterPrinted(): Int {
        // Zeroes the same file that printSavingPixelSize increments. Write errors are swallowed,
        // so this returns 0 either way.
        PrintPixelStorage(properties["KEY_CONTEXT"] as Context).writePixelStorage(0)
        return 0
    }

    /**
     * Retrieves the maximum width supported by the printer.
     *
     * @return the printer supported width
     */
    open fun getPrintWidth(): Int {
        return DEFAULT_PRINT_WIDTH
    }

    /**
     * Retrieves the number of the total millimeters printed by the device or throws a RemoteException
     * in case of an issue connecting with the printing service.
     *
     * @return the number of the total millimeters printed by the device
     */
    @Throws(RemoteException::class)
    open fun getTotalMillimetersPrinted(): Int {
        val context = properties["KEY_CONTEXT"] as Context
        // Returns the stored bitmap-row total as is; no steps-per-millimeter conversion is applied
        // here.
        return PrintPixelStorage(context)
            .readPixelStorage()
    }

    /**
     * Retrieves the steps for millimeter.
     *
     * @return the steps for millimeter
     */
    abstract fun getStepsForMillimeter(): Int

    /**
     * Retrieves the automatic cut steps.
     *
     * @return automatic cut steps
     */
    abstract fun getStepsToCut(): Int

}
