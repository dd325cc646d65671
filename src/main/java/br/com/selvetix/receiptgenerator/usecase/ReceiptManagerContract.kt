/*
 * Supplies a new context-bound GetReceipt implementation on every getReceipt call.
 */
package br.com.selvetix.receiptgenerator.usecase

import android.content.Context

object ReceiptManagerContract {
    fun getReceipt(context: Context): GetReceipt {
        return GetReceiptImpl(context)
    }
}
