/*
 * Converts probe request and probe required records into their entity types, either from
 * ContentValues keyed by column name or from the current row of a Cursor. Each mapper is a value
 * of extension-function type, so it is called as values.mapper() or cursor.mapper().
 */
package br.com.calnolio.selvetix.datacontainer.data.probe

import android.content.ContentValues
import android.database.Cursor

/**
 * getAsLong and getAsString return null for a key that is absent, so missing fields reach the
 * entity as null.
 */
val contentValuesToProbeRequestMapper: ContentValues.() -> ProbeRequestEntity =
    {
        ProbeRequestEntity(
            id = getAsLong("probe_request_id"),
            transactionId = getAsLong("probe_request_transaction_id"),
            status = getAsString("probe_request_status"),
            dateTime = getAsString("probe_request_date_time")
        )
    }

val contentValuesToProbeRequiredMapper: ContentValues.() -> ProbeRequiredEntity =
    {
        ProbeRequiredEntity(
            id = getAsLong("probe_required_id"),
            transactionId = getAsLong("probe_required_transaction_id"),
            reason = getAsString("probe_required_reason"),
            dateTime = getAsString("probe_required_date_time"),
            reasonCode = getAsInteger("probe_required_reason_code")
        )
    }

/**
 * Reads only the row the cursor is on, so the caller must move it to a row first; getColumnIndex
 * returns -1 for a column name the cursor lacks.
 */
val cursorToProbeRequiredEntityMapper: Cursor.() -> ProbeRequiredEntity = {
    ProbeRequiredEntity(
        id = getLong(getColumnIndex("probe_required_id")),
        transactionId = getLong(getColumnIndex("probe_required_transaction_id")),
        reason = getString(getColumnIndex("probe_required_reason")),
        dateTime = getString(getColumnIndex("probe_required_date_time")),
        reasonCode = getInt(getColumnIndex("probe_required_reason_code"))
    )
}

/**
 * Uses the same column names as contentValuesToProbeRequestMapper, so both sources build the
 * entity the same way.
 */
val cursorToProbeRequestEntityMapper: Cursor.() -> ProbeRequestEntity = {
    ProbeRequestEntity(
        id = getLong(getColumnIndex("probe_request_id")),
        transactionId = getLong(getColumnIndex("probe_request_transaction_id")),
        status = getString(getColumnIndex("probe_request_status")),
        dateTime = getString(getColumnIndex("probe_request_date_time"))
    )
}
