package br.com.calnolio.selvetix.hal.api.printer

/**
 * Print outcome; errorCode is one of [PrinterErrorCode].
 */
interface PrintCallback {
    fun onSuccess()

    fun onError(errorCode: Int)
}
