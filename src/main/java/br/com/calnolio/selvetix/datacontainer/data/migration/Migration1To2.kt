/*
 * Moves the schema from version 1 to 2 by adding an integer flag column to `transactions` and
 * creating an `invoices` table with its indexes. The table and index statements use IF NOT EXISTS,
 * while the ADD COLUMN does not, and the table is created before the indexes that refer to it.
 */
package br.com.calnolio.selvetix.datacontainer.data.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Migration1To2
 *
 * Migration class for migration from version 1 to version 2
 */
class Migration1To2 : Migration(START_VERSION, END_VERSION) {
    /**
     * The flag column is NOT NULL with DEFAULT 0, which SQLite needs in order to add it to a
     * populated table; existing rows read 0. In the invoices table, invoice_transaction_id is
     * UNIQUE and NOT NULL, so each invoice belongs to exactly one transaction. With foreign key
     * enforcement on, deleting a transaction also deletes its invoice through ON DELETE CASCADE.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        // Add emergency aid field to transactions table
        database.execSQL("""ALTER TABLE `transactions` ADD COLUMN `transaction_is_emergency_aid` INTEGER NOT NULL DEFAULT 0""")

        // Create Invoices table
        database.execSQL("""CREATE TABLE IF NOT EXISTS `invoices` (`invoice_id` INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE,`invoice_payment_order_id` TEXT UNIQUE NOT NULL,`invoice_transaction_id` INTEGER UNIQUE NOT NULL,`invoice_payment_type` TEXT NOT NULL,`invoice_amount` TEXT NOT NULL,`invoice_currency` INTEGER NOT NULL,`invoice_wallet_provider_id` TEXT NOT NULL,`invoice_wallet_provider_name` TEXT NOT NULL,`invoice_created_at` TEXT NOT NULL,`invoice_expires_at` TEXT NOT NULL,`customer_accountholder_number` TEXT NOT NULL,`customer_accountholder_name` TEXT NOT NULL,`customer_wallet_provider_id` TEXT NOT NULL,`customer_wallet_provider_name` TEXT NOT NULL,`instant_payment_id` TEXT,`instant_payment_amount` TEXT,`instant_payment_created_at` TEXT,`instant_payment_fee` INTEGER,`instant_payment_approved_at` TEXT,`instant_payment_refused_at` TEXT,FOREIGN KEY (invoice_transaction_id) REFERENCES transactions(transaction_id)ON DELETE CASCADE)""");

        // Create indexes for Invoices table
        database.execSQL("""CREATE UNIQUE INDEX IF NOT EXISTS `index_invoices_invoice_id` ON `invoices` (`invoice_id`)""");
        // Unique index on the transaction link, so no two invoice rows can point at the same
        // transaction.
        database.execSQL("""CREATE UNIQUE INDEX IF NOT EXISTS `index_invoices_invoice_transaction_id` ON `invoices` (`invoice_transaction_id`)""");
        database.execSQL("""CREATE INDEX IF NOT EXISTS `index_invoices_invoice_created_at` ON `invoices` (`invoice_created_at`)""");
        database.execSQL("""CREATE UNIQUE INDEX IF NOT EXISTS `index_invoices_invoice_payment_order_id` ON `invoices` (`invoice_payment_order_id`)""");
        database.execSQL("""CREATE INDEX IF NOT EXISTS `index_invoices_invoice_expires_at` ON `invoices` (`invoice_expires_at`)""");
    } // migrate

    /**
     * These constants are passed to the Migration constructor, which Room uses to select this
     * class for the 1 to 2 upgrade.
     */
    companion object {
        private const val START_VERSION = 1
        private const val END_VERSION = 2
    }
}
