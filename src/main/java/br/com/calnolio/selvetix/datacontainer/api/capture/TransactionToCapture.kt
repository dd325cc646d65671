/*
 * Describes an approved, not yet captured transaction; only iccRelatedData may be null.
 */
package br.com.calnolio.selvetix.datacontainer.api.capture

data class TransactionToCapture(
        val transactionId: Long,
        val itk: String,
        val amountAuthorized: String,
        val atk: String,
        val iccRelatedData: String?
)
