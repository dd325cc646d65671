/*
 * Opens transaction_base.db and creates its single table when SQLiteOpenHelper finds the database
 * new. onUpgrade only reruns the same CREATE TABLE IF NOT EXISTS, so raising the version leaves an
 * existing table and its rows as they were. A column added to the statement therefore reaches only
 * fresh databases.
 */
package stone.database.transaction

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The SDK's own transaction table, transaction_base, as InternalTransactionDAO writes and reads it.
 * Enums are kept by ordinal; ids come from AUTOINCREMENT, so sqlite_sequence holds the last one.
 */
class TransactionSQLiteHelper(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    /**
     * The nullable parameter is forced with !!, so a null database fails with NullPointerException
     * before any SQL runs.
     */
    override fun onCreate(db: SQLiteDatabase?) {
        db!!.execSQL(
            "CREATE TABLE IF NOT EXISTS transaction_base (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, amount TEXT, request_id TEXT, email_client TEXT, " +
                "time_to_pass TEXT, itk TEXT, atk TEXT, holder_number TEXT, holder_name TEXT, " +
                "action_code TEXT, date TEXT, time TEXT, aid TEXT, arcq TEXT, pinpad_used TEXT, " +
                "authorization_code TEXT, icc_related_data TEXT, transaction_reference TEXT, sale_key TEXT, " +
                "cne TEXT, cvm TEXT, balance TEXT, service_code TEXT, sub_merchant_category_code TEXT, " +
                "sub_merchant_address TEXT, short_name TEXT, capture INTEGER, sub_merchant_city TEXT, " +
                "sub_merchant_postal_address TEXT, sub_merchant_registered_id TEXT, " +
                "sub_merchant_tax_id_number TEXT, signature BLOB, entry_mode INTEGER, card_brand INTEGER, " +
                "instalment_type INTEGER, type_of_transaction INTEGER, status INTEGER, " +
                "number_of_instalment INTEGER, cancellation_date TEXT, app_label TEXT, external_id TEXT)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        onCreate(db)
    }

    companion object {
        const val DATABASE_NAME = "transaction_base.db"
        /**
         * SQLiteOpenHelper calls onUpgrade when this exceeds the stored version; here that changes
         * no schema.
         */
        const val DATABASE_VERSION = 1
    }
}
