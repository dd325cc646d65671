/*
 * Builds the printer self-check receipt by inflating the checkup layout and writing the device
 * serial number into it through a formatted string resource. It returns a single view.
 */
package br.com.selvetix.receiptgenerator.view.helper

import android.content.Context
import android.view.View
import android.widget.TextView
import br.com.selvetix.receiptgenerator.R
import br.com.selvetix.receiptgenerator.model.PrintTypeReceipt
import br.com.selvetix.receiptgenerator.model.PrintTypeReceipt.PrinterCheckupReceipt
import br.com.selvetix.receiptgenerator.view.contract.PrintViewContract

internal class PrinterCheckupHelper : PrintViewContract{
    private fun fillViewData(
        view: View,
        serialNumber: String
    ) {
        view.findViewById<TextView>(R.id.serialNumberTextView).text = view.context
            .getString(R.string.receipt_checkup_serial_number, serialNumber)
    }

    override fun createView(
        context: Context,
        printTypeReceipt: PrintTypeReceipt
    ): List<View> {

        val view = PrintViewHelper.inflateViewBaseOnMeasureSpec(
            context,
            R.layout.receipt_manager_checkup_image
        )

        // The cast assumes callers route only PrinterCheckupReceipt here; any other subtype throws
        // ClassCastException.
        fillViewData(
            view,
            (printTypeReceipt as PrinterCheckupReceipt).serialNumber
        )

        return listOf(view)
    }
}
