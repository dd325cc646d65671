/*
 * Creates the error_informations table for schema version 5, in which each row belongs to one
 * transaction through a foreign key, and then indexes its id, transaction id, code and date-time
 * columns. The table must exist before its indexes can be created.
 */
package br.com.calnolio.selvetix.datacontainer.data.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration4To5: Migration(START_VERSION, END_VERSION) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // Every statement here uses IF NOT EXISTS, so none of them fails if its object already
        // exists. ON DELETE CASCADE removes a transaction's error rows when that transaction is
        // deleted, as long as foreign keys are enabled on the connection.
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS `error_informations` " +
                    "(`error_information_id` INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE," +
                    "`error_information_code` TEXT NOT NULL," +
                    "`error_information_transaction_id` INTEGER NOT NULL," +
                    "`error_information_message` TEXT NOT NULL," +
                    "`error_information_date_time` TEXT NOT NULL, " +
                    "FOREIGN KEY (error_information_transaction_id)" +
                    " REFERENCES transactions(transaction_id)" +
                    "ON DELETE CASCADE)"
        )

        // Index names follow index_<table>_<column>.
        database.execSQL(
            "CREATE UNIQUE INDEX IF NOT EXISTS " +
                    "`index_error_informations_error_information_id`" +
                    " ON `error_informations` (`error_information_id`)"
        )

        database.execSQL(
            "CREATE INDEX IF NOT EXISTS " +
                    "`index_error_informations_error_information_transaction_id`" +
                    " ON `error_informations` (`error_information_transaction_id`)"
        )

        database.execSQL(
            "CREATE INDEX IF NOT EXISTS " +
                    "`index_error_informations_error_information_code`" +
                    " ON `error_informations` (`error_information_code`)"
        )

        database.execSQL(
            "CREATE INDEX IF NOT EXISTS " +
                    "`index_error_informations_error_information_date_time`" +
                    " ON `error_informations` (`error_information_date_time`)"
        )
    }

    /**
     * Room applies this migration only for a step from version 4 to version 5.
     */
    companion object {
        private const val START_VERSION = 4
        private const val END_VERSION = 5
    }
}
