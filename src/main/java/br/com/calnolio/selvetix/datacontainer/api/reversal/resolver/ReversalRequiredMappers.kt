/*
 * Converts ReversalRequired objects to and from content-provider rows. The query mapper turns a
 * row returned by a query into an object, and the command mapper turns an object into
 * ContentValues for an insert.
 */
package br.com.calnolio.selvetix.datacontainer.api.reversal.resolver

import android.content.ContentValues
import android.database.Cursor
import br.com.calnolio.selvetix.datacontainer.api.resolver.format
import br.com.calnolio.selvetix.datacontainer.api.resolver.toDate
import br.com.calnolio.selvetix.datacontainer.api.reversal.ReversalContract
import br.com.calnolio.selvetix.datacontainer.api.reversal.ReversalRequired

/**
 * Reads the row the cursor currently points at and finds each column by name, so the projection
 * order does not matter. getColumnIndex returns -1 for a column that is missing from the
 * projection, so every column read here must be in it.
 */
val reversalRequiredQueryMapper: (Cursor) -> ReversalRequired = {
    ReversalRequired(
            transactionId = it.getLong(it.getColumnIndex(ReversalContract.ReversalRequired.TRANSACTION_ID)),
            reason = it.getString(it.getColumnIndex(ReversalContract.ReversalRequired.REASON)),
            dateTime = it.getString(it.getColumnIndex(ReversalContract.ReversalRequired.DATE_TIME)).toDate(),
            reasonCode = it.getInt(it.getColumnIndex(ReversalContract.ReversalRequired.REASON_CODE))
    )
}


val reversalRequiredCommandMapper: (ReversalRequired) -> ContentValues = {
    ContentValues().apply {
        put(ReversalContract.ReversalRequired.TRANSACTION_ID, it.transactionId)
        put(ReversalContract.ReversalRequired.REASON, it.reason)
        // The date is stored as text through format and parsed back by toDate in the query mapper,
        // so both must use the same form.
        put(ReversalContract.ReversalRequired.DATE_TIME, it.dateTime.format())
        put(ReversalContract.ReversalRequired.REASON_CODE, it.reasonCode)
    }
}
