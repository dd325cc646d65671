/*
 * Loads a stored transaction by id, renders its receipt for the requested type, stamps each page
 * with a reprint watermark and hands the pages to the inherited print path. doInBackground runs
 * this chain and records any failure in errorsList instead of throwing. getBase64Image encodes
 * whatever that run saved in bitmaps.
 */
package br.com.calnolio.selvetix.providers

import android.content.Context
import android.graphics.Bitmap
import android.util.Base64
import br.com.calnolio.selvetix.R
import java.io.ByteArrayOutputStream
import stone.application.enums.ErrorsEnum
import stone.application.enums.ReceiptType
import stone.database.transaction.TransactionDAO
import stone.database.transaction.TransactionObject
import stone.exception.InvalidTransactionStatusException
import stone.receipt.builder.ReceiptBuilder
import stone.utils.LogUtils
import stone.utils.extensions.addWatermark

class PosReprintReceiptProvider @JvmOverloads constructor(
    context: Context,
    private val transactionId: Int,
    private val receiptType: ReceiptType,
    private val companyLogo: Bitmap? = null,
    private val transactionDAO: TransactionDAO = TransactionDAO(context)
) : PosPrintProvider(context) {
    /**
     * Starts empty, so getBase64Image encodes an empty stream until doInBackground has built
     * receipts.
     */
    private var bitmaps = listOf<Bitmap>()

    private fun getTransaction(transactionId: Int): TransactionObject? =
        transactionDAO.findTransactionWithId(transactionId)

    /**
     * Failures are recorded in errorsList rather than thrown, and super.print() runs only when no
     * failure was recorded.
     */
    override fun doInBackground(vararg params: Any?) {
        try {
            val transaction = getTransaction(transactionId)

            // The elvis branch fires only when the transaction is null, because forEach yields
            // Unit, which is non-null.
            transaction
                ?.let {
                    // A null receipt list or page fails the !! and is caught below as
                    // UNKNOWN_ERROR.
                    ReceiptBuilder(context, it, companyLogo).buildReceipt(
                        receiptType
                    )!!
                }
                ?.map { it!!.addWatermark(context, R.drawable.reprint_background) }
                ?.also { bitmaps = it }
                ?.forEach { bitmap -> addBitmap(bitmap) }
                ?: run {
                    errorsList.add(ErrorsEnum.TRANSACTION_NOT_FOUND)
                    LogUtils.loge(TAG, "doInBackground - Transaction not found")
                }

        } catch (e: InvalidTransactionStatusException) {
            // Caught before the general Exception so it gets its own error code.
            errorsList.add(ErrorsEnum.INVALID_TRANSACTION_STATUS)
            LogUtils.loge(TAG, "doInBackground", e)
        } catch (e: Exception) {
            errorsList.add(ErrorsEnum.UNKNOWN_ERROR)
            LogUtils.loge(TAG, "doInBackground", e)
        }

        if (errorsList.isEmpty()) {
            super.print()
        }
    }

    /**
     * Every page is written as a PNG into one shared stream, so two pages give two PNG files back
     * to back in one Base64 string. NO_WRAP keeps it free of line breaks.
     */
    fun getBase64Image(): String? =
        ByteArrayOutputStream()
            .let { stream ->
                bitmaps.forEach { it.compress(Bitmap.CompressFormat.PNG, 100, stream) }
                Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)
            }

    companion object {
        private val TAG: String? = PosReprintReceiptProvider::class.simpleName
    }
}
