/*
 * Reads receipts: all of them at once, or one by id, which may be null.
 */
package br.com.calnolio.selvetix.datacontainer.api.fullreceipt

interface FullReceiptApi {
    fun getAllReceipt(): List<FullReceiptQuery>
    fun getReceiptDetails(receiptId: Long): FullReceiptQuery?
}
