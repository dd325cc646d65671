/*
 * Builds the printable views of a support receipt that lists recent payment errors. It inflates a
 * header with merchant identification, one item view per error, and a footer. createView fills
 * every view's text from the receipt data, then applies organization-specific logo image, logo
 * size and footer texts from OrganizationProperties. The returned list runs header, then the
 * errors in lastErrors order, then footer, which is the order they are printed.
 */
package br.com.selvetix.receiptgenerator.view.support

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import br.com.selvetix.receiptgenerator.R
import br.com.selvetix.receiptgenerator.model.PrintTypeReceipt
import br.com.selvetix.receiptgenerator.model.support.SupportLastErrorsReceiptData
import br.com.selvetix.receiptgenerator.view.contract.PrintViewContract
import br.com.selvetix.receiptgenerator.view.helper.PrintViewHelper
import br.com.calnolio.selvetix.config.helper.OrganizationProperties
import br.com.calnolio.selvetix.config.helper.SelveTixProperties

class SupportLastErrorsHelper: PrintViewContract {

    override fun createView(context: Context, printTypeReceipt: PrintTypeReceipt): List<View> {
        // Any PrintTypeReceipt other than SupportLastErrorsReceipt throws ClassCastException here.
        val lastErrorsReceiptData = (printTypeReceipt as PrintTypeReceipt.SupportLastErrorsReceipt).lastErrorsReceipt
        val headerView: View = PrintViewHelper.inflateViewBaseOnMeasureSpec(context, R.layout.receipt_manager_support_last_errors_header)
        renderLastErrorsReceiptView(headerView, lastErrorsReceiptData)

        val bottomView: View = PrintViewHelper.inflateViewBaseOnMeasureSpec(context, R.layout.receipt_manager_support_last_errors_bottom)
        // An empty lastErrors list leaves only the header and footer in the result.
        val items = renderErrors(context, lastErrorsReceiptData)
        // Org resources are applied only after both the header and footer exist, and they change
        // only those two views.
        updateOrgResources(context, headerView, bottomView)
        val result = mutableListOf(headerView)
        result.addAll(items)
        result.add(bottomView)
        return result
    }

    private fun renderLastErrorsReceiptView(view: View, data: SupportLastErrorsReceiptData){
        view.findViewById<TextView>(R.id.addressTextView).text = data.address
        view.findViewById<TextView>(R.id.cnpjTextView).text = data.cnpj
        view.findViewById<TextView>(R.id.serialNumberTextView).text = data.serialNumber
        view.findViewById<TextView>(R.id.merchantNameTextView).text = data.merchantName
    }

    private fun renderErrors(context: Context, data: SupportLastErrorsReceiptData): List<View>{
        // Each error gets a freshly inflated item layout, and map keeps the list order.
        return data.lastErrors.map { item ->
            val itemView = PrintViewHelper.inflateViewBaseOnMeasureSpec(context, R.layout.receipt_manager_support_last_errors_item)
            itemView.findViewById<TextView>(R.id.dateTimeTextView).text = item.dateTime
            itemView.findViewById<TextView>(R.id.paymentTypeTextView).text = item.paymentType
            itemView.findViewById<TextView>(R.id.paymentIdTextView).text = item.paymentId
            itemView.findViewById<TextView>(R.id.paymentErrorMessageTextView).text = item.paymentErrorMessage

            itemView
        }
    }

    private fun updateOrgResources(context: Context, headerView: View, bottomView: View) {
        val orgConfig: SelveTixProperties = OrganizationProperties(context)

        // One try covers every lookup, so the first missing resource skips every step after it.
        // For example, a missing logo drawable leaves the logo size and footer texts at their
        // layout defaults.
        try {
            // The safe call skips headers whose layout has no logo view.
            headerView.findViewById<ImageView>(R.id.orgLogoImageView)?.apply {
                setImageDrawable(orgConfig.getDrawableResource("ic_receipt_org_logo"))
            }
            headerView.findViewById<ImageView>(R.id.orgLogoImageView)?.apply {
                // The dimension is converted with toInt, since layout params take whole pixels.
                layoutParams?.height = orgConfig.getDimensionResource("receipt_org_logo_height").toInt()
            }
            headerView.findViewById<ImageView>(R.id.orgLogoImageView)?.apply {
                layoutParams?.width = orgConfig.getDimensionResource("receipt_org_logo_width").toInt()
            }
            // Not a safe call, so the footer layout must contain this view.
            bottomView.findViewById<TextView>(R.id.stoneMessageTextView).apply {
                text = orgConfig.getStringResource("receipt_manager_support_msg_footer")
            }
            bottomView.findViewById<TextView>(R.id.stonePortalTextView).apply {
                text = orgConfig.getStringResource("receipt_manager_support_portal")
            }
        } catch (e: Resources.NotFoundException){
            // The failure is only printed, and createView still returns the views.
            println("Config App not found")
        }
    }
}
