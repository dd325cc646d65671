/*
 * Defines sales_history_view for schema version 6. The view combines card sales with
 * instant-payment invoices into one row shape: amounts, status, dates, a reference id, modality
 * labels and flags. Both halves of the UNION must keep the same column order and aliases, because
 * rows are matched by position. No table data is changed; only the view definition is added.
 */
package br.com.calnolio.selvetix.datacontainer.data.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Room runs this step once, when it upgrades a version-5 database.
 */
class Migration5To6: Migration(START_VERSION, END_VERSION) {

    /**
     * The first SELECT takes transactions that have an authorization, with their cancellations
     * left-joined on authorization_atk. Example: an authorization of 1000 with cancellations of
     * 300 and 200 gives a cancelled amount of 500 and a final amount of 500. The status APPROVED
     * becomes PARTIAL_CANCELLED, and has_multiple_cancellations is 1 because the count is 2. With
     * no cancellations, COALESCE turns the NULL sum into 0.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        // Credit labels depend on the instalment fields. MERCHANT with a count of 0, or NONE,
        // gives "Crédito à vista". MERCHANT with 3 gives "Sem Juros - 3x", and ISSUER with 3 gives
        // "Com Juros - 3x". A CASE with no matching branch and no ELSE yields NULL. The second
        // SELECT takes only INSTANT_PAYMENT transactions joined to invoices. It fixes the
        // cancelled amount at 0, uses the invoice amount for both the amount and the final amount,
        // and shows "PIX" for PIX invoices. It is the only half that fills wallet_id. UNION drops
        // identical rows.
        database.execSQL(
            """
            CREATE VIEW IF NOT EXISTS `sales_history_view` AS SELECT
                t.transaction_id as sales_history_id,
                COALESCE(a.authorization_amount_authorized, 0) as sales_history_amount, 
                COALESCE(SUM(c.cancellation_amount), 0) as sales_history_cancelled_amount, 
                COALESCE(a.authorization_amount_authorized, 0) - COALESCE(SUM(c.cancellation_amount), 0) as sales_history_final_amount,
                t.transaction_card_brand as sales_history_card_brand,
                CASE
                    WHEN (t.transaction_status == "APPROVED" AND COALESCE(SUM(c.cancellation_amount), 0) > 0) THEN "PARTIAL_CANCELLED"
                    ELSE t.transaction_status
                END as sales_history_transaction_status,
                a.authorization_date_time as sales_history_approval_date,
                MAX(c.cancellation_date_time) as sales_history_cancelled_date,
                a.authorization_atk as sales_history_stone_id,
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
                	i.customer_wallet_provider_name as sales_history_card_brand,
                	t.transaction_status as sales_history_transaction_status,
                	i.instant_payment_approved_at as sales_history_approval_date,
                	NULL as sales_history_cancelled_date,
                	i.invoice_payment_order_id as sales_history_stone_id,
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
            """
        )
    }

    companion object {
        private const val START_VERSION = 5
        private const val END_VERSION = 6
    }
}
