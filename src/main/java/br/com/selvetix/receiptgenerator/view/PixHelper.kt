/*
 * Builds the single view for a Pix account receipt. It inflates the register-pix-account layout
 * sized by PrintViewHelper, copies agency, account, email and cnpj from the receipt data into its
 * text views, and returns it as a one-item list.
 */
package br.com.selvetix.receiptgenerator.view

import android.content.Context
import android.view.View
import android.widget.TextView
import br.com.selvetix.receiptgenerator.R
import br.com.selvetix.receiptgenerator.model.PixReceiptData
import br.com.selvetix.receiptgenerator.model.PrintTypeReceipt
import br.com.selvetix.receiptgenerator.view.contract.PrintViewContract
import br.com.selvetix.receiptgenerator.view.helper.PrintViewHelper

class PixHelper : PrintViewContract {
    private fun fillViewData(v: View, data: PixReceiptData) {
        with(v) {
            findViewById<TextView>(R.id.agencyTextView).text = data.agency
            findViewById<TextView>(R.id.accountTextView).text = data.account
            findViewById<TextView>(R.id.emailTextView).text = data.email
            findViewById<TextView>(R.id.cnpjTextView).text = data.cnpj
        }
    }

    override fun createView(context: Context, printTypeReceipt: PrintTypeReceipt): List<View> {
        val view = PrintViewHelper.inflateViewBaseOnMeasureSpec(context,
            R.layout.receipt_manager_register_pix_account)
        // The cast throws ClassCastException for any other subtype, and GetReceiptImpl routes only
        // PixReceipt here.
        fillViewData(view, (printTypeReceipt as PrintTypeReceipt.PixReceipt).pixReceiptDataReceipt)
        return listOf(view)
    }

}
