/*
 * Fills the automatic RAV receipt layout from an AutomaticReceipt and hands it back as a single
 * printable view. createView casts the generic PrintTypeReceipt, inflates the layout through
 * PrintViewHelper and then calls setFields, which writes the header block and the body. setFields
 * is public, so it can also fill a view inflated elsewhere, as long as that view has the same ids.
 */
package br.com.selvetix.receiptgenerator.view.rav

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import br.com.selvetix.receiptgenerator.R
import br.com.selvetix.receiptgenerator.helper.DateHelper
import br.com.selvetix.receiptgenerator.model.PrintTypeReceipt
import br.com.selvetix.receiptgenerator.model.rav.AutomaticReceipt
import br.com.selvetix.receiptgenerator.view.contract.PrintViewContract
import br.com.selvetix.receiptgenerator.view.helper.PrintViewHelper

class RavAutomaticViewHelper : PrintViewContract {

    override fun createView(context: Context, printTypeReceipt: PrintTypeReceipt): List<View> {
        // The cast throws ClassCastException if any other PrintTypeReceipt subtype reaches this
        // helper, so callers must route only RavAutomaticReceipt here.
        val printRavAutomaticReceipt = printTypeReceipt as PrintTypeReceipt.RavAutomaticReceipt

        val view = PrintViewHelper.inflateViewBaseOnMeasureSpec(
            context = context,
            layoutRes = R.layout.receipt_manager_rav_automatic
        )

        setFields(
            view = view,
            automaticReceipt = printRavAutomaticReceipt.automaticReceipt
        )
        // The result is always a one-element list, because this receipt fits in one view.
        return listOf(view)
    }

    fun setFields(
        view: View,
        automaticReceipt: AutomaticReceipt
    ) {
        val context = view.context
        val rate = automaticReceipt.ratePercent
        // The same date is formatted twice: the header shows date and time separated by a bullet,
        // and the body shows the date alone.
        val dateAndHour = DateHelper.formatDateToString(
            date = automaticReceipt.date,
            pattern = "dd/MM/yyyy \u2022 HH:mm"
        )
        val date = DateHelper.formatDateToString(
            date = automaticReceipt.date,
            pattern = "dd/MM/yyyy"
        )
        // The identification type and number are joined through the key-value string resource, so
        // the header shows both in one line.
        val taxNumber = context.getString(
            R.string.receipt_manager_key_value,
            automaticReceipt.taxIdentificationType,
            automaticReceipt.taxIdentificationNumber
        )

        // Header fields live inside the included header layout
        view.findViewById<View>(R.id.rmraHeaderRav)
            .findViewById<AppCompatTextView>(R.id.hrEstablishmentName).text = automaticReceipt.merchantName
        // The header's stoneCode is wrapped in its own string resource rather than written as-is.
        view.findViewById<View>(R.id.rmraHeaderRav)
            .findViewById<AppCompatTextView>(R.id.hrTxtStoneCode).text =
            context.getString(R.string.receipt_manager_stone_code, automaticReceipt.stoneCode)
        view.findViewById<View>(R.id.rmraHeaderRav)
            .findViewById<AppCompatTextView>(R.id.hrTxtDate).text = dateAndHour
        view.findViewById<View>(R.id.rmraHeaderRav)
            .findViewById<AppCompatTextView>(R.id.hrTxtCnpj).text = taxNumber

        view.findViewById<AppCompatTextView>(R.id.rmraTxtDate).text = date
        // ratePercent is passed unformatted as the resource's format argument, so the resource
        // decides how the number and the percent sign appear.
        view.findViewById<AppCompatTextView>(R.id.rmraTxtTax).text = context.getString(
            R.string.receipt_manager_rav_automatic_rate,
            rate
        )
    }
}
