/*
 * Upgrades the Room database from schema 8 to 9 by adding a text brand-name column to
 * transactions, filling it from the numeric brand code, and rebuilding sales_history_view so it
 * exposes that name. The view merges two row sources: card transactions with their authorization
 * and any cancellations, and instant-payment transactions with their invoice. The invoice branch
 * takes amount and brand from the invoice, reports no cancellations, and labels PIX payments as
 * "PIX". All statements run in one try block, so a failure at any step is logged and the remaining
 * steps are skipped.
 */
package br.com.calnolio.selvetix.datacontainer.data.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import org.slf4j.LoggerFactory

/**
 * Adiciona a coluna [transaction_card_brand_name] na tabela [transactions], preenche-a com os nomes das bandeiras
 * e recria a view [sales_history_view] usando esses nomes.
 */
class Migration8To9 : Migration(START_VERSION, END_VERSION) {
    /**
     * Runs four statements whose order matters: the column must exist before the UPDATE writes it
     * and before the new view selects t.transaction_card_brand_name, and the old view has to be
     * dropped before it can be recreated under the same name.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        // Any Throwable from these statements, errors included, is caught below; statements that
        // already ran are not undone by this method, and migrate returns normally to its caller.
        try{
            // SQLite only lets ALTER TABLE add a NOT NULL column when it has a non-null default,
            // so every existing row first gets an empty string, which the UPDATE below then
            // overwrites.
            database.execSQL("ALTER TABLE `transactions` ADD COLUMN `transaction_card_brand_name` TEXT NOT NULL DEFAULT '';")

            // Has no WHERE clause, so every row is rewritten: codes 1 through 22 each map to one
            // fixed name, and any other value falls to ELSE. For example, a row with code 0 gets
            // "OUTROS", and so does a row whose code is NULL, because NULL == 1 is not true and no
            // WHEN matches.
            database.execSQL(
                "UPDATE `transactions` SET" +
                    " `transaction_card_brand_name` = CASE" +
                    "         WHEN `transaction_card_brand` == 1 THEN \"MASTERCARD\"" +
                    "        WHEN `transaction_card_brand` == 2 THEN \"VISA\"" +
                    "        WHEN `transaction_card_brand` == 3 THEN \"TICKET\"" +
                    "        WHEN `transaction_card_brand` == 4 THEN \"VR\"" +
                    "        WHEN `transaction_card_brand` == 5 THEN \"ELO\"" +
                    "        WHEN `transaction_card_brand` == 6 THEN \"ALELO\"" +
                    "        WHEN `transaction_card_brand` == 7 THEN \"SODEXO\"" +
                    "        WHEN `transaction_card_brand` == 8 THEN \"HIPERCARD\"" +
                    "        WHEN `transaction_card_brand` == 9 THEN \"HIPER\"" +
                    "        WHEN `transaction_card_brand` == 10 THEN \"COOPER\"" +
                    "        WHEN `transaction_card_brand` == 11 THEN \"SENFF\"" +
                    "        WHEN `transaction_card_brand` == 12 THEN \"AMEX\"" +
                    "        WHEN `transaction_card_brand` == 13 THEN \"GREENCARD\"" +
                    "        WHEN `transaction_card_brand` == 14 THEN \"VEROCARD\"" +
                    "        WHEN `transaction_card_brand` == 15 THEN \"VALECARD\"" +
                    "        WHEN `transaction_card_brand` == 16 THEN \"VERDECARD\"" +
                    "        WHEN `transaction_card_brand` == 17 THEN \"CABAL\"" +
                    "        WHEN `transaction_card_brand` == 18 THEN \"UP_BRASIL\"" +
                    "        WHEN `transaction_card_brand` == 19 THEN \"SOROCRED\"" +
                    "        WHEN `transaction_card_brand` == 20 THEN \"BANESCARD\"" +
                    "        WHEN `transaction_card_brand` == 21 THEN \"DINERS\"" +
                    "        WHEN `transaction_card_brand` == 22 THEN \"EN_ROUTE\"" +
                    "        ELSE \"OUTROS\"" +
                    "END;"
            )

            // Needed because the CREATE below uses IF NOT EXISTS and would otherwise keep the old
            // definition without the brand-name column. There is no IF EXISTS here, so if the view
            // is missing this throws and the recreation is skipped.
            database.execSQL("DROP VIEW sales_history_view")
            // Both UNION branches must list the same columns in the same order, since UNION pairs
            // them by position and also drops fully identical rows. The first branch keeps only
            // transactions with an authorization (inner JOIN) and sums their cancellations:
            // authorized 100 with cancellations 30 and 20 gives cancelled 50, final 50,
            // has_multiple_cancellations 1, and APPROVED shown as PARTIAL_CANCELLED. Credit with
            // MERCHANT instalments and count 3 reads "Sem Juros - 3x"; count 0 or type NONE reads
            // "Crédito à vista". Types other than CREDIT, DEBIT and VOUCHER get NULL labels, as
            // those CASEs have no ELSE.
            database.execSQL(
                "\n            " +
                    "CREATE VIEW IF NOT EXISTS `sales_history_view` AS SELECT\n                " +
                    "t.transaction_id as sales_history_id,\n                " +
                    "COALESCE(a.authorization_amount_authorized, 0) as sales_history_amount, \n                " +
                    "COALESCE(SUM(c.cancellation_amount), 0) as sales_history_cancelled_amount, \n                " +
                    "COALESCE(a.authorization_amount_authorized, 0) - COALESCE(SUM(c.cancellation_amount), 0) as sales_history_final_amount,\n                " +
                    "t.transaction_card_brand as sales_history_card_brand,\n                " +
                    "t.transaction_card_brand_name as sales_history_card_brand_name,\n                " +
                    "CASE\n                    " +
                    "WHEN (t.transaction_status == \"APPROVED\" AND COALESCE(SUM(c.cancellation_amount), 0) > 0) THEN \"PARTIAL_CANCELLED\"\n                    " +
                    "ELSE t.transaction_status\n                " +
                    "END as sales_history_transaction_status,\n                " +
                    "a.authorization_date_time as sales_history_approval_date,\n                " +
                    "MAX(c.cancellation_date_time) as sales_history_cancelled_date,\n                " +
                    "a.authorization_atk as sales_history_stone_id,\n                " +
                    "CASE \n                \tWHEN t.transaction_card_entry_mode == \"QR_CODE\" THEN \n                \t\t\t" +
                    "CASE\n                \t\t\t\tWHEN t.transaction_card_transaction_type == \"CREDIT\" THEN \"QR Crédito\"\n                \t\t\t\t" +
                    "WHEN t.transaction_card_transaction_type == \"DEBIT\" THEN \"QR Débito\"\n                \t\t\t\t" +
                    "WHEN t.transaction_card_transaction_type == \"VOUCHER\" THEN \"QR Voucher\"\n                \t\t\t" +
                    "END\n                \t" +
                    "ELSE\t" +
                    "CASE\n                \t\t\t\tWHEN t.transaction_card_transaction_type == \"CREDIT\" THEN \"Crédito\"\n                \t\t\t\t" +
                    "WHEN t.transaction_card_transaction_type == \"DEBIT\" THEN \"Débito\"\n                \t\t\t\t" +
                    "WHEN t.transaction_card_transaction_type == \"VOUCHER\" THEN \"Voucher\"\n                \t\t\t" +
                    "END \n                " +
                    "END as sales_history_reduced_modality,\n                " +
                    "CASE \n                \t" +
                    "WHEN t.transaction_card_entry_mode == \"QR_CODE\" THEN \n                \t\t" +
                    "CASE \n                \t\t\t" +
                    "WHEN t.transaction_card_transaction_type == \"CREDIT\" THEN \"QR Code Crédito\"\n                \t\t\t" +
                    "WHEN t.transaction_card_transaction_type == \"DEBIT\" THEN \"QR Code Débito\"\n                \t\t\t" +
                    "WHEN t.transaction_card_transaction_type == \"VOUCHER\" THEN \"QR Code Voucher\"\n                \t\t" +
                    "END\n                \t" +
                    "ELSE \n                \t\t" +
                    "CASE \n                \t\t\t" +
                    "WHEN t.transaction_card_transaction_type == \"CREDIT\" THEN \n                \t\t\t\tCASE\n                \t\t\t\t\t" +
                    "WHEN ((t.transaction_instalment_type == \"MERCHANT\" AND t.transaction_instalment_count == 0) OR t.transaction_instalment_type == \"NONE\") THEN \"Crédito à vista\"\n                \t\t\t\t\t" +
                    "WHEN t.transaction_instalment_type == \"MERCHANT\" THEN \"Sem Juros - \" || t.transaction_instalment_count ||\"x\"\n                \t\t\t\t\t" +
                    "WHEN t.transaction_instalment_type == \"ISSUER\" THEN \"Com Juros - \" || t.transaction_instalment_count ||\"x\"\n                \t\t\t\t" +
                    "END\n                \t\t\t" +
                    "WHEN t.transaction_card_transaction_type == \"DEBIT\" THEN \"Débito\"\n                \t\t\t" +
                    "WHEN t.transaction_card_transaction_type == \"VOUCHER\" THEN \"Voucher\"\n                \t\t" +
                    "END\n                " +
                    "END as sales_history_extended_modality,\n                CASE \n                \t" +
                    "WHEN COUNT(c.cancellation_atk) > 1 THEN 1\n                \t" +
                    "ELSE 0\n                " +
                    "END as sales_history_has_multiple_cancellations,\n                " +
                    "CASE\n                    " +
                    "WHEN t.transaction_card_transaction_type == \"INSTANT_PAYMENT\" THEN 1\n                    " +
                    "ELSE 0\n                " +
                    "END as sales_history_is_instant_payment_transaction,\n                " +
                    "NULL as sales_history_wallet_id\n                " +
                    "FROM transactions AS t\n                " +
                    "JOIN authorizations AS a ON t.transaction_id = a.authorization_transaction_id\n                " +
                    "LEFT JOIN cancellations as c on a.authorization_atk = c.cancellation_atk\n                " +
                    "GROUP BY t.transaction_id\n                " +
                    "UNION\n                " +
                    "SELECT\n                \t" +
                    "t.transaction_id as sales_history_id,\n                \t" +
                    "COALESCE(i.invoice_amount, 0) as sales_history_amount,\n                \t" +
                    "0 as sales_history_cancelled_amount,\n                \t" +
                    "COALESCE(i.invoice_amount, 0) as sales_history_final_amount,\n                    " +
                    "i.customer_wallet_provider_id as sales_history_card_brand,\n                \t" +
                    "i.customer_wallet_provider_name as sales_history_card_brand_name,\n                \t" +
                    "t.transaction_status as sales_history_transaction_status,\n                \t" +
                    "i.instant_payment_approved_at as sales_history_approval_date,\n                \t" +
                    "NULL as sales_history_cancelled_date,\n                \t" +
                    "i.invoice_payment_order_id as sales_history_stone_id,\n                \t" +
                    "CASE\n                \t\t" +
                    "WHEN i.invoice_payment_type == \"PIX\" THEN \"PIX\"\n                \t\t" +
                    "ELSE \n                \t\t\tCASE\n                \t\t\t\t" +
                    "WHEN t.transaction_card_transaction_type == \"CREDIT\" THEN \"QR Crédito\"\n                \t\t\t\t" +
                    "WHEN t.transaction_card_transaction_type == \"DEBIT\" THEN \"QR Débito\"\n                \t\t\t\t" +
                    "WHEN t.transaction_card_transaction_type == \"VOUCHER\" THEN \"QR Voucher\"\n                \t\t\t" +
                    "END\n                \t" +
                    "END as sales_history_reduced_modality,\n                \t" +
                    "CASE\n                \t\t" +
                    "WHEN i.invoice_payment_type == \"PIX\" THEN \"PIX\"\n                \t\t" +
                    "ELSE \n                \t\t\tCASE\n                \t\t\t\t" +
                    "WHEN t.transaction_card_transaction_type == \"CREDIT\" THEN \"QR Code Crédito\"\n                \t\t\t\t" +
                    "WHEN t.transaction_card_transaction_type == \"DEBIT\" THEN \"QR Code Débito\"\n                \t\t\t\t" +
                    "WHEN t.transaction_card_transaction_type == \"VOUCHER\" THEN \"QR Code Voucher\"\n                \t\t\t" +
                    "END\n                \t" +
                    "END as sales_history_extended_modality,\n                " +
                    "\t0 as sales_history_has_multiple_cancellations,\n                " +
                    "CASE\n                    " +
                    "WHEN t.transaction_card_transaction_type == \"INSTANT_PAYMENT\" THEN 1\n                    " +
                    "ELSE 0\n                " +
                    "END as sales_history_is_instant_payment_transaction,\n                " +
                    "i.customer_wallet_provider_id as sales_history_wallet_id\n                " +
                    "FROM transactions AS t\n                " +
                    "JOIN invoices AS i ON t.transaction_id = i.invoice_transaction_id\n                " +
                    "WHERE t.transaction_card_transaction_type == \"INSTANT_PAYMENT\"\n                " +
                    "GROUP BY t.transaction_id\n            "
            )

        }catch(e : Throwable){
            // Logging is the only handling: the exception is not rethrown, so the caller sees
            // migrate return as if it had finished, even when later statements never ran.
            e.printStackTrace()
            // The two version constants fill the first two placeholders; the exception is passed
            // as the last argument.
            logger.error("Error running {} to {} migration {}", START_VERSION, END_VERSION, e)
        }
    }

    /**
     * The versions live in the companion because the superclass constructor call runs before any
     * instance exists, so it can only read members that need no instance.
     */
    companion object {
        /**
         * START_VERSION and END_VERSION are handed to Migration, which uses this pair to select
         * this class for an upgrade from 8 to 9; the error log also prints them.
         */
        private const val START_VERSION = 8
        private const val END_VERSION = 9

        /**
         * Created once for the class and named after the simple class name rather than the fully
         * qualified one.
         */
        private val logger = LoggerFactory.getLogger(
            Migration8To9::class.java.simpleName
        )
    }
}
