/*
 * Adds two tables for schema version 8, probe_requirements and probe_requests. Each is linked to
 * transactions by a foreign key that cascades on delete, and indexes are created afterwards. Every
 * statement uses IF NOT EXISTS. Any failure is printed and logged rather than rethrown, so migrate
 * returns normally even when a later statement fails.
 */
package br.com.calnolio.selvetix.datacontainer.data.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import org.slf4j.LoggerFactory

class Migration7To8 : Migration(START_VERSION, END_VERSION) {
    override fun migrate(database: SupportSQLiteDatabase) {
        try {
            // probe_required_transaction_id is UNIQUE, so a transaction can have at most one
            // requirement row. The last unique index enforces the same rule.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `probe_requirements`" +
                        " (`probe_required_id` INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE," +
                        "`probe_required_transaction_id` INTEGER UNIQUE NOT NULL," +
                        "`probe_required_date_time` TEXT NOT NULL ," +
                        "`probe_required_reason` TEXT NOT NULL," +
                        "`probe_required_reason_code` INTEGER NOT NULL," +
                        "FOREIGN KEY (probe_required_transaction_id)" +
                        " REFERENCES transactions(transaction_id)ON DELETE CASCADE)"
            )

            // probe_request_transaction_id has no UNIQUE constraint, so one transaction can have
            // several request rows, each with its own status and date-time.
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS `probe_requests`" +
                        " (`probe_request_id` INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE," +
                        "`probe_request_transaction_id` INTEGER NOT NULL," +
                        "`probe_request_date_time` TEXT NOT NULL," +
                        "`probe_request_status` TEXT NOT NULL," +
                        "FOREIGN KEY (probe_request_transaction_id)" +
                        " REFERENCES transactions(transaction_id)ON DELETE CASCADE)"
            )

            database.execSQL(
                "CREATE UNIQUE INDEX IF NOT EXISTS `index_probe_requests_probe_request_id` ON `probe_requests` (`probe_request_id`)"
            )

            // This non-unique index serves lookups of requests by transaction.
            database.execSQL(
                "CREATE INDEX IF NOT EXISTS `index_probe_requests_probe_request_transaction_id` ON `probe_requests` (`probe_request_transaction_id`)"
            )

            database.execSQL(
                "CREATE UNIQUE INDEX IF NOT EXISTS `index_probe_requirements_probe_required_id` ON `probe_requirements` (`probe_required_id`)"
            )

            // This index sits on a column that is already declared UNIQUE in the table definition.
            database.execSQL(
                "CREATE UNIQUE INDEX IF NOT EXISTS `index_probe_requirements_probe_required_transaction_id` ON `probe_requirements` (`probe_required_transaction_id`)"
            )

        } catch (t: Throwable) {
            t.printStackTrace()
            logger.error("Error running 7 to 8 migration {}", t)
        }
    }

    companion object {
        /**
         * Room selects this migration only for an upgrade from version 7 to version 8.
         */
        private const val START_VERSION = 7
        private const val END_VERSION = 8
        private val logger = LoggerFactory.getLogger("Migration7To8")
    }
}
