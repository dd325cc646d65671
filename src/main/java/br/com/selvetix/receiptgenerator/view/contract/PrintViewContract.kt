/*
 * Declares the single operation each receipt view builder implements: turn one receipt into
 * printable views.
 */
package br.com.selvetix.receiptgenerator.view.contract

import android.content.Context
import android.view.View
import br.com.selvetix.receiptgenerator.model.PrintTypeReceipt

interface PrintViewContract {
    fun createView(context: Context, printTypeReceipt: PrintTypeReceipt) : List<View>
}
