/*
 * Wraps the TransactionRepository from the SDK's Koin container behind lookup methods that return
 * mutable lists or a single nullable transaction. The key-based lookups all go through
 * findTransactionByFilter with a one-entry filter map and keep only the first match.
 */
package stone.database.transaction

import android.content.Context
import android.os.RemoteException
import kotlin.collections.mapOf
import stone.application.StoneStart
import stone.repository.transaction.TransactionRepository

class TransactionDAO(context: Context) {
    private var repository: TransactionRepository

    /**
     * The repository is resolved when the object is constructed, so StoneStart's Koin starter must
     * already be initialised at that point. The context argument is not read.
     */
    init {
        this.repository = StoneStart.sdkKoinStarter.get().get<TransactionRepository>()
    }

    /**
     * Returns null on no match. With several matches it returns index 0, so which one is returned
     * depends on the order the repository uses.
     */
    private fun getSingleTransactionObject(
        filters: Map<String, String>
    ) = findTransactionByFilter(filters).let {
        if (it.isEmpty()) null
        else it[0]
    }

    fun findTransactionByFilter(filters: Map<String, String>): MutableList<TransactionObject> {
        return repository.findTransactionByFilter(filters).toMutableList()
    }

    /**
     * The filter keys "atk", "authorization_code" and "itk" are passed to the repository unchanged
     * as strings.
     */
    fun findTransactionWithAtk(atk: String) =
        getSingleTransactionObject(mapOf("atk" to atk))

    fun findTransactionWithAuthorizationCode(authorizationCode: String) =
        getSingleTransactionObject(mapOf("authorization_code" to authorizationCode))


    fun findTransactionWithId(transactionId: Int): TransactionObject? {
        return repository.findTransactionById(transactionId)
    }

    fun findTransactionWithInitiatorTransactionKey(initiatorTransactionKey: String) =
        getSingleTransactionObject(mapOf("itk" to initiatorTransactionKey))


    fun getAllTransactions(): MutableList<TransactionObject> {
        return repository.getAllTransactions().toMutableList()
    }

    fun getAllTransactionsOrderByIdDesc(): MutableList<TransactionObject> {
        return repository.getAllTransactionsOrderByIdDesc().toMutableList()
    }

    /**
     * The RemoteException declaration is kept so that Java callers must handle it.
     */
    @Throws(RemoteException::class)
    fun getLastTransactionId(): Int {
        return repository.getLastTransactionId()
    }
}
