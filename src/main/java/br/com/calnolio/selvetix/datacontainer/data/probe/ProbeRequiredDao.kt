/*
 * Room data access for probe_requirements: one insert, and two reads that hand back raw cursors
 * for the caller to close.
 */
package br.com.calnolio.selvetix.datacontainer.data.probe

import android.database.Cursor

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery

/**
 * Handle the access to the probe_requirements table
 */
@Dao
interface ProbeRequiredDao {

    @Insert
    fun insert(probeRequired: ProbeRequiredEntity): Long

    /**
     * The unique index on this column means the cursor holds at most one row.
     */
    @Query("SELECT * FROM probe_requirements WHERE probe_required_transaction_id = :transactionId")
    fun getProbeRequiredByTransactionId(transactionId: Long): Cursor

    @RawQuery
    fun getRequiredProbeByQuery(query: SupportSQLiteQuery): Cursor
}
