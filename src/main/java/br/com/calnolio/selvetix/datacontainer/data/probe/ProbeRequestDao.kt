/*
 * Room DAO that inserts probe requests and returns a transaction's probe requests as a raw Cursor.
 */
package br.com.calnolio.selvetix.datacontainer.data.probe

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface ProbeRequestDao {

    @Insert
    fun insert(probeRequest: ProbeRequestEntity): Long

    /**
     * The returned Cursor belongs to the caller, who must close it; its rows can be read with
     * cursorToProbeRequestEntityMapper.
     */
    @Query("SELECT * FROM probe_requests WHERE probe_request_transaction_id = :transactionId")
    fun getProbeRequestByTransactionId(transactionId: Long): Cursor
}
