package br.com.calnolio.selvetix.datacontainer.data.probe

import android.content.ContentValues
import android.database.Cursor

/**
 * Keys carry the "probe_request_" prefix, which the entity fields drop. For a missing key the
 * getAs* calls return null instead of throwing.
 */
val contentValuesToProbeRequestMapper: ContentValues.() -> ProbeRequestEntity =
    {
        ProbeRequestEntity(
            request_id = getAsLong("probe_request_id"),
            request_transaction_id = getAsLong("probe_request_transaction_id"),
            request_status = getAsString("probe_request_status"),
            request_date_time = getAsString("probe_request_date_time")
        )
    }

/**
 * The reason code is read as an Integer. A missing key yields null.
 */
val contentValuesToProbeRequiredMapper: ContentValues.() -> ProbeRequiredEntity =
    {
        ProbeRequiredEntity(
            probe_required_id = getAsLong("probe_required_id"),
            required_transaction_id = getAsLong("probe_required_transaction_id"),
            required_reason = getAsString("probe_required_reason"),
            required_date_time = getAsString("probe_required_date_time"),
            required_reason_code = getAsInteger("probe_required_reason_code")
        )
    }

/**
 * The cursor must already be on a row, since this never moves it. getColumnIndex returns -1 when
 * the column is absent.
 */
val cursorToProbeRequiredEntityMapper: Cursor.() -> ProbeRequiredEntity = {
    ProbeRequiredEntity(
        probe_required_id = getLong(getColumnIndex("probe_required_id")),
        required_transaction_id = getLong(getColumnIndex("probe_required_transaction_id")),
        required_reason = getString(getColumnIndex("probe_required_reason")),
        required_date_time = getString(getColumnIndex("probe_required_date_time")),
        required_reason_code = getInt(getColumnIndex("probe_required_reason_code"))
    )
}

/**
 * Reads the current row only, using the same prefixed column names as the ContentValues mapper.
 */
val cursorToProbeRequestEntityMapper: Cursor.() -> ProbeRequestEntity = {
    ProbeRequestEntity(
        request_id = getLong(getColumnIndex("probe_request_id")),
        request_transaction_id = getLong(getColumnIndex("probe_request_transaction_id")),
        request_status = getString(getColumnIndex("probe_request_status")),
        request_date_time = getString(getColumnIndex("probe_request_date_time"))
    )
}
