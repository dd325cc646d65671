/*
 * Converts ReversalRequest objects to and from content-provider rows. The command mapper builds
 * ContentValues for an insert, and the query mapper reads the row at the cursor's current
 * position.
 */
package br.com.calnolio.selvetix.datacontainer.api.reversal.resolver

import android.content.ContentValues
import android.database.Cursor
import br.com.calnolio.selvetix.datacontainer.api.resolver.format
import br.com.calnolio.selvetix.datacontainer.api.resolver.toDate
import br.com.calnolio.selvetix.datacontainer.api.reversal.ReversalContract
import br.com.calnolio.selvetix.datacontainer.api.reversal.ReversalRequest

val reversalRequestCommandMapper: (ReversalRequest) -> ContentValues = {
    ContentValues().apply {
        put(ReversalContract.ReversalRequest.TRANSACTION_ID, it.transactionId)
        // The status is stored as the name of the enum constant, such as "BACKOFF_ERROR", which
        // the query mapper reads back with valueOf.
        put(ReversalContract.ReversalRequest.STATUS, it.status.name)
        put(ReversalContract.ReversalRequest.DATE_TIME, it.dateTime.format())
    }
}

/**
 * valueOf throws IllegalArgumentException when a stored status matches no Status constant. The
 * date is read back with toDate from the text written by format, so the two must agree on the same
 * form.
 */
val reversalRequestQueryMapper: (Cursor) -> ReversalRequest = {
    ReversalRequest(
            transactionId = it.getLong(it.getColumnIndex(ReversalContract.ReversalRequest.TRANSACTION_ID)),
            status = ReversalRequest.Status.valueOf(it.getString(it.getColumnIndex(ReversalContract.ReversalRequest.STATUS))),
            dateTime = it.getString(it.getColumnIndex(ReversalContract.ReversalRequest.DATE_TIME)).toDate()
    )
}
