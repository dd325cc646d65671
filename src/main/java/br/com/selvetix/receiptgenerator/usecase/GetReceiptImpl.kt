/*
 * Turns a receipt request into bitmaps. run delegates to createBitmap, which picks a view helper
 * by the request's concrete PrintTypeReceipt subtype and lets it build one or more Android views
 * with the stored context. It then renders each view to a bitmap through PrintViewHelper. A fresh
 * helper is created on every call, so requests share no state beyond the context.
 */
package br.com.selvetix.receiptgenerator.usecase

import android.content.Context
import android.graphics.Bitmap
import br.com.selvetix.receiptgenerator.model.PrintTypeReceipt
import br.com.selvetix.receiptgenerator.view.PixHelper
import br.com.selvetix.receiptgenerator.view.activation.ActivationViewHelper
import br.com.selvetix.receiptgenerator.view.contract.PrintViewContract
import br.com.selvetix.receiptgenerator.view.helper.CancelAndPaymentViewHelper
import br.com.selvetix.receiptgenerator.view.helper.PrintViewHelper
import br.com.selvetix.receiptgenerator.view.helper.PrinterCheckupHelper
import br.com.selvetix.receiptgenerator.view.helper.ReportViewHelper
import br.com.selvetix.receiptgenerator.view.helper.SalesHistoryHelper
import br.com.selvetix.receiptgenerator.view.rav.RavAutomaticViewHelper
import br.com.selvetix.receiptgenerator.view.rav.RavSpotViewHelper
import br.com.selvetix.receiptgenerator.view.support.SupportLastErrorsHelper

class GetReceiptImpl(private val context: Context) : GetReceipt {
    private fun createBitmap(printTypeReceipt: PrintTypeReceipt): List<Bitmap> {
        // The four payment and cancel variants, client and establishment, share one helper, and
        // each other subtype maps to its own helper. The checks run top to bottom, so the first
        // matching branch wins.
        val helperCreator: PrintViewContract = if (printTypeReceipt is PrintTypeReceipt.PaymentEstablishmentPrintReceipt ||
            printTypeReceipt is PrintTypeReceipt.PaymentClientPrintReceipt ||
            printTypeReceipt is PrintTypeReceipt.CancelClientPrintReceipt ||
            printTypeReceipt is PrintTypeReceipt.CancelEstablishmentPrintReceipt) {
            CancelAndPaymentViewHelper()
        } else if (printTypeReceipt is PrintTypeReceipt.ReportPrintReceipt) {
            ReportViewHelper()
        } else if (printTypeReceipt is PrintTypeReceipt.ActivationClientPrintReceipt) {
            ActivationViewHelper()
        } else if (printTypeReceipt is PrintTypeReceipt.RavSpotReceipt) {
            RavSpotViewHelper()
        } else if (printTypeReceipt is PrintTypeReceipt.RavAutomaticReceipt) {
            RavAutomaticViewHelper()
        } else if (printTypeReceipt is PrintTypeReceipt.PixReceipt) {
            PixHelper()
        } else if (printTypeReceipt is PrintTypeReceipt.SupportLastErrorsReceipt) {
            SupportLastErrorsHelper()
        } else if (printTypeReceipt is PrintTypeReceipt.SalesHistoryReceipt) {
            SalesHistoryHelper()
        } else if (printTypeReceipt is PrintTypeReceipt.PrinterCheckupReceipt){
            PrinterCheckupHelper()
        } else {
            // A subtype not listed above fails here instead of producing an empty list, so adding
            // a PrintTypeReceipt variant needs a new branch.
            throw NoWhenBranchMatchedException()
        }

        // The output keeps the helper's view order, with one bitmap per view. For example, two
        // views yield two bitmaps in the same order, and an empty view list yields an empty bitmap
        // list.
        return helperCreator.createView(context, printTypeReceipt)
            .map { PrintViewHelper.generateBitmapFromView(it) }
    }


    override fun run(type: PrintTypeReceipt): List<Bitmap> {
        return createBitmap(type)
    }
}
