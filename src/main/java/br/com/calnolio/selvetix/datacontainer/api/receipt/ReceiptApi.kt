/*
 * Declares the operations for storing and reading receipt images as Bitmaps, keyed by receipt type
 * and, in one overload, also by receipt id.
 */
package br.com.calnolio.selvetix.datacontainer.api.receipt

import android.graphics.Bitmap
import android.os.RemoteException

interface ReceiptApi {

    fun save(
        receiptType: ReceiptTypeEnum, receiptImage: Bitmap, receiptId: String
    ): Boolean

    fun get(receiptType: ReceiptTypeEnum): Bitmap

    fun get(receiptType: ReceiptTypeEnum, receiptId: String): Bitmap

    /**
     * deleteAll returns true if deleting was successful
     * @return boolean
     */
    @Throws(RemoteException::class)
    fun deleteAll(): Boolean

    /**
     * Returns a Set, so each receipt type appears at most once.
     */
    fun getReceiptAvailability(): Set<ReceiptTypeEnum>
}
