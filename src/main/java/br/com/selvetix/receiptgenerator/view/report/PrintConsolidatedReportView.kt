/*
 * Fills the consolidated sales report layout. It writes the company, address, device and logo
 * header, a check-in timestamp and the report period, and then, only when a ConsolidatedReport is
 * given, the transaction counts and the amounts per payment type. Amounts are passed through
 * parseCentsToReal. The QR-code and wallet groups are shown or collapsed according to whether
 * their totals are positive, through setVisible. getDatePeriodFormatted turns each end of the
 * period into separate date and hour strings for a string resource.
 */
package br.com.selvetix.receiptgenerator.view.report

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.Group
import br.com.selvetix.receiptgenerator.R
import br.com.selvetix.receiptgenerator.helper.DateHelper
import br.com.selvetix.receiptgenerator.helper.parseCentsToReal
import br.com.selvetix.receiptgenerator.model.common.Address
import br.com.selvetix.receiptgenerator.model.common.Company
import br.com.selvetix.receiptgenerator.model.report.ConsolidatedReport
import br.com.selvetix.receiptgenerator.model.report.Period
import br.com.selvetix.receiptgenerator.model.report.ReportTypeEnum
import br.com.calnolio.selvetix.receiptmanager.print.model.common.Device
import java.util.Date

object PrintConsolidatedReportView {

    /**
     * The header and period are always filled. With a null report the method returns before the
     * totals, so counts, amounts and the QR-code and wallet groups keep their layout defaults.
     */
    @Suppress("ComplexMethod")
    fun setFields(
        view: View,
        type: ReportTypeEnum,
        report: ConsolidatedReport?,
        period: Period,
        company: Company,
        address: Address?,
        device: Device,
        organizationLogo: Bitmap?
    ) {
        view.findViewById<TextView>(R.id.companyNameTextView).text = company.name

        // The check-in time is read from the clock at each call, so rendering the same report
        // twice can show different times.
        view.findViewById<TextView>(R.id.checkedTextView).text = view.context.getString(
            R.string.receipt_manager_report_checked_in,
            DateHelper.formatDateToString(Date(), "dd/MM/yyyy \u2022 HH:mm")
        )

        // A present address is formatted from street, number, city and state. A null address
        // collapses the text view instead, so no empty line is left in the printout.
        if (address != null) {
            view.findViewById<TextView>(R.id.addressTextView).text = view.context.getString(
                R.string.receipt_manager_address,
                address.street,
                address.number,
                address.city,
                address.state
            )
        }

        if (address == null) {
            view.findViewById<TextView>(R.id.addressTextView).visibility = View.GONE
        }

        // The company supplies which string resource frames its tax number, so the label changes
        // with the company's identification type.
        view.findViewById<TextView>(R.id.companyTaxIdTextView).text =
            view.context.getString(company.stringResourceToTaxIdentificationNumber, company.taxIdentificationNumber)

        view.findViewById<TextView>(R.id.serialAndVersionTextView).text =
            view.context.getString(R.string.receipt_manager_serial_with_version, device.serial, device.version)

        // Without a logo the image view keeps whatever the layout sets.
        if (organizationLogo != null) {
            view.findViewById<ImageView>(R.id.orgLogoImageView).setImageBitmap(organizationLogo)
        }

        view.findViewById<TextView>(R.id.reportTypeTextView).setText(type.title)

        view.findViewById<TextView>(R.id.initialDateTextView).text = getDatePeriodFormatted(
            R.string.receipt_manager_report_initial_date,
            period.initial,
            view.context
        )

        view.findViewById<TextView>(R.id.finalDateTextView).text = getDatePeriodFormatted(
            R.string.receipt_manager_report_final_date,
            period.final,
            view.context
        )

        // Every statement below depends on report, so returning here leaves the totals section
        // unfilled.
        if (report == null) return

        // A zero or negative total hides the whole group. For example, totalAmountQrCode = 0 sets
        // it to GONE, while 150 makes it VISIBLE.
        setVisible(
            view.findViewById<Group>(R.id.qrCodeGroup),
            report.totalAmountQrCode > 0
        )
        setVisible(
            view.findViewById<Group>(R.id.walletGroup),
            report.totalAmountWallet > 0
        )

        view.findViewById<TextView>(R.id.totalTransactionsApprovedTextView)
            .text = report.totalNumberApprovedTransactions.toString()
        view.findViewById<TextView>(R.id.totalTransactionsCanceledTextView)
            .text = report.totalNumberCancelledTransactions.toString()

        view.findViewById<TextView>(R.id.valueDebitTextView).text =
            report.totalAmountDebit.parseCentsToReal()
        view.findViewById<TextView>(R.id.valueCreditTextView).text =
            report.totalAmountCredit.parseCentsToReal()
        view.findViewById<TextView>(R.id.valueVoucherTextView).text =
            report.totalAmountVoucher.parseCentsToReal()
        view.findViewById<TextView>(R.id.valueWalletTextView).text =
            report.totalAmountWallet.parseCentsToReal()
        view.findViewById<TextView>(R.id.valueQrCodeTextView).text =
            report.totalAmountQrCode.parseCentsToReal()
        view.findViewById<TextView>(R.id.totalValueTextView).text =
            report.totalAmount.parseCentsToReal()
    }

    private fun isVisible(view: View): Boolean = view.visibility == View.VISIBLE

    /**
     * Uses GONE rather than INVISIBLE, so a hidden group releases its space in the printed layout.
     */
    private fun setVisible(view: View, value: Boolean) {
        if (value) view.visibility = View.VISIBLE else view.visibility = View.GONE
    }

    /**
     * Formats one date into two strings, the date as dd/MM/yyyy and the time as HH:mm, and passes
     * them in that order as the resource's two arguments. For example, an instant at 09:30 yields
     * the date part plus "09:30".
     */
    private fun getDatePeriodFormatted(@StringRes stringRes: Int, date: Date, context: Context): String {
        val formattedDate = DateHelper.formatDateToString(date, "dd/MM/yyyy")
        val formattedHour = DateHelper.formatDateToString(date, "HH:mm")
        return context.getString(
            stringRes,
            formattedDate,
            formattedHour
        )
    }
}
