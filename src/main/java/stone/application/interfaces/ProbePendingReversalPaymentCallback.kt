/*
 * Single-method callback handed a TransactionObject once its status is updated.
 */
package stone.application.interfaces

import stone.database.transaction.TransactionObject

interface ProbePendingReversalPaymentCallback {
    fun onTransactionStatusUpdated(transactionObject: TransactionObject)
}
