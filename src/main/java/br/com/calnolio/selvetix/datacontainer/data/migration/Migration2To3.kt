package br.com.calnolio.selvetix.datacontainer.data.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import br.com.calnolio.selvetix.datacontainer.api.transaction.Status

/**
 * Migration2To3
 *
 * Migration class for migration from version 2 to version 3
 *
 * This migration sets to "APPROVED" all transactions with status "UNKNOWN" that have an
 * authorization and no cancellation.
 *
 */
class Migration2To3 : Migration(START_VERSION, END_VERSION) {

    /**
     * Only UNKNOWN transactions change. The inner join leaves those without an authorization as
     * UNKNOWN, and the left join with the IS NULL test keeps only those with no cancellation for
     * their authorization.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            """
                UPDATE transactions
                SET transaction_status = "${Status.APPROVED}" 
                WHERE transaction_id IN (
                    SELECT t.transaction_id
                    FROM 
                        transactions AS t
                        JOIN authorizations AS a
                            ON t.transaction_id = a.authorization_transaction_id
                        LEFT JOIN cancellations AS c
                            ON c.cancellation_atk = a.authorization_atk
                    WHERE 
                        t.transaction_status = "UNKNOWN" AND 
                        c.cancellation_atk IS NULL
                )
        """
        )
    } // migrate

    companion object {
        private const val START_VERSION = 2
        private const val END_VERSION = 3
    }
}
