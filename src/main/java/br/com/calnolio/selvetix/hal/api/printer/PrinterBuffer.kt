package br.com.calnolio.selvetix.hal.api.printer

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import br.com.calnolio.selvetix.hal.api.printer.customize.PrinterCustomizedText

/**
 * Printer Buffer
 */
class PrinterBuffer(
        private var buffer: MutableList<Any> = mutableListOf(),
        var step: Int = NO_PRINTER_STEP) : Parcelable {

    /**
     * Returns the live list, so changes made by callers alter what is printed and parcelled.
     */
    fun getBuffer(): MutableList<Any> {
        return buffer
    }

    /**
     * Adds a image to be printed
     *
     * @param image image to be added
     */
    fun addImage(image: Bitmap) {
        buffer.add(image)
    }

    /**
     * Adds a text line to internal buffer
     *
     * @param line text to be added
     */
    fun addLine(line: String) {
        buffer.add(line)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Read from parcel
     *
     * @param in [Parcel]
     */
    constructor(`in`: Parcel) : this() {
        readFromParcel(`in`)
    }

    /**
     * Read parcel data
     *
     * @param src [Parcel]
     */
    fun readFromParcel(src: Parcel) {
        // Replaces the list instead of appending, so any earlier content is dropped.
        buffer = ArrayList()
        // Must read in the order writeToParcel writes: the list first, then step.
        src.readList(buffer, Any::class.java.classLoader)
        step = src.readInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes a copy of the list. Every element must be a type that Parcel.writeList accepts,
        // otherwise this throws.
        dest.writeList(buffer.toList())
        dest.writeInt(step)
    }

    /**
     * Add a text line with custom format
     *
     * @param value text to be added
     */
    fun addLine(value: PrinterCustomizedText) {
        buffer.add(value)
    }

    companion object {
        /**
         * No printer step - is mean no cut or a step
         */
        const val NO_PRINTER_STEP = -1

        @JvmField
        val CREATOR: Parcelable.Creator<PrinterBuffer> = object : Parcelable.Creator<PrinterBuffer> {
            override fun createFromParcel(source: Parcel): PrinterBuffer {
                return PrinterBuffer(source)
            }

            override fun newArray(size: Int): Array<PrinterBuffer?> {
                return arrayOfNulls(size)
            }
        }
    }
}
