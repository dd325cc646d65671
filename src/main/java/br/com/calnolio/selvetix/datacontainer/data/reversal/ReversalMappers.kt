/*
 * Converts ContentValues and Cursor rows into the two reversal entities, keyed by the same column
 * names the entities declare. The ContentValues mappers feed inserts. The Cursor mappers read
 * whichever row the cursor currently points at, so callers must move the cursor onto a row first.
 */
package br.com.calnolio.selvetix.datacontainer.data.reversal

import android.content.ContentValues
import android.database.Cursor

/**
 * A missing "reversal_request_id" yields a null id, which lets the database generate one; a
 * missing transaction id, status or date time passes null to a non-null parameter and fails with a
 * NullPointerException.
 */
val contentValuesToReversalRequestMapper = { contentValues: ContentValues ->
    with(contentValues) {
        ReversalRequestEntity(
                id                  = getAsLong("reversal_request_id"),
                transactionId       = getAsLong("reversal_request_transaction_id"),
                status              = getAsString("reversal_request_status"),
                dateTime            = getAsString("reversal_request_date_time")
        )
    }
}

val contentValuesToReversalRequiredMapper = { contentValues: ContentValues ->
    with(contentValues) {
        ReversalRequiredEntity(
                id            = getAsLong("reversal_required_id"),
                transactionId = getAsLong("reversal_required_transaction_id"),
                reason        = getAsString("reversal_required_reason"),
                dateTime      = getAsString("reversal_required_date_time"),
                reasonCode    = getAsInteger("reversal_required_reason_code")
            )
    }
}

/**
 * getColumnIndex returns -1 when a column is not in the result, so the cursor must carry every
 * column named here.
 */
val cursorToReversalRequiredEntityMapper = { cursor: Cursor ->
    with(cursor) {
        ReversalRequiredEntity(
                id = getLong(cursor.getColumnIndex("reversal_required_id")),
                transactionId = getLong(cursor.getColumnIndex("reversal_required_transaction_id")),
                reason = getString(cursor.getColumnIndex("reversal_required_reason")),
                dateTime = getString(cursor.getColumnIndex("reversal_required_date_time")),
                reasonCode = getInt(cursor.getColumnIndex("reversal_required_reason_code"))
        )
    }
}

val cursorToReversalRequestEntityMapper = { cursor: Cursor ->
    with(cursor) {
        ReversalRequestEntity(
                id = getLong(cursor.getColumnIndex("reversal_request_id")),
                transactionId = getLong(cursor.getColumnIndex("reversal_request_transaction_id")),
                status = getString(cursor.getColumnIndex("reversal_request_status")),
                dateTime = getString(cursor.getColumnIndex("reversal_request_date_time"))
        )
    }
}
