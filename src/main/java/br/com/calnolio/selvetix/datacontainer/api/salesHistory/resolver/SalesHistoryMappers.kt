/*
 * Turns cursor rows from the sales history provider into values: salesHistoryQueryMapper builds
 * one SalesHistoryQuery per row, and countRowsMapper reads the count from the resolver's COUNT(*)
 * query. Both look columns up by the names in SalesHistoryContract, so the cursor must carry those
 * exact names.
 */
package br.com.calnolio.selvetix.datacontainer.api.salesHistory.resolver

import android.database.Cursor

import br.com.calnolio.selvetix.datacontainer.api.resolver.toDate
import br.com.calnolio.selvetix.datacontainer.api.salesHistory.SalesHistoryQuery

import java.util.Date

/**
 * Maps the row the cursor currently points at without moving the cursor, and looks each column up
 * by name, so projection order does not matter. Amounts are read as Long and the brand id as Int.
 * The two flags are true only when the stored integer is above zero: 1 gives true, while 0 or -1
 * give false. Cancelled date, wallet id, card pan and qualifier are checked with isNull first and
 * become null for SQL NULL, and cancelled date is parsed with toDate only when present. The other
 * string columns, approval date among them, go into non-null types, so a NULL there fails the
 * mapping.
 */
val salesHistoryQueryMapper: (Cursor) -> SalesHistoryQuery = { cursor ->

    val id: Long = cursor.getLong(cursor.getColumnIndex(SalesHistoryContract.SalesHistory.ID))
    val amount: Long = cursor.getLong(cursor.getColumnIndex(SalesHistoryContract.SalesHistory.AMOUNT))
    val cancelledAmount: Long = cursor.getLong(cursor.getColumnIndex(SalesHistoryContract.SalesHistory.CANCELLED_AMOUNT))
    val finalAmount: Long = cursor.getLong(cursor.getColumnIndex(SalesHistoryContract.SalesHistory.FINAL_AMOUNT))
    val cardBrand: Int = cursor.getInt(cursor.getColumnIndex(SalesHistoryContract.SalesHistory.CARD_BRAND_ID))
    val cardBrandName: String = cursor.getString(cursor.getColumnIndex(SalesHistoryContract.SalesHistory.CARD_BRAND_NAME))
    val transactionStatus: String = cursor.getString(cursor.getColumnIndex(SalesHistoryContract.SalesHistory.TRANSACTION_STATUS))
    val approvalDate: Date = cursor.getString(cursor.getColumnIndex(SalesHistoryContract.SalesHistory.APPROVAL_DATE)).toDate()

    val cancelledDateIndex = cursor.getColumnIndex(SalesHistoryContract.SalesHistory.CANCELLED_DATE)
    val cancelledDate: Date? = (if (cursor.isNull(cancelledDateIndex)) null else cursor.getString(cancelledDateIndex))?.toDate()

    val stoneId: String = cursor.getString(cursor.getColumnIndex(SalesHistoryContract.SalesHistory.STONE_ID))
    val reducedModality: String = cursor.getString(cursor.getColumnIndex(SalesHistoryContract.SalesHistory.REDUCED_MODALITY))
    val extendedModality: String = cursor.getString(cursor.getColumnIndex(SalesHistoryContract.SalesHistory.EXTENDED_MODALITY))
    val hasMultipleCancellations: Boolean = cursor.getInt(cursor.getColumnIndex(SalesHistoryContract.SalesHistory.HAS_MULTIPLE_CANCELLATIONS)) > 0
    val isInstantPaymentTransaction: Boolean = cursor.getInt(cursor.getColumnIndex(SalesHistoryContract.SalesHistory.IS_INSTANT_PAYMENT_TRANSACTION)) > 0
    val walletIdIndex = cursor.getColumnIndex(SalesHistoryContract.SalesHistory.WALLET_ID)
    val walletId: String? = if (cursor.isNull(walletIdIndex)) null else cursor.getString(walletIdIndex)
    val cardPanIndex = cursor.getColumnIndex(SalesHistoryContract.SalesHistory.CARD_PAN)
    val cardPan: String? = if (cursor.isNull(cardPanIndex)) null else cursor.getString(cardPanIndex)
    val qualifierIndex = cursor.getColumnIndex(SalesHistoryContract.SalesHistory.QUALIFIER)
    val qualifier: String? = if (cursor.isNull(qualifierIndex)) null else cursor.getString(qualifierIndex)

    SalesHistoryQuery(
        salesHistoryId = id,
        amount = amount,
        cancelledAmount = cancelledAmount,
        finalAmount = finalAmount,
        cardBrandId = cardBrand,
        cardBrandName = cardBrandName,
        status = transactionStatus,
        approvalDate = approvalDate,
        cancelledDate = cancelledDate,
        stoneId = stoneId,
        reducedModality = reducedModality,
        extendedModality = extendedModality,
        hasMultipleCancellations = hasMultipleCancellations,
        isInstantPaymentTransaction = isInstantPaymentTransaction,
        walletId = walletId,
        cardPan = cardPan,
        qualifier = qualifier
    )
}

/**
 * Reads the alias given to COUNT(*) in the resolver's SQL. A different alias would leave no column
 * under Generic.COUNTER.
 */
val countRowsMapper: (Cursor) -> Long = { cursor ->
    cursor.getLong(cursor.getColumnIndex(SalesHistoryContract.Generic.COUNTER))
}
