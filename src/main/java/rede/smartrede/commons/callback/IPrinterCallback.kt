/*
 * Signals that a print job finished, or failed with a message.
 */
package rede.smartrede.commons.callback

interface IPrinterCallback {
    fun onCompleted()
    fun onError(message: String)
}
