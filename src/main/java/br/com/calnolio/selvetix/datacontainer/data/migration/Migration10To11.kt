/*
 * Creates the capture_requests table and its two indexes when the database moves from version 10
 * to 11. All three statements share one try block, so a failure stops the remaining statements and
 * is printed and logged instead of leaving migrate.
 */
package br.com.calnolio.selvetix.datacontainer.data.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import org.slf4j.LoggerFactory

class Migration10To11 : Migration(START_VERSION, END_VERSION) {
    override fun migrate(database: SupportSQLiteDatabase) {
        try {
            // The transaction id column is UNIQUE and NOT NULL, so each transaction has at most
            // one capture request, and ON DELETE CASCADE removes that request along with its
            // transaction while SQLite foreign key enforcement is on.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `capture_requests` (" +
                        "`capture_request_id` INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "`capture_request_transaction_id` INTEGER UNIQUE NOT NULL," +
                        "`capture_request_icc_related_data` TEXT NOT NULL," +
                        "FOREIGN KEY (capture_request_transaction_id) REFERENCES transactions(transaction_id)" +
                        "ON DELETE CASCADE)"
            )

            // IF NOT EXISTS lets these statements run against a schema that already holds the
            // objects, and the index names follow Room's index_table_column pattern.
            database.execSQL(
                "CREATE INDEX IF NOT EXISTS `index_capture_requests_capture_request_id`" +
                        " ON `capture_requests` (`capture_request_id`)"
            )

            database.execSQL(
                "CREATE UNIQUE INDEX IF NOT EXISTS `index_capture_requests_capture_request_transaction_id`" +
                        " ON `capture_requests` (`capture_request_transaction_id`)"
            )
        } catch (exception: Throwable) {
            exception.printStackTrace()
            // The templates fill in the constants, so the message reads "Error running 10 to 11
            // migration" before the placeholder.
            logger.error("Error running $START_VERSION to $END_VERSION migration {}", exception)
        }
    }

    companion object {

        private const val START_VERSION = 10
        private const val END_VERSION = 11
        private val logger = LoggerFactory.getLogger("Migration10To11")
    }
}
