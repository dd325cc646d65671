/*
 * Room data-access interface for the cancellations table that offers a plain insert, lookups
 * returning raw cursors, and a transactional insert that also rewrites the card balance stored on
 * the related transaction. The balance path reads through the AuthorizationDao and TransactionDao
 * the caller passes in. It follows the cancellation's atk to its authorization and then to that
 * authorization's transaction, so those rows must already exist.
 */
package br.com.calnolio.selvetix.datacontainer.data.cancellation

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Transaction
import androidx.sqlite.db.SupportSQLiteQuery
import br.com.calnolio.selvetix.datacontainer.data.authorization.AuthorizationDao
import br.com.calnolio.selvetix.datacontainer.data.authorization.AuthorizationEntity
import br.com.calnolio.selvetix.datacontainer.data.authorization.cursorToAuthorizationMapper
import br.com.calnolio.selvetix.datacontainer.data.transaction.CardEntity
import br.com.calnolio.selvetix.datacontainer.data.transaction.TransactionDao
import br.com.calnolio.selvetix.datacontainer.data.transaction.TransactionEntity
import br.com.calnolio.selvetix.datacontainer.data.transaction.cursorToTransactionMapper
import kotlin.io.use

@Dao
interface CancellationDao {

    @Insert
    fun insert(cancellationEntity: CancellationEntity): Long

    /**
     * Room runs this default method inside one database transaction, so if any step below throws,
     * the inserted cancellation is rolled back as well.
     */
    @Transaction
    fun insertWithCardBalance(
        authorizationDao: AuthorizationDao,
        transactionDao: TransactionDao,
        cancellation: CancellationEntity,
        cardBalance: String
    ): Long {
        val cancellationId = insert(cancellation)

        // The cancellation's atk links it to its authorization; use closes the cursor, and a null
        // or empty cursor leaves the list empty.
        val authorizationCursor = authorizationDao.getAuthorizationByAtk(cancellation.atk)
        val authorizations = ArrayList<AuthorizationEntity>()
        authorizationCursor.use {
            if (it != null && it.moveToFirst()) {
                while (!it.isAfterLast) {
                    authorizations.add(cursorToAuthorizationMapper(it))
                    it.moveToNext()
                }
            }
        }

        // Only the first matching authorization is used; first() throws NoSuchElementException
        // when no authorization has this atk, which ends the transaction.
        val transactionCursor = transactionDao.getTransactionById(authorizations.first().transactionId)
        val transactions = ArrayList<TransactionEntity>()
        transactionCursor.use {
            if (it != null && it.moveToFirst()) {
                while (!it.isAfterLast) {
                    transactions.add(cursorToTransactionMapper(it))
                    it.moveToNext()
                }
            }
        }

        // Both data classes are copied so only the card's accountBalance changes; for example, a
        // balance of "150.00" replaces the old value while every other transaction column is
        // written back unchanged.
        val transactionWithNewBalance = transactions.first().copy(card = transactions.first().card.copy(accountBalance = cardBalance))
        transactionDao.updateTransaction(transactionWithNewBalance)

        return cancellationId
    }

    /**
     * Joins each cancellation to its authorization by atk and to the transaction whose rowid that
     * authorization points at, so the cursor carries columns from all three tables.
     */
    @Query("SELECT * FROM cancellations JOIN authorizations ON authorization_atk = cancellation_atk JOIN transactions ON transactions.rowid = authorization_transaction_id WHERE cancellation_atk = authorization_atk AND authorization_transaction_id =:transactionId")
    fun getCancellationsByTransactionId(transactionId: Long): Cursor

    /**
     * Runs a caller-built SQL statement, which Room cannot check at compile time.
     */
    @RawQuery
    fun getCancellationByQuery(query: SupportSQLiteQuery): Cursor

    @Query("SELECT * FROM cancellations WHERE cancellation_atk =:atk")
    fun getCancellationsByAtk(atk: String): Cursor
}
