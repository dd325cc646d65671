/*
 * Replaces sales_history_view and adds a full_receipt view when the database moves from version 11
 * to 12. The old view is dropped, full_receipt is created, and sales_history_view is rebuilt as a
 * UNION of two SELECTs. The first SELECT covers transactions with authorizations and their
 * cancellations. The second covers instant payments with invoices. The three statements share one
 * try block, so an error stops the statements after it and is only printed and logged, after which
 * migrate returns normally to Room.
 */
package br.com.calnolio.selvetix.datacontainer.data.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import org.slf4j.LoggerFactory

/**
 * Room runs this step when a database stored at version 11 must reach version 12 or beyond.
 */
class Migration11To12 : Migration(START_VERSION, END_VERSION) {
    /**
     * The second UNION branch takes the amount, wallet and approval time from invoices and keeps
     * only INSTANT_PAYMENT transactions. Its is_instant_payment column is therefore always 1, and
     * its cancelled amount and multiple-cancellation flag are fixed at 0. A PIX invoice shows PIX
     * in both modality columns; other invoices map the card type to a QR label.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        try {
            // The view is dropped first because CREATE VIEW IF NOT EXISTS would keep an existing
            // view with its old definition. This DROP has no IF EXISTS, so a missing view makes it
            // throw, and the catch then skips both CREATE statements.
            database.execSQL("DROP VIEW sales_history_view")
            // full_receipt gives one row per transaction, built from its authorization and from
            // the merchant matched by code. The inner JOINs leave out transactions that have no
            // authorization or no matching merchant. GROUP BY collapses several authorization rows
            // into one per transaction id.
            database.execSQL(
                """
                CREATE VIEW IF NOT EXISTS `full_receipt` AS SELECT
                t.transaction_id as full_receipt_id,
                t.transaction_status as full_receipt_transaction_status,
                a.authorization_code as full_receipt_aut,
                a.authorization_atk as full_receipt_stone_id,
                t.transaction_arqc as full_receipt_arqc,
                t.transaction_card_aid as full_receipt_aid,
                t.transaction_cardholder_name as full_receipt_card_name,
                m.merchant_tax_identification_type as full_receipt_company_tax_type,
                m.merchant_tax_identification_number as full_receipt_company_tax_number,
                m.merchant_short_name as full_receipt_company_name,
                m.merchant_city as full_receipt_company_address_city,
                m.merchant_state as full_receipt_company_address_state
        FROM transactions AS t
        JOIN authorizations AS a ON t.transaction_id = a.authorization_transaction_id
        JOIN merchants AS m ON t.transaction_stone_code = m.merchant_stone_code
        GROUP BY t.transaction_id
                """
            )

            // Both branches list the same 16 columns in the same order, because UNION pairs
            // columns by position; the NULL wallet id in this first branch keeps that count.
            // Cancellations are LEFT JOINed here, so a transaction without any gets a NULL SUM,
            // which COALESCE turns into 0. Example: authorized 1000 with cancellations of 300 and
            // 200 gives cancelled 500 and final 500, shows APPROVED as PARTIAL_CANCELLED, and sets
            // the multiple-cancellations flag to 1 since COUNT is 2. A CREDIT sale with MERCHANT
            // instalments and count 3 reads "Sem Juros - 3x", and count 0 reads "Crédito à vista".
            database.execSQL("""
            CREATE VIEW IF NOT EXISTS `sales_history_view` AS SELECT
                t.transaction_id as sales_history_id,
                COALESCE(a.authorization_amount_authorized, 0) as sales_history_amount, 
                COALESCE(SUM(c.cancellation_amount), 0) as sales_history_cancelled_amount, 
                COALESCE(a.authorization_amount_authorized, 0) - COALESCE(SUM(c.cancellation_amount), 0) as sales_history_final_amount,
                t.transaction_card_brand as sales_history_card_brand,
                t.transaction_card_brand_name as sales_history_card_brand_name,
                CASE
                    WHEN (t.transaction_status == "APPROVED" AND COALESCE(SUM(c.cancellation_amount), 0) > 0) THEN "PARTIAL_CANCELLED"
                    ELSE t.transaction_status
                END as sales_history_transaction_status,
                a.authorization_date_time as sales_history_approval_date,
                MAX(c.cancellation_date_time) as sales_history_cancelled_date,
                a.authorization_atk as sales_history_stone_id,
                t.transaction_card_pan as sales_history_card_pan,
                CASE 
                	WHEN t.transaction_card_entry_mode == "QR_CODE" THEN 
                			CASE
                				WHEN t.transaction_card_transaction_type == "CREDIT" THEN "QR Crédito"
                				WHEN t.transaction_card_transaction_type == "DEBIT" THEN "QR Débito"
                				WHEN t.transaction_card_transaction_type == "VOUCHER" THEN "QR Voucher"
                			END
                	ELSE	CASE
                				WHEN t.transaction_card_transaction_type == "CREDIT" THEN "Crédito"
                				WHEN t.transaction_card_transaction_type == "DEBIT" THEN "Débito"
                				WHEN t.transaction_card_transaction_type == "VOUCHER" THEN "Voucher"
                			END 
                END as sales_history_reduced_modality,
                CASE 
                	WHEN t.transaction_card_entry_mode == "QR_CODE" THEN 
                		CASE 
                			WHEN t.transaction_card_transaction_type == "CREDIT" THEN "QR Code Crédito"
                			WHEN t.transaction_card_transaction_type == "DEBIT" THEN "QR Code Débito"
                			WHEN t.transaction_card_transaction_type == "VOUCHER" THEN "QR Code Voucher"
                		END
                	ELSE 
                		CASE 
                			WHEN t.transaction_card_transaction_type == "CREDIT" THEN 
                				CASE
                					WHEN ((t.transaction_instalment_type == "MERCHANT" AND t.transaction_instalment_count == 0) OR t.transaction_instalment_type == "NONE") THEN "Crédito à vista"
                					WHEN t.transaction_instalment_type == "MERCHANT" THEN "Sem Juros - " || t.transaction_instalment_count ||"x"
                					WHEN t.transaction_instalment_type == "ISSUER" THEN "Com Juros - " || t.transaction_instalment_count ||"x"
                				END
                			WHEN t.transaction_card_transaction_type == "DEBIT" THEN "Débito"
                			WHEN t.transaction_card_transaction_type == "VOUCHER" THEN "Voucher"
                		END
                END as sales_history_extended_modality,
                CASE 
                	WHEN COUNT(c.cancellation_atk) > 1 THEN 1
                	ELSE 0
                END as sales_history_has_multiple_cancellations,
                CASE
                    WHEN t.transaction_card_transaction_type == "INSTANT_PAYMENT" THEN 1
                    ELSE 0
                END as sales_history_is_instant_payment_transaction,
                NULL as sales_history_wallet_id
                FROM transactions AS t
                JOIN authorizations AS a ON t.transaction_id = a.authorization_transaction_id
                LEFT JOIN cancellations as c on a.authorization_atk = c.cancellation_atk
                GROUP BY t.transaction_id
                UNION
                SELECT
                	t.transaction_id as sales_history_id,
                	COALESCE(i.invoice_amount, 0) as sales_history_amount,
                	0 as sales_history_cancelled_amount,
                	COALESCE(i.invoice_amount, 0) as sales_history_final_amount,
                    i.customer_wallet_provider_id as sales_history_card_brand,
                	i.customer_wallet_provider_name as sales_history_card_brand_name,
                	t.transaction_status as sales_history_transaction_status,
                	i.instant_payment_approved_at as sales_history_approval_date,
                	NULL as sales_history_cancelled_date,
                	i.invoice_payment_order_id as sales_history_stone_id,
                    t.transaction_card_pan as sales_history_card_pan,
                	CASE
                		WHEN i.invoice_payment_type == "PIX" THEN "PIX"
                		ELSE 
                			CASE
                				WHEN t.transaction_card_transaction_type == "CREDIT" THEN "QR Crédito"
                				WHEN t.transaction_card_transaction_type == "DEBIT" THEN "QR Débito"
                				WHEN t.transaction_card_transaction_type == "VOUCHER" THEN "QR Voucher"
                			END
                	END as sales_history_reduced_modality,
                	CASE
                		WHEN i.invoice_payment_type == "PIX" THEN "PIX"
                		ELSE 
                			CASE
                				WHEN t.transaction_card_transaction_type == "CREDIT" THEN "QR Code Crédito"
                				WHEN t.transaction_card_transaction_type == "DEBIT" THEN "QR Code Débito"
                				WHEN t.transaction_card_transaction_type == "VOUCHER" THEN "QR Code Voucher"
                			END
                	END as sales_history_extended_modality,
                	0 as sales_history_has_multiple_cancellations,
                CASE
                    WHEN t.transaction_card_transaction_type == "INSTANT_PAYMENT" THEN 1
                    ELSE 0
                END as sales_history_is_instant_payment_transaction,
                i.customer_wallet_provider_id as sales_history_wallet_id
                FROM transactions AS t
                JOIN invoices AS i ON t.transaction_id = i.invoice_transaction_id
                WHERE t.transaction_card_transaction_type == "INSTANT_PAYMENT"
                GROUP BY t.transaction_id
    """)
        } catch (exception: Throwable) {
            // printStackTrace writes to standard error and logger.error records the same
            // exception; nothing is rethrown, so migrate returns normally to Room even after a
            // failed statement.
            exception.printStackTrace()
            // With the constants filled in, the message reads "Error running 11 to 12 migration".
            logger.error("Error running $START_VERSION to $END_VERSION migration {}", exception)

        }
    }

    /**
     * The same constants feed both the Migration constructor and the log message, so the two stay
     * in step.
     */
    companion object {

        private const val START_VERSION = 11
        private const val END_VERSION = 12
        /**
         * A logger looked up by a fixed name and shared by all instances of this class.
         */
        private val logger = LoggerFactory.getLogger("Migration11To12")
    }
}
