/*
 * Contract for the terminal printer, which accepts bitmaps, attributed text rows, barcodes, QR
 * codes and blank lines. None of the print calls returns a result, so completion and errors arrive
 * only through the IPrinterCallback set by setPrinterCallback.
 */
package rede.smartrede.commons.contract

import android.graphics.Bitmap
import rede.smartrede.commons.callback.IPrinterCallback

interface IConnectorPrinter {
    fun setPrinterCallback(callback: IPrinterCallback)
    fun printBitmap(bitmap: Bitmap)
    fun printBitmapWithAttributes(bitmap: Bitmap, attributes: Map<String, Int>)
    fun printArrayTextWithAttributes(data: List<Pair<Array<String>, List<Map<String, Int>>>>)
    fun printBarCode(data: String, barcodeType: Int, width: Int, height: Int, showText: Boolean)
    fun printQRCode(data: String, alignment: Int, errorLevel: Int)
    fun printBlankLines(numLines: Int)
}
