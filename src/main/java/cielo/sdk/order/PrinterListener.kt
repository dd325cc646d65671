package cielo.sdk.order

/**
 * Listener responsible for printing the receipts
 */
interface PrinterListener {

    /**
     * Callback method for receiving the success
     */
    fun onPrintSuccess()

    /**
     * Callback method for receiving the lack of paper
     */
    fun onWithoutPaper()

    /**
     * Callback method for receiving the print error
     */
    fun onError(throwable: Throwable?)
}
