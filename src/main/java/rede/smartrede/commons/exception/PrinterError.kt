package rede.smartrede.commons.exception

/**
 * Printer conditions the SDK reports, with the message given to the caller.
 */
enum class PrinterError(val message: String) {
    PRINTER_OUT_OF_PAPER("Printer is out of paper"),
    PRINTER_CALLBACK_NOT_SET("Printer callback was not set"),
    PRINTER_NOT_READY("Printer is not ready")
}
