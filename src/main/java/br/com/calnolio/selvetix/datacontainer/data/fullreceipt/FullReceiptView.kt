/*
 * Declares the full_receipt SQL view that Room creates, which flattens each transaction with its
 * authorization and merchant into one receipt row. The data class's column names mirror the view's
 * aliases.
 */
package br.com.calnolio.selvetix.datacontainer.data.fullreceipt

import androidx.room.ColumnInfo
import androidx.room.DatabaseView

/**
 * Inner joins drop any transaction without a matching authorization or merchant. GROUP BY keeps
 * one row per transaction. When several authorizations join, SQLite takes the non-aggregated
 * authorization columns from an unspecified row of the group. So transaction 7 with two
 * authorizations gives one row carrying either code.
 */
@DatabaseView(
    viewName = "full_receipt",
    value = """
        SELECT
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
/**
 * Each ColumnInfo name equals a SELECT alias in the view. Renaming only one side breaks Room's
 * mapping and also cursorToFullReceiptMapper, which reads the same names.
 */
data class FullReceiptView(
    @ColumnInfo(name = "full_receipt_id", index = true)
    val id: Long,
    @ColumnInfo(name = "full_receipt_company_address_city")
    val companyAddressCity: String,
    @ColumnInfo(name = "full_receipt_company_address_state")
    val companyAddressState: String,
    @ColumnInfo(name = "full_receipt_company_tax_type")
    val companyTaxType: String,
    @ColumnInfo(name = "full_receipt_company_tax_number")
    val companyTaxNumber: String,
    @ColumnInfo(name = "full_receipt_company_name")
    val companyName: String,
    @ColumnInfo(name = "full_receipt_aut")
    val aut: String,
    @ColumnInfo(name = "full_receipt_arqc")
    val arqc: String,
    @ColumnInfo(name = "full_receipt_aid")
    val aid: String,
    @ColumnInfo(name = "full_receipt_card_name")
    val cardName: String,
    @ColumnInfo(name = "full_receipt_stone_id")
    val stoneId: String,
    @ColumnInfo(name = "full_receipt_transaction_status")
    val transactionStatus: String
)
