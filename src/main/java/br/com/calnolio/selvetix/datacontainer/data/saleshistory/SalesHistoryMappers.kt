/*
 * Turns one sales-history record into a SalesHistoryView, either from a ContentValues map or from
 * the current row of a Cursor. Both mappers read the same sales_history_ column keys and fill the
 * same fields, so a key renamed in one must be renamed in the other. The two flag columns are read
 * through getBooleanWithDefault, which falls back to false.
 */
package br.com.calnolio.selvetix.datacontainer.data.saleshistory

import android.content.ContentValues
import android.database.Cursor
import br.com.calnolio.selvetix.datacontainer.data.transaction.getBooleanWithDefault

/**
 * Each field is read by key with the ContentValues getAs* calls. These return null rather than
 * throwing when a key is missing or its value cannot be converted.
 */
val CONTENT_VALUES_TO_SALES_HISTORY_VIEW_MAPPER: (ContentValues) -> SalesHistoryView = {
    SalesHistoryView(
        id = it.getAsLong("sales_history_id"),
        amount = it.getAsLong("sales_history_amount"),
        cancelledAmount = it.getAsLong("sales_history_cancelled_amount"),
        finalAmount = it.getAsLong("sales_history_final_amount"),
        cardBrandId = it.getAsInteger("sales_history_card_brand"),
        cardBrandName = it.getAsString("sales_history_card_brand_name"),
        transactionStatus = it.getAsString("sales_history_transaction_status"),
        approvalDate = it.getAsString("sales_history_approval_date"),
        cancelledDate = it.getAsString("sales_history_cancelled_date"),
        stoneId = it.getAsString("sales_history_stone_id"),
        reducedModality = it.getAsString("sales_history_reduced_modality"),
        extendedModality = it.getAsString("sales_history_extended_modality"),
        hasMultipleCancellations = it.getBooleanWithDefault("sales_history_has_multiple_cancellations", false),
        isInstantPaymentTransaction = it.getBooleanWithDefault("sales_history_is_instant_payment_transaction", false),
        cardPan = it.getAsString("sales_history_card_pan"),
        qualifier = it.getAsString("sales_history_qualifier")
    )
}

/**
 * Reads only the row the cursor is on, so the caller must first move it to a valid row. Column
 * indexes are looked up by name on every call. Only cancelledDate is checked with isNull and
 * explicitly mapped to null. Every other column goes straight to its typed getter.
 */
val cursorToSalesHistoryMapper: (Cursor) -> SalesHistoryView = {
    SalesHistoryView(
        id = it.getLong(it.getColumnIndex("sales_history_id")),
        amount = it.getLong(it.getColumnIndex("sales_history_amount")),
        cancelledAmount = it.getLong(it.getColumnIndex("sales_history_cancelled_amount")),
        finalAmount = it.getLong(it.getColumnIndex("sales_history_final_amount")),
        cardBrandId = it.getInt(it.getColumnIndex("sales_history_card_brand")),
        cardBrandName = it.getString(it.getColumnIndex("sales_history_card_brand_name")),
        transactionStatus = it.getString(it.getColumnIndex("sales_history_transaction_status")),
        approvalDate = it.getString(it.getColumnIndex("sales_history_approval_date")),
        cancelledDate = it.getColumnIndex("sales_history_cancelled_date").let { index -> if (it.isNull(index)) null else it.getString(index) },
        stoneId = it.getString(it.getColumnIndex("sales_history_stone_id")),
        reducedModality = it.getString(it.getColumnIndex("sales_history_reduced_modality")),
        extendedModality = it.getString(it.getColumnIndex("sales_history_extended_modality")),
        hasMultipleCancellations = it.getBooleanWithDefault("sales_history_has_multiple_cancellations", false),
        isInstantPaymentTransaction = it.getBooleanWithDefault("sales_history_is_instant_payment_transaction", false),
        cardPan = it.getString(it.getColumnIndex("sales_history_card_pan")),
        qualifier = it.getString(it.getColumnIndex("sales_history_qualifier"))
    )
}
