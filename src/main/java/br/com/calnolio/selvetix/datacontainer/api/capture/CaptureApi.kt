/*
 * Declares reading and saving capture requests and listing approved transactions still awaiting
 * capture.
 */
package br.com.calnolio.selvetix.datacontainer.api.capture

interface CaptureApi {

    fun getCapture(transactionId: Long): CaptureRequest?

    fun getNotCapturedApprovedTransactions(): List<TransactionToCapture>

    fun saveCapture(captureRequest: CaptureRequest): Long
    
}
