/*
 * Turns the row a Cursor currently points at into a FullReceiptView, reading each field by its
 * full_receipt column alias.
 */
package br.com.calnolio.selvetix.datacontainer.data.fullreceipt

import android.database.Cursor

/**
 * Reads only the current row, so callers must position the cursor and call this once per row.
 * Column names must match the view's aliases, and a projection that omits one leaves
 * getColumnIndex without a match. Every variable is declared non-null, so a NULL text column fails
 * at its assignment instead of giving a null field.
 */
val cursorToFullReceiptMapper: (Cursor) -> FullReceiptView = { cursor ->
    val id: Long = cursor.getLong(cursor.getColumnIndex("full_receipt_id"))
    val companyAddressCity: String = cursor
        .getString(cursor.getColumnIndex("full_receipt_company_address_city"))
    val companyAddressState: String = cursor
        .getString(cursor.getColumnIndex("full_receipt_company_address_state"))
    val companyTaxType: String = cursor.getString(cursor.getColumnIndex("full_receipt_company_tax_type"))
    val companyTaxNumber: String = cursor
        .getString(cursor.getColumnIndex("full_receipt_company_tax_number"))
    val companyName: String = cursor.getString(cursor.getColumnIndex("full_receipt_company_name"))
    val aut: String = cursor.getString(cursor.getColumnIndex("full_receipt_aut"))
    val arqc: String = cursor.getString(cursor.getColumnIndex("full_receipt_arqc"))
    val aid: String = cursor.getString(cursor.getColumnIndex("full_receipt_aid"))
    val cardName: String = cursor.getString(cursor.getColumnIndex("full_receipt_card_name"))
    val stoneId: String = cursor.getString(cursor.getColumnIndex("full_receipt_stone_id"))
    val transactionStatus: String = cursor.getString(cursor.getColumnIndex("full_receipt_transaction_status"))

    FullReceiptView(
        id = id,
        companyAddressCity = companyAddressCity,
        companyAddressState = companyAddressState,
        companyTaxType = companyTaxType,
        companyTaxNumber = companyTaxNumber,
        companyName = companyName,
        aut = aut,
        arqc = arqc,
        aid = aid,
        cardName = cardName,
        stoneId = stoneId,
        transactionStatus = transactionStatus
    )
}
