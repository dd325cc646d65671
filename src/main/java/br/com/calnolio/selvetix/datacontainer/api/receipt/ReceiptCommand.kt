/*
 * Carries one receipt image, with its id and type, to receiptCommandMapper for saving.
 */
package br.com.calnolio.selvetix.datacontainer.api.receipt

import android.graphics.Bitmap

data class ReceiptCommand(
    val id: String,
    val image: Bitmap,
    val type: ReceiptTypeEnum
)
