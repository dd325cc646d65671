/*
 * Builds a Receipt from ContentValues keyed by Receipt.ID, TYPE and IMAGE, the same keys the
 * provider's update reads. TYPE must be an exact ReceiptTypeEnum name or valueOf throws, and IMAGE
 * is turned into a bitmap by toBitmap.
 */
package br.com.calnolio.selvetix.datacontainer.data.receipt

import android.content.ContentValues
import br.com.calnolio.selvetix.datacontainer.api.receipt.ReceiptTypeEnum
import br.com.calnolio.selvetix.datacontainer.api.util.toBitmap
import br.com.calnolio.selvetix.datacontainer.data.receipt.model.Receipt

val contentValuesToReceiptMapper: (ContentValues) -> Receipt = { contentValues ->
    val receiptId = contentValues.getAsString(Receipt.ID)
    val receiptType = ReceiptTypeEnum.valueOf(contentValues.getAsString(Receipt.TYPE))
    val receiptImage = contentValues.getAsString(Receipt.IMAGE).toBitmap()
    Receipt(
        id = receiptId,
        type = receiptType,
        image = receiptImage
    )
}
