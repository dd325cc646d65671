/*
 * Builds CaptureRequestEntity objects from a ContentValues map or a cursor row, reading the same
 * three capture_requests column names in both cases.
 */
package br.com.calnolio.selvetix.datacontainer.data.capture

import android.content.ContentValues
import android.database.Cursor

/**
 * A missing capture_request_id key yields a null id, which lets Room generate the key on insert.
 */
val contentValuesToCaptureRequest = { values: ContentValues ->
    CaptureRequestEntity(
        id = values.getAsLong("capture_request_id"),
        transactionId = values.getAsLong("capture_request_transaction_id"),
        iccRelatedData = values.getAsString("capture_request_icc_related_data")
    )
}

/**
 * The cursor must already sit on a row, and every column must be in it, because getColumnIndex
 * returns -1 for a missing name.
 */
val cursorToCaptureRequestEntityMapper: (Cursor) -> CaptureRequestEntity = { captureRequestCursor ->
    CaptureRequestEntity(
        id = captureRequestCursor.getLong(captureRequestCursor.getColumnIndex("capture_request_id")),
        transactionId = captureRequestCursor.getLong(
            captureRequestCursor.getColumnIndex(
                "capture_request_transaction_id"
            )
        ),
        iccRelatedData = captureRequestCursor.getString(
            captureRequestCursor.getColumnIndex(
                "capture_request_icc_related_data"
            )
        )
    )
}
