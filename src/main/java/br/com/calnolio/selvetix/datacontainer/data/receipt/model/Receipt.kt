/*
 * Holds one receipt as an id, a type and a bitmap image; the companion keys name those three
 * fields as strings.
 */
package br.com.calnolio.selvetix.datacontainer.data.receipt.model

import android.graphics.Bitmap

import br.com.calnolio.selvetix.datacontainer.api.receipt.ReceiptTypeEnum

data class Receipt (
    val id: String,
    val type: ReceiptTypeEnum,
    val image: Bitmap
) {
    companion object {
        const val ID = "receipt_id"
        const val TYPE = "receipt_type"
        const val IMAGE = "receipt_image"
    }
}
