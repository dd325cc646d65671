/*
 * Callback contract through which the printer service reports each print job's outcome.
 */
package cielo.sdk.printer

interface PrinterServiceListener {
    fun onError(throwable: Throwable?)

    fun onPrintSuccess()

    fun onWithoutPaper()
}
