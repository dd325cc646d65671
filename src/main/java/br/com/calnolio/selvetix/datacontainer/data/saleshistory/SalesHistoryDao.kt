/*
 * Reads sales_history_view as raw Cursors. It can return the whole view, the row with one
 * sales_history_id, or the result of any query the caller builds and runs through Room's raw-query
 * support.
 */
package br.com.calnolio.selvetix.datacontainer.data.saleshistory

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Query
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery

@Dao
interface SalesHistoryDao {

    @Query("SELECT * FROM sales_history_view")
    fun getSalesHistory(): Cursor

    @Query("SELECT * FROM sales_history_view WHERE sales_history_id = :salesHistoryId")
    fun getSalesHistoryById(
        salesHistoryId: Long
    ): Cursor

    @RawQuery
    fun getSalesHistoryByQuery(
        query: SupportSQLiteQuery
    ): Cursor

}
