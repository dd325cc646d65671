/*
 * Declares the Room access for reversal requests: inserting one row and reading rows back as raw
 * cursors, either by transaction id or by any prebuilt query.
 */
package br.com.calnolio.selvetix.datacontainer.data.reversal

import android.database.Cursor

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery

@Dao
interface ReversalRequestDao {

    /**
     * Returns the row id Room assigns to the new row.
     */
    @Insert
    fun insert(reversalRequest: ReversalRequestEntity): Long

    @Query(
            value = "SELECT * " +
                    "FROM reversal_requests " +
                    "WHERE reversal_request_transaction_id = :transactionId"
    )
    fun getReversalRequestByTransactionId(transactionId: Long): Cursor

    @RawQuery
    fun getReversalRequestByQuery(query: SupportSQLiteQuery): Cursor
}
