package br.com.calnolio.selvetix.datacontainer.data.authorization

import android.database.Cursor

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Transaction
import androidx.sqlite.db.SupportSQLiteQuery

import br.com.calnolio.selvetix.datacontainer.data.transaction.CardEntity
import br.com.calnolio.selvetix.datacontainer.data.transaction.TransactionDao
import br.com.calnolio.selvetix.datacontainer.data.transaction.TransactionEntity
import br.com.calnolio.selvetix.datacontainer.data.transaction.cursorToTransactionMapper

/**
 * Authorization DAO.
 */
@Dao
interface AuthorizationDao {

    /**
     * Inserts an authorization into database.
     *
     * @param authorization The desired authorization to be inserted.
     *
     * @return A generated id for the authorization inserted.
     */
    @Insert
    fun insert(authorization: AuthorizationEntity): Long

    /**
     * Inserts an authorization into database and also update transaction card balance data
     * info.
     *
     * @param authorization The desired authorization to be inserted.
     * @param cardBalance Card balance value.
     *
     * @return A generated id for the authorization inserted.
     */
    @Transaction
    fun insertWithCardBalance(
        transactionDao: TransactionDao,
        authorization: AuthorizationEntity,
        cardBalance: String
    ): Long {
        val id = insert(authorization)

        val transaction: TransactionEntity = transactionDao.getTransactionById(authorization.transactionId)
            .use { it.moveToFirst(); cursorToTransactionMapper(it) }

        val card: CardEntity = transaction.card.copy(accountBalance = cardBalance)
        transactionDao.updateTransaction(transaction.copy(card = card))

        return id
    }

    /**
     * Queries authorization from responsible transaction id.
     *
     * @param transactionId The responsible transaction id to authorization.
     *
     * @return A cursor to authorization found.
     */
    @Query("SELECT * FROM authorizations WHERE authorization_transaction_id = :transactionId")
    fun getAuthorizationByTransactionId(transactionId: Long) : Cursor

    /**
     * Queries authorization from its atk.
     *
     * @param atk The desired authorization atk to query.
     *
     * @return A cursor to authorization found.
     */
    @Query("SELECT * FROM authorizations WHERE authorization_atk = :atk")
    fun getAuthorizationByAtk(atk: String) : Cursor

    /**
     * Queries authorization from given simple query.
     *
     * @param query A given simple query representation.
     *
     * @return A cursor to authorization found.
     */
    @RawQuery
    fun getAuthorizationByQuery(query: SupportSQLiteQuery): Cursor
}
