package br.com.calnolio.payment.domain.interfaces

/**
 * Print outcome; errorCode is the printer category of a -5 (printer) result.
 */
interface PrintCallback {
    fun onSuccess()

    fun onError(errorCode: Int)
}
