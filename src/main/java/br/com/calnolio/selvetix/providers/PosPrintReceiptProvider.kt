/*
 * Builds receipt bitmaps for a transaction and prints them through the parent's `print`.
 * `@JvmOverloads` also gives Java callers a constructor without a logo. If building fails, it
 * records an error, reports through `connectionCallback.onError`, and prints nothing.
 */
package br.com.calnolio.selvetix.providers

import android.content.Context
import android.graphics.Bitmap
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import stone.application.enums.ErrorsEnum
import stone.application.enums.ReceiptType
import stone.database.transaction.TransactionObject
import stone.exception.InvalidTransactionStatusException
import stone.receipt.builder.ReceiptBuilder
import stone.utils.LogUtils

class PosPrintReceiptProvider @JvmOverloads constructor(
    context: Context,
    private val transactionObject: TransactionObject,
    private var receiptType: ReceiptType,
    private val companyLogo: Bitmap? = null
) : PosPrintProvider(context) {

    companion object {
        const val TAG = "PosPrintReceiptProvider"

        private val logger: Logger =
            LoggerFactory.getLogger(TAG)
    }


    /**
     * Calls `print` directly, so neither parent's `doInBackground` check runs here. It returns
     * Unit once printing has been attempted, even if printing recorded an error. It returns null
     * when the receipt could not be built.
     */
    override fun doInBackground(vararg params: Any?): Any? {
        logger.trace(TAG, "doInBackground")

        try {
            val list = ReceiptBuilder(context, transactionObject, companyLogo)
                .buildReceipt(receiptType)

            // Each bitmap of the receipt is added in order, so the pages print in the order the
            // builder returned them.
            for (bm in list) {
                addBitmap(bm)
            }
        } catch (invalidTransactionStatusException: InvalidTransactionStatusException) {
            // This case is caught before the general `Exception`, so an invalid status reports
            // INVALID_TRANSACTION_STATUS rather than UNKNOWN_ERROR.
            errorsList.add(ErrorsEnum.INVALID_TRANSACTION_STATUS)
            logger.error(
                "doInBackground invalidTransactionStatusException: {} ",
                invalidTransactionStatusException.message,
                invalidTransactionStatusException
            )
            connectionCallback.onError()
            return null
        } catch (e: Exception) {
            errorsList.add(ErrorsEnum.UNKNOWN_ERROR)
            logger.error("doInBackground Exception: {} ", e.message, e)
            LogUtils.loge(
                TAG,
                "doInBackground",
                e
            )
            connectionCallback.onError()
            return null
        }

        super.print()
        return Unit

    }
}
