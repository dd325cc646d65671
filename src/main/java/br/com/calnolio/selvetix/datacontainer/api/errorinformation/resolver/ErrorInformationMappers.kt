/*
 * Converts error records to ContentValues for inserts and converts cursor rows back to records for
 * queries; these are the two lambdas passed to the resolver's insert and query calls.
 */
package br.com.calnolio.selvetix.datacontainer.api.errorinformation.resolver

import android.content.ContentValues
import android.database.Cursor
import br.com.calnolio.selvetix.datacontainer.api.errorinformation.ErrorInformation
import br.com.calnolio.selvetix.datacontainer.api.errorinformation.ErrorInformationContract.ErrorInformation.CODE
import br.com.calnolio.selvetix.datacontainer.api.errorinformation.ErrorInformationContract.ErrorInformation.DATE_TIME
import br.com.calnolio.selvetix.datacontainer.api.errorinformation.ErrorInformationContract.ErrorInformation.MESSAGE
import br.com.calnolio.selvetix.datacontainer.api.errorinformation.ErrorInformationContract.ErrorInformation.TRANSACTION_ID
import br.com.calnolio.selvetix.datacontainer.api.resolver.format
import br.com.calnolio.selvetix.datacontainer.api.resolver.toDate

/**
 * Writes the four data fields; no ID value is put, and the date is stored as its format() string.
 */
val errorInformationCommandMapper: (ErrorInformation) -> ContentValues =
    { errorInformation ->
        ContentValues().apply {
            put(CODE, errorInformation.code)
            put(TRANSACTION_ID, errorInformation.transactionId)
            put(MESSAGE, errorInformation.message)
            put(DATE_TIME, errorInformation.dateTime.format())
        }
    }

/**
 * Looks up each column by name on the current row, so column order in the projection does not
 * matter; the stored date string is parsed back with toDate().
 */
val errorInformationQueryMapper: (Cursor) -> ErrorInformation =
    { cursor ->
        ErrorInformation(
            code = cursor.getString(cursor.getColumnIndex(CODE)),
            transactionId = cursor.getLong(cursor.getColumnIndex(TRANSACTION_ID)),
            message = cursor.getString(cursor.getColumnIndex(MESSAGE)),
            dateTime = cursor.getString(cursor.getColumnIndex(DATE_TIME)).toDate()
        )
    }
