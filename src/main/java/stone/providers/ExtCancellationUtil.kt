/*
 * Tells a cancellation provider whether the transaction is already stored locally, looking it up
 * by acquirer key first and by initiator key otherwise.
 */
package stone.providers

import stone.database.transaction.TransactionDAO
import stone.database.transaction.TransactionObject

fun CancellationProvider.isTransactionInDatabase(transactionObject: TransactionObject):
        Boolean {
    var isTransactionInDatabase = false
    // When the acquirer key is non-null, let returns Unit, so the initiator-key lookup never runs,
    // even if nothing was found. With both keys null, the result is false.
    transactionObject.acquirerTransactionKey?.let { atk ->

        isTransactionInDatabase = TransactionDAO(context).findTransactionWithAtk(atk) != null
    } ?: kotlin.run {
        transactionObject.initiatorTransactionKey?.let { itk ->

            isTransactionInDatabase =
                TransactionDAO(context).findTransactionWithInitiatorTransactionKey(itk) != null
        }
    }
    return isTransactionInDatabase
}
