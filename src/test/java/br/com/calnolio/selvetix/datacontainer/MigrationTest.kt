/*
 * Proves the Room migrations carry a version 13 database forward. The current schema is read from
 * a freshly created database and rewritten without the columns added later. That becomes a raw
 * SQLite file at version 13 holding one merchant and one transaction. Room then opens the file
 * with every migration registered, and the test reads the rows back.
 */
package br.com.calnolio.selvetix.datacontainer

import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A database left at version 13 by an older release is carried to the current version by the
 * migrations, keeping its rows, and passes Room's schema check on the way.
 */
@RunWith(RobolectricTestRunner::class)
class MigrationTest {

    private val context = RuntimeEnvironment.getApplication()

    /** The current schema, as Room creates it on a fresh database. */
    private fun currentSchema(): List<String> {
        // A separate file name, so building the reference schema never touches the database being
        // migrated.
        val fresh = Room.databaseBuilder(context, DataContainerDataBase::class.java, "fresh.db").build()
        // Skips SQLite's internal tables and Room's bookkeeping tables. Ordering by rowid keeps
        // creation order, so each table is created before the indices and views that refer to it.
        return fresh.openHelper.writableDatabase.query(
            "SELECT sql FROM sqlite_master WHERE sql IS NOT NULL AND name NOT LIKE 'sqlite_%' AND name NOT IN ('room_master_table', 'android_metadata') ORDER BY rowid"
        ).use { cursor -> generateSequence { if (cursor.moveToNext()) cursor.getString(0) else null }.toList() }
            .also { fresh.close() }
    }

    /** Version 13 lacked the merchant's legal name and the transaction qualifier (added by 14 to 16). */
    private fun writeVersion13(schema: List<String>) {
        // Opened without Room, so nothing validates or migrates it yet. mkdirs ensures the
        // databases directory exists.
        val old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("old.db").apply { parentFile!!.mkdirs() }, null)
        // Drops any statement whose column list ends with transaction_qualifier, because that
        // column is removed from the table below.
        schema.filterNot { it.contains("transaction_qualifier`)") }.forEach { sql ->
            old.execSQL(
                if (sql.contains("VIEW `sales_history_view`")) "CREATE VIEW `sales_history_view` AS SELECT 1"
                else sql.replace(", `merchant_legal_name` TEXT NOT NULL", "").replace(", `transaction_qualifier` TEXT", "")
            )
        }
        // A merchant row without a legal name, whose stone code matches the transaction below.
        old.execSQL(
            "INSERT INTO merchants (merchant_acquirer_code, merchant_stone_code, merchant_sak, merchant_display_name, " +
                "merchant_mcc, merchant_affiliation_key, merchant_tax_identification_type, merchant_tax_identification_number, " +
                "merchant_currency_code, merchant_phone_number, merchant_email, merchant_short_name, merchant_card_brands, " +
                "application_id, merchant_street, merchant_number, merchant_complement, merchant_neighborhood, merchant_zip_code, " +
                "merchant_city, merchant_state) VALUES ('1', '206192723', 'sak', 'Loja', '5411', '', 'CNPJ', '1', '986', '2', " +
                "'e', 'LOJA', '[]', 'app', 'Rua', '1', '', 'Centro', '2', 'Rio', 'RJ')"
        )
        // The transaction has brand name OUTROS with app label VISA, which is the input for the
        // brand rename check.
        val transaction = contentValuesOf(
            "transaction_amount" to "1000", "transaction_itk" to "itk-old", "transaction_order_id" to "o",
            "transaction_is_captured" to 1, "transaction_pinpad_used" to "P2", "transaction_instalment_count" to 1,
            "transaction_instalment_type" to "NONE", "transaction_arqc" to "A", "transaction_date_time" to "2020-01-01T10:00:00.000Z",
            "transaction_reference" to "r", "transaction_payment_business_model" to "FULL_ACQUIRER", "transaction_signature" to "",
            "transaction_stone_code" to "206192723", "transaction_is_emergency_aid" to 0, "application_id" to "app",
            "transaction_status" to "APPROVED", "transaction_card_pan" to "p", "transaction_card_aid" to "a",
            "transaction_card_cvm" to "c", "transaction_cardholder_name" to "n", "transaction_cardholder_name_extended" to "n",
            "transaction_card_transaction_type" to "CREDIT", "transaction_card_voucher_type" to "None",
            "transaction_card_app_label" to "VISA", "transaction_card_brand" to 2, "transaction_card_brand_name" to "OUTROS",
            "transaction_card_account_balance" to "", "transaction_card_entry_mode" to "ICC", "transaction_cardholder_email" to "",
            "transaction_card_service_code" to "201"
        )
        // insertOrThrow fails loudly if a column is missing or wrong, instead of returning -1.
        old.insertOrThrow("transactions", null, transaction)
        // Sets the stored schema version, so Room starts the migration chain at 13.
        old.version = 13
        old.close()
    }

    @Test
    fun migratesAVersion13DatabaseKeepingItsRows() {
        writeVersion13(currentSchema())

        // No worker is used here, so Room must be allowed to query on the main thread.
        val migrated = Room.databaseBuilder(context, DataContainerDataBase::class.java, "old.db")
            .addMigrations(*DataContainerDataBase.migrations)
            .allowMainThreadQueries()
            .build()
        val db = migrated.openHelper.writableDatabase
        assertEquals(17, db.version)
        db.query("SELECT merchant_stone_code, merchant_legal_name FROM merchants").use {
            it.moveToFirst()
            assertEquals("206192723", it.getString(0))
            // Existing merchants get an empty legal name from the migration.
            assertEquals("", it.getString(1))
        }
        db.query("SELECT transaction_itk, transaction_card_brand_name, transaction_qualifier FROM transactions").use {
            it.moveToFirst()
            assertEquals("itk-old", it.getString(0))
            // 13 to 14 names the brand of rows that still said OUTROS.
            assertEquals("VISA", it.getString(1))
            // Existing transactions get a null qualifier.
            assertEquals(null, it.getString(2))
        }
        migrated.close()
    }

    /**
     * Only Int and String values are expected. Any other type fails the String cast.
     */
    private fun contentValuesOf(vararg pairs: Pair<String, Any>) = android.content.ContentValues().apply {
        pairs.forEach { (key, value) -> if (value is Int) put(key, value) else put(key, value as String) }
    }
}
