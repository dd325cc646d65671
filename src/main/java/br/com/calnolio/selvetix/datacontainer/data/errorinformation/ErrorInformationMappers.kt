/*
 * Convert ContentValues and database cursors into ErrorInformationEntity, using the same column
 * names the entity declares.
 */
package br.com.calnolio.selvetix.datacontainer.data.errorinformation

import android.content.ContentValues
import android.database.Cursor

/**
 * getAsLong returns null when the id key is absent, which is what lets Room assign the id for
 * inserts coming through the provider.
 */
val contentValuesToErrorInformationEntityMapper: ContentValues.() -> ErrorInformationEntity = {
    ErrorInformationEntity(
        id = getAsLong("error_information_id"),
        code = getAsString("error_information_code"),
        transactionId = getAsLong("error_information_transaction_id"),
        message = getAsString("error_information_message"),
        dateTime = getAsString("error_information_date_time")
    )
}

/**
 * The cursor must include every named column, because getColumnIndex returns -1 for one that is
 * missing.
 */
val cursorToErrorInformationEntityMapper: Cursor.() -> ErrorInformationEntity = {
    ErrorInformationEntity(
        id = getLong(getColumnIndex("error_information_id")),
        code = getString(getColumnIndex("error_information_code")),
        transactionId = getLong(getColumnIndex("error_information_transaction_id")),
        message = getString(getColumnIndex("error_information_message")),
        dateTime = getString(getColumnIndex("error_information_date_time"))
    )
}
