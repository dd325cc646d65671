/*
 * Two converters build a CancellationEntity, one from ContentValues sent to the provider and one
 * from the current row of a cursor. Both use the column names the entity declares.
 */
package br.com.calnolio.selvetix.datacontainer.data.cancellation

import android.content.ContentValues
import android.database.Cursor

val contentValuesToCancellationEntityMapper: (ContentValues) -> CancellationEntity = {
    CancellationEntity(
        id = it.getAsLong("cancellation_id"),
        atk = it.getAsString("cancellation_atk"),
        dateTime = it.getAsString("cancellation_date_time"),
        amount = it.getAsString("cancellation_amount")
    )
}

val cursorToCancellationEntityMapper: (Cursor) -> CancellationEntity = {
    CancellationEntity(
        id = it.getLong(it.getColumnIndex("cancellation_id")),
        atk = it.getString(it.getColumnIndex("cancellation_atk")),
        dateTime = it.getString(it.getColumnIndex("cancellation_date_time")),
        amount = it.getString(it.getColumnIndex("cancellation_amount"))
    )
}
