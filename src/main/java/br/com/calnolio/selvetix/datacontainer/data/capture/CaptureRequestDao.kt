/*
 * Room access to capture_requests. Writes go through insert. Reads return raw Cursors, so callers
 * (the content provider) close them.
 */
package br.com.calnolio.selvetix.datacontainer.data.capture

import android.database.Cursor

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery

@Dao
interface CaptureRequestDao {

    /**
     * Returns the new row id, or throws if the transaction already has a capture request, because
     * of the unique index.
     */
    @Insert
    fun insert(captureRequest: CaptureRequestEntity): Long

    /**
     * The SQL comes from the caller, so the cursor's columns depend on the given projection.
     */
    @RawQuery
    fun getCaptureRequestByQuery(query: SupportSQLiteQuery): Cursor

    /**
     * The inner join keeps only transactions that have an authorization. The left join keeps those
     * with no capture request, leaving the ICC column null.
     */
    @Query("SELECT transaction_id, transaction_itk, authorization_atk, authorization_amount_authorized, capture_request_icc_related_data " +
            "FROM transactions " +
            "JOIN authorizations ON transaction_id = authorization_transaction_id " +
            "LEFT JOIN capture_requests ON transaction_id = capture_request_transaction_id " +
            "WHERE transaction_is_captured = 0 AND transaction_status = 'APPROVED'")
    fun getPendingCaptures(): Cursor

    @Query("SELECT * FROM capture_requests WHERE capture_request_transaction_id = :transactionId")
    fun getCaptureRequestByTransactionId(transactionId: Long): Cursor
}
