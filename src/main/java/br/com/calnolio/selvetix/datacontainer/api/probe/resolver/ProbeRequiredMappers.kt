/*
 * Converts ProbeRequired to and from the four columns of the "probeRequired/" resource. The cursor
 * mapper reads the current row into an object, and the command mapper produces the ContentValues
 * for insert. The column names and encodings here must match each other and the projection in
 * ProbeContract.ProbeRequired.
 */
package br.com.calnolio.selvetix.datacontainer.api.probe.resolver

import android.content.ContentValues
import android.database.Cursor
import br.com.calnolio.selvetix.datacontainer.api.probe.ProbeRequired
import br.com.calnolio.selvetix.datacontainer.api.resolver.format
import br.com.calnolio.selvetix.datacontainer.api.resolver.toDate

/**
 * Each column is resolved by name through getColumnIndex, so every column listed here must be in
 * the query's projection.
 */
internal val probeRequiredQueryMapper: (cursor: Cursor) -> ProbeRequired = { cursor ->
    ProbeRequired(
        transactionId = cursor.getLong(
            cursor.getColumnIndex(
                "probe_required_transaction_id"
            )
        ),
        reason = cursor.getString(
            cursor.getColumnIndex(
                "probe_required_reason"
            )
        ),
        dateTime = cursor.getString(
            cursor.getColumnIndex(
                "probe_required_date_time"
            )
        ).toDate(),
        reasonCode = cursor.getInt(cursor.getColumnIndex("probe_required_reason_code"))
    )
}

internal val probeRequiredCommandMapper: (command: ProbeRequired) -> ContentValues = { command ->
    ContentValues().apply {
        put("probe_required_transaction_id", command.transactionId)
        put("probe_required_reason", command.reason)
        // The date is written with format and read back by toDate, so the two helpers must use the
        // same text form.
        put("probe_required_date_time", command.dateTime.format())
        // reasonCode is written as an Int and read back with getInt.
        put("probe_required_reason_code", command.reasonCode)
    }
}
