/*
 * Fills the text fields shared by payment and cancellation receipt layouts, working on an
 * already-inflated view by looking up its children by id. One overload handles the optional
 * address and card balance, hiding their rows when data is missing. The other writes the route,
 * company, device, authorization, date and amount lines. The two overloads touch different ids, so
 * they can be called in either order on the same view.
 */
package br.com.selvetix.receiptgenerator.view.helper

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import br.com.selvetix.receiptgenerator.R
import br.com.selvetix.receiptgenerator.helper.DateHelper
import br.com.selvetix.receiptgenerator.helper.parseCentsToCurrency
import br.com.selvetix.receiptgenerator.model.common.Address
import br.com.selvetix.receiptgenerator.model.common.Card
import br.com.selvetix.receiptgenerator.model.common.ClientCard
import br.com.selvetix.receiptgenerator.model.common.Company
import br.com.selvetix.receiptgenerator.model.common.Transaction
import br.com.calnolio.selvetix.receiptmanager.print.model.common.Device
import java.util.Date

object PrintCancelAndPaymentViewHelper {
    /**
     * Shows city and state, and the card balance when present. Each absent value hides its own
     * row, so a layout without this data prints no empty lines.
     */
    fun setFields(
        view: View,
        address: Address?,
        card: ClientCard?
    ) {
        val context = view.context

        address?.let {
            view.findViewById<TextView>(R.id.addressTextView).text =
                context.getString(
                    R.string.receipt_manager_payment_address,
                    address.city,
                    address.state
                )
        }

        // A null card and a null balance both fall into run. The amount and its label are looked
        // up with ?. so layouts without them are tolerated, but the divider must exist in every
        // layout passed here.
        card?.balance?.let {
            view.findViewById<TextView>(R.id.amountAtCardTextView)?.text =
                context.getString(
                    R.string.receipt_manager_value_money,
                    it.parseCentsToCurrency()
                )
            view.findViewById<View>(R.id.dividerValueTextView).visibility = View.VISIBLE
        } ?: run {
            view.findViewById<TextView>(R.id.amountAtCardTextView)?.visibility = View.GONE
            view.findViewById<TextView>(R.id.labelAmountAtCardTextView)?.visibility = View.GONE
            view.findViewById<View>(R.id.dividerValueTextView).visibility = View.GONE
        }

        // Checked after the balance block, and it only hides the address row, because the non-null
        // case was already filled above.
        if (address == null) {
            view.findViewById<TextView>(R.id.addressTextView).visibility = View.GONE
        }
    }

    /**
     * The lint suppression covers the locale-dependent capitalize call below. Rows whose ids are
     * fetched without ?. must exist in the layout, or a NullPointerException is thrown.
     */
    @SuppressLint("DefaultLocale")
    fun setFields(
        view: View,
        card: Card,
        company: Company,
        transaction: Transaction,
        device: Device,
        date: Date,
        patternDate: String,
        @StringRes dateFormatRes: Int,
        @StringRes valueFormatRes: Int,
        typeRoute: String
    ) {
        view.findViewById<TextView>(R.id.typeRouteTextView).text =
            typeRoute

        view.findViewById<TextView>(R.id.companyNameTextView).text =
            company.name

        // The card holder name row is optional in the layout and is written only when it exists.
        view.findViewById<TextView>(R.id.cardHolderNameTextView)?.let {
            it.text = card.name
        }

        view.context.let {
            // The company supplies its own format string resource for the tax id, so the label can
            // differ per company.
            view.findViewById<TextView>(R.id.companyTaxIdTextView).text =
                it.getString(
                    company.stringResourceToTaxIdentificationNumber,
                    company.taxIdentificationNumber
                )

            view.findViewById<TextView>(R.id.serialAndVersionTextView).text =
                it.getString(
                    R.string.receipt_manager_serial_with_version,
                    device.serial,
                    device.version
                )
            // An empty authorization code hides the row with INVISIBLE rather than GONE, so it
            // keeps its space and the layout does not shift.
            if (transaction.authorizationCode.isEmpty()) {
                view.findViewById<TextView>(R.id.authorizationCodeTextView).visibility =
                    View.INVISIBLE
            } else {
                // PIX transactions print the code with the QR code id label instead of the
                // authorization code label.
                if (transaction.typeName == "PIX") {
                    view.findViewById<TextView>(R.id.authorizationCodeTextView).text =
                        it.getString(
                            R.string.receipt_manager_qrcode_id,
                            transaction.authorizationCode
                        )

                    view.findViewById<TextView>(R.id.serialAndVersionTextView).text =
                        it.getString(
                            R.string.receipt_manager_serial_with_version,
                            device.serial,
                            device.version
                        )
                } else {
                    view.findViewById<TextView>(R.id.authorizationCodeTextView).text =
                        it.getString(
                            R.string.receipt_manager_authorization_code,
                            transaction.authorizationCode
                        )
                }
            }

            // The date is formatted with patternDate and capitalized. A dateFormatRes of 0 means
            // no wrapping string, so the plain formatted date is shown.
            var dateText = DateHelper.formatDateToString(date, patternDate).capitalize()
            if (dateFormatRes != 0) {
                dateText = it.getString(
                    dateFormatRes,
                    dateText
                )
            }
            view.findViewById<TextView>(R.id.dateAndHourTextView).text = dateText

            // Only a positive total is printed. A total of 0 or less leaves the value row blank
            // while it still takes its place.
            view.findViewById<TextView>(R.id.valueTextView).text =
                if (transaction.totalAmount > 0)
                    it.getString(
                        valueFormatRes,
                        transaction.totalAmount.parseCentsToCurrency()
                    )
                else ""
        }
    }
}
