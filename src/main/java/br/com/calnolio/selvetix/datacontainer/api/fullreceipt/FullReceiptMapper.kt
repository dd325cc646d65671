/*
 * Turns the cursor's current row into a FullReceiptQuery, looking up each column by its name from
 * FullReceiptContract, so the column order in the projection does not matter.
 */
package br.com.calnolio.selvetix.datacontainer.api.fullreceipt

import android.database.Cursor
import br.com.calnolio.selvetix.datacontainer.api.merchant.resolver.getStringOrEmpty

/**
 * Reads only the row the cursor points at and never moves the cursor.
 */
val fullReceiptQueryMapper: (Cursor) -> FullReceiptQuery = { cursor ->
    val id = cursor.getString(cursor.getColumnIndex(FullReceiptContract.FullReceipt.ID))
    val stoneId = cursor.getString(cursor.getColumnIndex(FullReceiptContract.FullReceipt.STONE_ID))
    val companyAddressCity = cursor.getString(cursor.getColumnIndex(FullReceiptContract.FullReceipt.COMPANY_ADDRESS_CITY))
    val companyAddressState = cursor.getString(cursor.getColumnIndex(FullReceiptContract.FullReceipt.COMPANY_ADDRESS_STATE))
    val companyTaxType = cursor.getString(cursor.getColumnIndex(FullReceiptContract.FullReceipt.COMPANY_TAX_TYPE))
    val companyTaxNumber = cursor.getString(cursor.getColumnIndex(FullReceiptContract.FullReceipt.COMPANY_TAX_NUMBER))
    val companyName = cursor.getString(cursor.getColumnIndex(FullReceiptContract.FullReceipt.COMPANY_NAME))

    val aut = cursor.getString(cursor.getColumnIndex(FullReceiptContract.FullReceipt.AUT))
    val arqc = cursor.getStringOrEmpty(FullReceiptContract.FullReceipt.ARQC)
    val aid = cursor.getStringOrEmpty(FullReceiptContract.FullReceipt.AID)
    val cardName = cursor.getStringOrEmpty(FullReceiptContract.FullReceipt.CARD_NAME)
    val transactionStatus =  cursor.getString(cursor.getColumnIndex(FullReceiptContract.FullReceipt.TRANSACTION_STATUS))

    FullReceiptQuery(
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
