/*
 * Fills the header of the sales history printout: merchant name, address, cnpj, serial number and
 * verification date. Every value except the name is framed by its own string resource.
 */
package br.com.selvetix.receiptgenerator.view.report

import android.view.View
import android.widget.TextView
import br.com.selvetix.receiptgenerator.R
import br.com.selvetix.receiptgenerator.model.common.Address

object PrintSalesHistoryHelper {
    /**
     * The address is non-nullable here, unlike the consolidated report, so callers must always
     * supply one. verifyDate arrives already as a string and is inserted without date formatting.
     */
    fun setFields(
        view: View,
        address: Address,
        cnpj: String,
        serialNumber: String,
        verifyDate: String,
        merchantName: String
    ) {
        view.findViewById<TextView>(R.id.merchantNameTextView).text =
            merchantName

        // The four address parts are passed in the order street, number, city, state. The
        // resource's placeholders must follow that order.
        view.findViewById<TextView>(R.id.addressTextView).text =
            view.context.getString(
                R.string.receipt_manager_sales_history_address,
                address.street,
                address.number,
                address.city,
                address.state
            )

        view.findViewById<TextView>(R.id.cnpjTextView).text =
            view.context.getString(R.string.receipt_manager_sales_history_cnpj, cnpj)
        view.findViewById<TextView>(R.id.SerialNumberTextView).text =
            view.context.getString(R.string.receipt_manager_sales_history_serial_number, serialNumber)
        view.findViewById<TextView>(R.id.dateSaleHistoricTextView).text =
            view.context.getString(R.string.receipt_manager_sales_history_date, verifyDate)
    }
}
