/*
 * Fills the spot RAV receipt layout from a SpotReceipt and returns it as a single printable view.
 * createView casts the generic receipt, inflates the layout through PrintViewHelper and calls
 * setFields. setFields first lets verifyLastStatus reveal the rows that only belong to an approved
 * request, then copies the header and body strings into their text views.
 */
package br.com.selvetix.receiptgenerator.view.rav

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import br.com.selvetix.receiptgenerator.R
import br.com.selvetix.receiptgenerator.model.PrintTypeReceipt
import br.com.selvetix.receiptgenerator.model.rav.SpotReceipt
import br.com.selvetix.receiptgenerator.view.contract.PrintViewContract
import br.com.selvetix.receiptgenerator.view.helper.PrintViewHelper

@Suppress("DEPRECATION")
class RavSpotViewHelper : PrintViewContract {

    override fun createView(context: Context, printTypeReceipt: PrintTypeReceipt): List<View> {
        // A receipt of any other subtype makes this cast throw ClassCastException.
        val printRavSpotReceipt = printTypeReceipt as PrintTypeReceipt.RavSpotReceipt

        val view = PrintViewHelper.inflateViewBaseOnMeasureSpec(
            context = context,
            layoutRes = R.layout.receipt_manager_rav_spot
        )
        setFields(
            view = view,
            spotReceipt = printRavSpotReceipt.spotReceipt
        )
        return listOf(view)
    }

    fun setFields(
        view: View,
        spotReceipt: SpotReceipt
    ) {
        verifyLastStatus(view, spotReceipt)

        // Header fields live inside the included header layout
        view.findViewById<View>(R.id.rmrsHeaderRav)
            .findViewById<AppCompatTextView>(R.id.hrEstablishmentName).text = spotReceipt.merchantName
        // Unlike the automatic receipt, the header values arrive as ready-made strings and are
        // written without formatting.
        view.findViewById<View>(R.id.rmrsHeaderRav)
            .findViewById<AppCompatTextView>(R.id.hrTxtStoneCode).text = spotReceipt.stoneCode
        view.findViewById<View>(R.id.rmrsHeaderRav)
            .findViewById<AppCompatTextView>(R.id.hrTxtDate).text = spotReceipt.dateRequest
        view.findViewById<View>(R.id.rmrsHeaderRav)
            .findViewById<AppCompatTextView>(R.id.hrTxtCnpj).text = spotReceipt.taxIdentification

        // The lastStatus text doubles as the label of the last-amount row, and rateLabel does the
        // same for the rate row.
        view.findViewById<AppCompatTextView>(R.id.rmrsLblLastAmount).text = spotReceipt.lastStatus
        view.findViewById<AppCompatTextView>(R.id.rmrsTxtLastAmount).text = spotReceipt.lastAmount
        view.findViewById<AppCompatTextView>(R.id.rmrsLblTax).text = spotReceipt.rateLabel
        view.findViewById<AppCompatTextView>(R.id.rmrsTxtTax).text = spotReceipt.rateAmount
        view.findViewById<AppCompatTextView>(R.id.rmrsMessage).text = spotReceipt.messageRequest
    }

    /**
     * Reveals the requested-amount and receivement-date rows only for an approved request. For any
     * other status these rows keep whatever visibility the layout declares.
     */
    private fun verifyLastStatus(view: View, spotReceipt: SpotReceipt) {
        // The equality check is exact and case-sensitive, so "aprovado" or a value with trailing
        // spaces does not count as approved.
        if (spotReceipt.lastStatus == "Aprovado") {
            // A null or empty amountRequest leaves the amount rows untouched, while the
            // receivement date is still shown.
            if (!spotReceipt.amountRequest.isNullOrEmpty()) {
                view.findViewById<AppCompatTextView>(R.id.rmrsLblRequestAmount).visibility = View.VISIBLE
                view.findViewById<AppCompatTextView>(R.id.rmrsTxtRequestAmount).visibility = View.VISIBLE
                view.findViewById<AppCompatTextView>(R.id.rmrsTxtRequestAmount).text = spotReceipt.amountRequest
            }
            view.findViewById<AppCompatTextView>(R.id.rmrsLblDateReceivement).visibility = View.VISIBLE
            view.findViewById<AppCompatTextView>(R.id.rmrsTxtDateReceivement).visibility = View.VISIBLE
            view.findViewById<AppCompatTextView>(R.id.rmrsTxtDateReceivement).text = spotReceipt.dateReceivement
        }
    }
}
