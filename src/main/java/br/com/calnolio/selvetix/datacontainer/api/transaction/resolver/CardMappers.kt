/*
 * Converts a CardCommand into ContentValues, the key-value row form used by Android's content
 * APIs, keyed by the column names in TransactionContract.Card.
 */
package br.com.calnolio.selvetix.datacontainer.api.transaction.resolver

import android.content.ContentValues
import br.com.calnolio.selvetix.datacontainer.api.transaction.CardCommand
import br.com.calnolio.selvetix.datacontainer.api.transaction.resolver.TransactionContract.Card

val cardCommandMapper: (CardCommand) -> ContentValues = {
    ContentValues()
        .apply {
            put(Card.PAN, it.pan)
            put(Card.AID, it.aid)
            put(Card.CVM, it.cvm)
            put(Card.CARDHOLDER_NAME, it.cardholderName)
            put(Card.CARDHOLDER_NAME_EXTENDED, it.cardholderNameExtended)
            // Enums are stored by their name, so renaming an enum constant changes the stored text
            // and older rows will no longer match it.
            put(Card.TRANSACTION_TYPE, it.transactionType.name)
            put(Card.VOUCHER_TYPE, it.voucherType.name)
            put(Card.APP_LABEL, it.appLabel)
            // BRAND_ID holds the same string as BRAND, so this value lands in the column that
            // Card.columnsProjection lists.
            put(Card.BRAND_ID, it.brandId)
            put(Card.BRAND_NAME, it.brandName)
            put(Card.ACCOUNT_BALANCE, it.accountBalance)
            put(Card.ENTRY_MODE, it.entryMode.name)
            put(Card.SERVICE_CODE, it.serviceCode)
        }
}
