/*
 * Upgrades the database from schema 9 to 10 by adding one text column to merchants.
 */
package br.com.calnolio.selvetix.datacontainer.data.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Adiciona a coluna [merchant_affiliation_key] na tabela [merchants]
 */
class Migration9To10 : Migration(START_VERSION, END_VERSION) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The '' default is required for a NOT NULL column added by ALTER TABLE and becomes every
        // existing merchant's value; errors here are not caught.
        database.execSQL("ALTER TABLE `merchants` ADD COLUMN `merchant_affiliation_key` TEXT NOT NULL DEFAULT ''")
    }

    companion object {
        private const val START_VERSION = 9
        private const val END_VERSION = 10
    }
}
