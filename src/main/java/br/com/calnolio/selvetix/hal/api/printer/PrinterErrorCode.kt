/*
 * Negative codes from -50 to -58, one per printer failure kind, distinct from Printer's success
 * flag 0 and failure flag -1.
 */
package br.com.calnolio.selvetix.hal.api.printer

object PrinterErrorCode {
    const val PRINTER_INIT_ERROR = -50
    const val PRINTER_UNSUPPORTED_FORMAT = -51
    const val PRINTER_PRINT_ERROR = -52
    const val PRINTER_OUT_OF_PAPER = -53
    const val PRINTER_LOW_ENERGY = -54
    const val PRINTER_BUSY = -55
    const val PRINTER_INVALID_DATA = -56
    const val PRINTER_OVERHEATING = -57
    const val PRINTER_PAPER_JAM = -58
}
