package br.com.calnolio.selvetix.datacontainer.data.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Migration3To4
 *
 * Migration class for migration from version 3 to version 4
 */
class Migration3To4 : Migration(START_VERSION, END_VERSION) {

    /**
     * SQLite needs a default to add a NOT NULL column to a table that may already hold rows, so
     * existing merchants get the default.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        // Add card brands field to merchants table
        database.execSQL("""ALTER TABLE `merchants` ADD COLUMN `merchant_card_brands` TEXT NOT NULL DEFAULT ''""")
    } // migrate

    companion object {
        private const val START_VERSION = 3
        private const val END_VERSION = 4
    }
}
