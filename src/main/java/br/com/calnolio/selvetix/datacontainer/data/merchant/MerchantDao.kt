/*
 * Room DAO for the merchants table, matched by merchant_stone_code, returning raw Cursors for
 * reads and affected row counts for deletes. insertOrUpdate reads matching rows through
 * getMerchant, maps them with cursorToMerchantMapper, then either inserts the entity or updates it
 * under the stored id.
 */
package br.com.calnolio.selvetix.datacontainer.data.merchant

import android.database.Cursor

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface MerchantDao {

    @Query("SELECT * FROM merchants WHERE merchant_stone_code = :stoneCode")
    fun getMerchant(stoneCode: String): Cursor

    @Query("SELECT * FROM merchants")
    fun getAllMerchant(): Cursor

    @Query("DELETE FROM merchants WHERE merchant_stone_code = :stoneCode")
    fun deleteByStoneCode(stoneCode: String): Int

    @Query("DELETE FROM merchants")
    fun deleteAll(): Int

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(merchantEntity: MerchantEntity): Long

    @Update(onConflict = OnConflictStrategy.IGNORE)
    fun update(merchantEntity: MerchantEntity)

    // Updates the stored merchant with the same stone code, or inserts it when none exists.
    fun insertOrUpdate(merchantEntity: MerchantEntity): Long {
        val cursor = this.getMerchant(merchantEntity.stoneCode)
        // use closes the cursor once its rows are copied into an immutable list.
        val currentList = cursor.use {
            val list = mutableListOf<MerchantEntity>()
            if (cursor?.moveToFirst() == true)
                while (!cursor.isAfterLast) {
                    list.add(cursorToMerchantMapper(cursor))
                    cursor.moveToNext()
                }
            list.toList()
        }

        return if (currentList.isEmpty()) {
            this.insert(merchantEntity)
        } else {

            // A matching row whose id is null yields -1, the same value insert returns when IGNORE
            // skips a conflicting row.
            val id = currentList.first().id ?: return -1

            this.update(merchantEntity.copy(id = id))
            id
        }

    }
}
