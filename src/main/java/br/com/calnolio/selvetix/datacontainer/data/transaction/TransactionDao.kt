/*
 * Room DAO over the transactions table. Reads return raw Cursors for callers to iterate, and
 * writes take a TransactionEntity.
 */
package br.com.calnolio.selvetix.datacontainer.data.transaction

import android.database.Cursor

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteQuery

@Dao
interface TransactionDao {
    @Query("SELECT * FROM transactions")
    fun getTransactions(): Cursor

    /**
     * Runs the caller-built query as given, with no compile-time check of its SQL.
     */
    @RawQuery
    fun getTransactionsByQuery(query: SupportSQLiteQuery): Cursor

    /**
     * The cursor is empty when no row has that id.
     */
    @Query("SELECT * FROM transactions WHERE transaction_id = :transactionId LIMIT 1")
    fun getTransactionById(transactionId: Long): Cursor

    @Update
    fun updateTransaction(transaction: TransactionEntity)

    /**
     * Returns the row id of the new record.
     */
    @Insert
    fun insert(transactionEntity: TransactionEntity): Long

    /**
     * Matches the row by primary key and returns the count removed, 0 if none matched.
     */
    @Delete
    fun delete(transactionEntity: TransactionEntity): Int
}
