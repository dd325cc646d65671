/*
 * Maps receipt rows to and from Kotlin values. Images are stored as encoded strings:
 * toEncodedString is used on write and toBitmap on read. Two mappers each read a single column,
 * the image or the type. receiptQueryMapper keeps all three columns as raw strings.
 */
package br.com.calnolio.selvetix.datacontainer.api.receipt

import android.content.ContentValues
import android.database.Cursor
import android.graphics.Bitmap
import br.com.calnolio.selvetix.datacontainer.api.util.toBitmap
import br.com.calnolio.selvetix.datacontainer.api.util.toEncodedString

internal val receiptImageCursorMapper: (cursor: Cursor) -> Bitmap = { cursor ->
    cursor.getString(cursor.getColumnIndex("receipt_image")).toBitmap()
}

/**
 * The type is written by its constant name, and valueOf throws if the stored text matches no
 * ReceiptTypeEnum constant.
 */
internal val receiptTypeCursorMapper: (cursor: Cursor) -> ReceiptTypeEnum = { cursor ->
    ReceiptTypeEnum.valueOf(cursor.getString(cursor.getColumnIndex("receipt_type")))
}

/**
 * No decoding happens here: the image stays an encoded string, and the type stays its stored name.
 */
internal val receiptQueryMapper: (cursor: Cursor) -> ReceiptQuery = { cursor ->
    ReceiptQuery(
        id = cursor.getString(cursor.getColumnIndex("receipt_id")),
        image = cursor.getString(cursor.getColumnIndex("receipt_image")),
        type = cursor.getString(cursor.getColumnIndex("receipt_type"))
    )
}

internal val receiptCommandMapper: (command: ReceiptCommand) -> ContentValues = { command ->
    ContentValues().apply {
        put("receipt_id", command.id)
        // Storing the image as text means the column's value must be turned back into a Bitmap
        // with toBitmap when read.
        put("receipt_image", command.image.toEncodedString())
        put("receipt_type", command.type.name)
    }
}
