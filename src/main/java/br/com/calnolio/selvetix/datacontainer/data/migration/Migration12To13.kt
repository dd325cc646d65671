/*
 * Recreates sales_history_view when the database moves from version 12 to 13. It keeps the card
 * and instant-payment branches of the 11 to 12 view and adds a status filter to both, so only
 * APPROVED and CANCELLED transactions appear. full_receipt is not touched. The drop and the create
 * share one try block; a failure in either is printed and logged, and migrate still returns
 * normally.
 */
package br.com.calnolio.selvetix.datacontainer.data.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import org.slf4j.LoggerFactory

/**
 * Room runs this step when a database stored at version 12 must reach version 13 or beyond.
 */
class Migration12To13 : Migration(START_VERSION, END_VERSION) {
    /**
     * In the instant-payment branch, a row appears only when both conditions hold: the card type
     * is INSTANT_PAYMENT and the status is APPROVED or CANCELLED. An invoice transaction in any
     * other state is absent. Its cancelled amount and multiple-cancellation flag stay fixed at 0,
     * and a PIX invoice shows PIX in both modality columns.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        try {
            // The drop is needed because IF NOT EXISTS would keep the existing view unchanged. If
            // no view exists, this statement throws and the catch skips the CREATE, leaving no
            // sales_history_view.
            database.execSQL("DROP VIEW sales_history_view")
            // The WHERE filters test the stored transaction_status before the CASE rewrites it. An
            // APPROVED sale with cancellations therefore still passes and is shown as
            // PARTIAL_CANCELLED. WHERE runs before GROUP BY, so excluded rows never reach SUM, MAX
            // or COUNT. Example: a CANCELLED sale authorized at 500 with one cancellation of 500
            // gives cancelled 500, final 0, status CANCELLED and multiple-cancellations 0. Both
            // branches must keep the same 16 columns in the same order, since UNION pairs them by
            // position. A card type outside CREDIT, DEBIT and VOUCHER leaves both modality columns
            // NULL, because those CASE expressions have no ELSE.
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
                WHERE transaction_status in ("APPROVED", "CANCELLED")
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
                AND transaction_status in ("APPROVED", "CANCELLED")
                GROUP BY t.transaction_id
    """)
        } catch (exception: Throwable) {
            // Nothing is rethrown after printing and logging, so Room sees migrate return
            // normally.
            exception.printStackTrace()
            // With the constants filled in, the message reads "Error running 12 to 13 migration".
            logger.error("Error running $START_VERSION to $END_VERSION migration {}", exception)

        }
    }

    /**
     * Holds the version numbers and the logger. The constants feed both the Migration constructor
     * and the log message.
     */
    companion object {

        private const val START_VERSION = 12
        private const val END_VERSION = 13
        /**
         * A logger looked up by a fixed name and shared by all instances of this class.
         */
        private val logger = LoggerFactory.getLogger("Migration12To13")
    }
}
