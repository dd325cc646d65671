/*
 * Declares Room access to the reversal_requirements table. It inserts a row and returns its
 * generated row id, and it reads rows as raw Cursors, either by transaction id or by a query the
 * caller builds.
 */
package br.com.calnolio.selvetix.datacontainer.data.reversal

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery

@Dao
interface ReversalRequiredDao {

    @Insert
    fun insert(
        reversalRequired: ReversalRequiredEntity
    ): Long

    /**
     * The transaction id column has a unique index, so this cursor holds at most one row.
     */
    @Query("SELECT * FROM reversal_requirements WHERE reversal_required_transaction_id = :transactionId")
    fun getReversalRequiredByTransactionId(
        transactionId: Long
    ): Cursor

    @RawQuery
    fun getRequiredReversalByQuery(
        query: SupportSQLiteQuery
    ): Cursor
}
