package br.com.calnolio.payment.domain.datamodel

import android.graphics.Bitmap
import br.com.calnolio.payment.domain.interfaces.CustomizedTextInterface

/**
 * Lines (text, customized text) and images to print in one pass, in the order added. A step of -1
 * leaves the paper feed to the printer.
 */
class PrinterBuffer(
    val buffer: MutableList<Any> = mutableListOf(),
    var step: Int = -1
) {
    fun addImage(image: Bitmap) {
        buffer.add(image)
    }

    fun addLine(line: String) {
        buffer.add(line)
    }

    fun addLine(line: CustomizedTextInterface) {
        buffer.add(line)
    }
}
