/*
 * Reads the full_receipt view through Room as raw Cursors: all rows, the rows for one stone id, or
 * a query built by the caller.
 */
package br.com.calnolio.selvetix.datacontainer.data.fullreceipt

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery

@Dao
interface FullReceiptDao {
    @Query("SELECT * FROM full_receipt")
    fun getFullReceipt(): Cursor

    /**
     * receiptId is compared with the stone id column, not with full_receipt_id.
     */
    @Query("SELECT * FROM full_receipt WHERE full_receipt_stone_id = :receiptId")
    fun getFullReceiptById(receiptId: Long): Cursor

    @RawQuery
    fun getFullReceiptByQuery(query: SupportSQLiteQuery): Cursor
}
