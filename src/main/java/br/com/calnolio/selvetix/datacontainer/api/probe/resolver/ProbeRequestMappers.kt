/*
 * Converts ProbeRequest to and from the columns of the "probeRequest/" resource. The query mapper
 * reads one cursor row, and the command mapper builds the ContentValues for an insert. Both sides
 * must agree on the column names and encodings.
 */
package br.com.calnolio.selvetix.datacontainer.api.probe.resolver

import android.content.ContentValues
import android.database.Cursor
import br.com.calnolio.selvetix.datacontainer.api.probe.ProbeRequest
import br.com.calnolio.selvetix.datacontainer.api.resolver.format
import br.com.calnolio.selvetix.datacontainer.api.resolver.toDate

/**
 * Columns are looked up by name, so their order in the projection does not matter, but each one
 * must be present.
 */
internal val probeRequestQueryMapper: (cursor: Cursor) -> ProbeRequest = { cursor ->
    ProbeRequest(
        transactionId = cursor.getLong(cursor.getColumnIndex("probe_request_transaction_id")),
        status = ProbeRequest.Status.valueOf(cursor.getString(cursor.getColumnIndex("probe_request_status"))),
        dateTime = cursor.getString(cursor.getColumnIndex("probe_request_date_time")).toDate()
    )
}

internal val probeRequestCommandMapper: (command: ProbeRequest) -> ContentValues = { command ->
    ContentValues().apply {
        put("probe_request_transaction_id", command.transactionId)
        // The status is stored by its constant name, so renaming a constant stops older rows from
        // being read back.
        put("probe_request_status", command.status.name)
        put("probe_request_date_time", command.dateTime.format())
    }
}
