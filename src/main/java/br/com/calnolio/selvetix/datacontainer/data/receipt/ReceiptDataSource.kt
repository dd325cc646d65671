/*
 * Declares the receipt storage contract: reading one receipt of a type, either the latest or by
 * id, listing the latest receipt of each type, saving a bitmap under an id, and deleting
 * everything.
 */
package br.com.calnolio.selvetix.datacontainer.data.receipt

import android.graphics.Bitmap
import br.com.calnolio.selvetix.datacontainer.api.receipt.ReceiptTypeEnum
import br.com.calnolio.selvetix.datacontainer.data.receipt.model.Receipt

interface ReceiptDataSource {

    fun get(receiptTypeEnum: ReceiptTypeEnum): Receipt

    fun get(receiptTypeEnum: ReceiptTypeEnum, receiptId: String): Receipt

    fun getReceiptAvailability(): List<Receipt>

    fun save(receiptTypeEnum: ReceiptTypeEnum, receipt: Bitmap, receiptId: String): Boolean

    fun deleteAll(): Boolean
}
