/*
 * Room data access for the subMerchants table: one insert that returns the row id, and one query
 * that takes raw SQL and returns a cursor.
 */
package br.com.calnolio.selvetix.datacontainer.data.submerchant

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.RawQuery
import androidx.sqlite.db.SupportSQLiteQuery

@Dao
interface SubMerchantDao {

    /**
     * REPLACE means a row that clashes on the primary key or the unique registered identifier is
     * removed and the new one inserted.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(subMerchantEntity: SubMerchantEntity): Long

    @RawQuery
    fun getSubMerchantByQuery(query: SupportSQLiteQuery): Cursor

}
