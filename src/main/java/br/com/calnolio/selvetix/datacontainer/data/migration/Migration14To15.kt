/*
 * Adds a non-null `merchant_legal_name` text column to `merchants` for the 14 to 15 upgrade, with
 * trace logging on entry and exit. There is no catch, so a failing statement propagates to Room.
 */
package br.com.calnolio.selvetix.datacontainer.data.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import org.slf4j.LoggerFactory

/**
 * Migration14To15
 *
 * Migration class for migration from version 14 to version 15
 */
class Migration14To15 : Migration(START_VERSION, END_VERSION) {
    override fun migrate(database: SupportSQLiteDatabase) {
        logger.trace("migrate(database={})", database)

        // NOT NULL with DEFAULT '' lets SQLite add the column to a populated table; existing rows
        // read ''.
        database.execSQL("""ALTER TABLE `merchants` ADD COLUMN `merchant_legal_name` TEXT NOT NULL DEFAULT ''""")

        logger.trace("migrate")
    } // migrate

    companion object {
        private val logger = LoggerFactory.getLogger("Migration14To15")
        private const val START_VERSION = 14
        private const val END_VERSION = 15
    }
}
