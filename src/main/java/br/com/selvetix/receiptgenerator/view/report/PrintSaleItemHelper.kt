/*
 * Fills one sale row of a report: status, day and time, flag, modality and amount. The amount, a
 * Long, goes through parseCentsToReal.
 */
package br.com.selvetix.receiptgenerator.view.report

import android.view.View
import android.widget.TextView
import br.com.selvetix.receiptgenerator.R
import br.com.selvetix.receiptgenerator.helper.DateHelper
import br.com.selvetix.receiptgenerator.helper.parseCentsToReal
import java.util.Date

object PrintSaleItemHelper {
    fun setFields(
        view: View,
        status: String,
        date: Date,
        flag: String,
        modality: String,
        amount: Long
    ) {
        view.findViewById<TextView>(R.id.statusTextView).text = status
        // The pattern has no year, so sales from different years on the same day and time print
        // identically.
        view.findViewById<TextView>(R.id.dateHourTextView).text =
            DateHelper.formatDateToString(
                date,
                "dd/MM - HH:mm"
            )
        view.findViewById<TextView>(R.id.flagTextView).text = flag
        view.findViewById<TextView>(R.id.modalityTextView).text = modality
        view.findViewById<TextView>(R.id.amountTextView).text = amount.parseCentsToReal()
    }
}
