/*
 * Room data-access interface for error_informations rows: inserts one entity and runs caller-built
 * raw queries that return cursors.
 */
package br.com.calnolio.selvetix.datacontainer.data.errorinformation

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery

@Dao
interface ErrorInformationDao {

    @Insert
    fun insert(errorsEntity: ErrorInformationEntity): Long

    /**
     * The query is assembled outside Room, so Room cannot check it at compile time, and the caller
     * owns and must close the returned Cursor.
     */
    @RawQuery
    fun getErrorsByQuery(query: SupportSQLiteQuery): Cursor
}
