/*
 * Fills one per-brand block of the detailed report with its title, subtitle, approved and
 * cancelled counts, and amounts. All amounts go through parseCentsToReal. The title can be hidden,
 * so that several blocks can be stacked with a single visible heading.
 */
package br.com.selvetix.receiptgenerator.view.report

import android.view.View
import android.widget.TextView
import br.com.selvetix.receiptgenerator.R
import br.com.selvetix.receiptgenerator.helper.parseCentsToReal
import br.com.selvetix.receiptgenerator.model.report.DetailedReportByBrand

object PrintDetailedReportView {

    fun setFields(
        view: View,
        title: String,
        report: DetailedReportByBrand,
        isVisibleTitle: Boolean
    ) {
        view.findViewById<TextView>(R.id.titleTextView).text = title
        // GONE collapses the title's space, instead of leaving a blank gap above the subtitle.
        view.findViewById<TextView>(R.id.titleTextView).visibility = if (isVisibleTitle) {
            View.VISIBLE
        } else {
            View.GONE
        }
        view.findViewById<TextView>(R.id.subTitleTextView).text = report.subTitle

        view.findViewById<TextView>(R.id.totalApprovedTextView).text =
            report.totalNumberApprovedTransactions.toString()
        view.findViewById<TextView>(R.id.totalCanceledTextView).text =
            report.totalNumberCancelledTransactions.toString()

        view.findViewById<TextView>(R.id.valueApprovedTextView).text =
            report.totalAmountApproved.parseCentsToReal()
        // The cancelled amount is shown with a leading "-" added to the formatted value. A
        // cancelled total of 0 therefore still prints with the minus sign.
        view.findViewById<TextView>(R.id.valueCanceledTextView).text =
            "-".plus(report.totalAmountCancelled.parseCentsToReal())

        view.findViewById<TextView>(R.id.totalValueTextView).text =
            report.totalAmount.parseCentsToReal()
    }
}
