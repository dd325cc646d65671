/*
 * Wraps a PrinterService so callers can print text, columns, images, bar codes and QR codes with
 * their own PrinterListener. Each print call turns that listener into a PrinterServiceListener
 * adapter that forwards error, success and out-of-paper events one to one. All other arguments go
 * straight to the service. The service is either injected or built from the application context.
 */
package cielo.sdk.printer

import android.content.Context
import android.graphics.Bitmap
import cielo.sdk.order.PrinterListener
import cielo.sdk.printer.network.PrinterService

class PrinterManager(private val printerService: PrinterService) {

    /**
     * The service receives only the application context, never the context that was passed in.
     */
    constructor(
        context: Context
    ) : this(
        printerService = PrinterService(context.applicationContext)
    )

    /**
     * A new adapter is created for each print call, so each job reports to its own listener;
     * despite the name, nothing is stored.
     */
    private fun setPrinterServiceListener(printerListener: PrinterListener): PrinterServiceListener {
        return object : PrinterServiceListener {
            override fun onError(throwable: Throwable?) {
                printerListener.onError(throwable)
            }

            override fun onPrintSuccess() {
                printerListener.onPrintSuccess()
            }

            override fun onWithoutPaper() {
                printerListener.onWithoutPaper()
            }
        }
    }

    /**
     * barCodeWidth is a Boolean, not a size; it and the other bar code settings pass through
     * unchanged.
     */
    fun printBarCode(
        text: String,
        barCodeType: Int,
        barCodeAlignment: Int,
        barCodeHeight: Int,
        barCodeWidth: Boolean,
        printerListener: PrinterListener
    ) {
        printerService.printBarCode(
            text,
            barCodeType,
            barCodeAlignment,
            barCodeHeight,
            barCodeWidth,
            setPrinterServiceListener(printerListener)
        )
    }

    fun printImage(image: Bitmap, style: Map<String, Int>, printerListener: PrinterListener) {
        printerService.printImage(
            image,
            style,
            setPrinterServiceListener(printerListener)
        )
    }

    /**
     * Each column's text and its style map are passed as given, and their sizes are not compared
     * here.
     */
    fun printMultipleColumnText(stringArray: Array<String>, style: List<Map<String, Int>>, printerListener: PrinterListener) {
        printerService.printMultipleColumnText(
            stringArray,
            style,
            setPrinterServiceListener(printerListener)
        )
    }

    fun printQrCode(text: String, qrCodeSize: Int, correctionLevel: Int, printerListener: PrinterListener) {
        printerService.printQrCode(
            text,
            qrCodeSize,
            correctionLevel,
            setPrinterServiceListener(printerListener)
        )
    }

    fun printText(text: String, style: Map<String, Int>, printerListener: PrinterListener) {
        printerService.printText(
            text,
            style,
            setPrinterServiceListener(printerListener)
        )
    }

}
