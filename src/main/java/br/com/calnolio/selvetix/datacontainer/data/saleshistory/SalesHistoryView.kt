/*
 * Builds a read-only, per-sale summary that Room exposes as sales_history_view and maps into
 * SalesHistoryView objects. The view's query merges two sources with UNION. Card sales come from
 * transactions joined to their authorizations and any cancellations. Instant payments come from
 * transactions joined to invoices. Both halves keep only APPROVED or CANCELLED transactions, group
 * by transaction id, and emit the same aliases in the same order, since UNION pairs columns by
 * position. Room binds each alias to the field whose ColumnInfo name matches it, so renaming an
 * alias or a field on its own breaks that mapping.
 */
package br.com.calnolio.selvetix.datacontainer.data.saleshistory

import androidx.room.ColumnInfo
import androidx.room.DatabaseView

/**
 * In the card branch, cancellations are left-joined by authorization_atk, so a sale with none
 * still appears: SUM gives NULL, which COALESCE turns into 0, and MAX gives a NULL cancelled date.
 * For example, 10000 authorized with cancellations of 3000 and 2000 gives cancelled 5000 and final
 * 5000. It also counts two cancellation rows, so the multiple flag is 1, and APPROVED is reported
 * as PARTIAL_CANCELLED. QR_CODE entry prefixes the modality labels with QR. A credit sale with
 * instalment type NONE, or MERCHANT with count 0, reads Crédito à vista; MERCHANT 3 reads Sem
 * Juros - 3x and ISSUER 3 reads Com Juros - 3x.
 */
@DatabaseView(
    viewName = "sales_history_view",
    value = """
        SELECT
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
                t.transaction_qualifier as sales_history_qualifier,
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
                    t.transaction_qualifier as sales_history_qualifier,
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
/**
 * Each instance is one row of the view, matched to columns by the ColumnInfo names. The 0/1
 * integers from the flag CASE expressions are read as Booleans. cancelledDate is the only nullable
 * field, because MAX over no cancellations and the invoice branch both yield NULL there. For
 * invoice rows, amount and finalAmount both equal invoice_amount, or 0 when it is NULL, and
 * cancelledAmount is 0. hasMultipleCancellations is false, cardBrandId carries the wallet provider
 * id and stoneId the payment order id. isInstantPaymentTransaction is true on every invoice row,
 * because that branch's WHERE keeps only INSTANT_PAYMENT transactions.
 */
data class SalesHistoryView(
    @ColumnInfo(name = "sales_history_id", index = true) val id: Long,
    @ColumnInfo(name = "sales_history_amount") val amount: Long,
    @ColumnInfo(name = "sales_history_cancelled_amount") val cancelledAmount: Long,
    @ColumnInfo(name = "sales_history_final_amount") val finalAmount: Long,
    @ColumnInfo(name = "sales_history_card_brand") val cardBrandId: Int,
    @ColumnInfo(name = "sales_history_card_brand_name") val cardBrandName: String,
    @ColumnInfo(name = "sales_history_transaction_status") val transactionStatus: String,
    @ColumnInfo(name = "sales_history_approval_date") val approvalDate: String,
    @ColumnInfo(name = "sales_history_cancelled_date") val cancelledDate: String?,
    @ColumnInfo(name = "sales_history_stone_id") val stoneId: String,
    @ColumnInfo(name = "sales_history_reduced_modality") val reducedModality: String,
    @ColumnInfo(name = "sales_history_extended_modality") val extendedModality: String,
    @ColumnInfo(name = "sales_history_has_multiple_cancellations") val hasMultipleCancellations: Boolean,
    @ColumnInfo(name = "sales_history_is_instant_payment_transaction") val isInstantPaymentTransaction: Boolean,
    @ColumnInfo(name = "sales_history_card_pan") val cardPan: String,
    @ColumnInfo(name = "sales_history_qualifier") val qualifier: String,
)
