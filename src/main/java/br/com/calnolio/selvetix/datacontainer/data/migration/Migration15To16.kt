/*
 * Adds a nullable `transaction_qualifier` text column to `transactions`, plus an index on it, for
 * the 15 to 16 upgrade; existing rows read NULL in the new column.
 */
package br.com.calnolio.selvetix.datacontainer.data.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import org.slf4j.LoggerFactory

/**
 * Migration15To16
 *
 * Migration class for migration from version 15 to version 16
 */
class Migration15To16 : Migration(START_VERSION, END_VERSION) {
    override fun migrate(database: SupportSQLiteDatabase) {
        logger.trace("migrate(database={})", database)

        database.execSQL("ALTER TABLE `transactions` ADD COLUMN `transaction_qualifier` TEXT NULL;")
        // IF NOT EXISTS keeps this statement from failing when an index of this exact name already
        // exists; the ADD COLUMN above has no such guard.
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_transactions_transaction_qualifier'` ON `transactions` (`transaction_qualifier`);")

        logger.trace("migrate")
    } // migrate

    companion object {
        private val logger = LoggerFactory.getLogger("Migration15To16")
        private const val START_VERSION = 15
        private const val END_VERSION = 16
    }
}
