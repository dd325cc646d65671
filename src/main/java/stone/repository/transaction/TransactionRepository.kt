/*
 * Declares the persistence contract for payment transactions: filtered and full lookups, creation
 * and update, the authorize, probe, reversal and cancel transitions, probe and reversal retry
 * counts, and instant payment records keyed by a Long id.
 */
package stone.repository.transaction

import android.os.RemoteException
import br.com.calnolio.selvetix.datacontainer.api.transaction.InstantPaymentTransactionQuery
import stone.database.transaction.InstantPaymentObject
import stone.database.transaction.TransactionObject

interface TransactionRepository {

    fun findTransactionByFilter(filters: Map<String, String>): List<TransactionObject>

    fun getCandidateTransactionsToCancel(): List<TransactionObject>

    fun authorize(transactionObject: TransactionObject)

    fun probeRequest(transactionObject: TransactionObject)

    fun update(transactionObject: TransactionObject)

    /**
     * Returns the new transaction's id as an Int; TransactionRepositoryImpl saves any sub-merchant
     * data before the transaction itself.
     */
    fun create(transactionObject: TransactionObject): Int

    @Throws(RemoteException::class)
    fun getLastTransactionId(): Int

    fun findTransactionById(idFromBase: Int): TransactionObject?

    fun getProbeTryCount(transaction: TransactionObject): Int

    /**
     * TransactionRepositoryImpl writes a probe-required record only when none is persisted yet for
     * the transaction's idFromBase; createReversalRequiredIfNotExist does the same for
     * reversal-required records.
     */
    fun createProbeRequiredIfNotExist(transactionObject: TransactionObject)

    fun reversalRequest(transactionObject: TransactionObject)

    fun getReversionTryCount(transactionObject: TransactionObject): Int

    fun createReversalRequiredIfNotExist(transactionObject: TransactionObject)

    fun cancel(transactionObject: TransactionObject)

    fun getAllTransactions(): List<TransactionObject>

    @Throws(RemoteException::class)
    fun getPendingInstantPaymentTransaction(itk: String): InstantPaymentTransactionQuery?

    fun getAllTransactionsOrderByIdDesc(): List<TransactionObject>

    fun createInstantPayment(instantPaymentObject: InstantPaymentObject): Long

    fun updateInstantPayment(id: Long, instantPaymentObject: InstantPaymentObject): Boolean
}
