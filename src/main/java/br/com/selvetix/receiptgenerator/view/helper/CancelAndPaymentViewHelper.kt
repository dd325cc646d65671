/*
 * Builds the printable view for payment and cancellation receipts, for both the establishment copy
 * and the client copy. createView first picks a layout resource from the receipt subtype and
 * inflates it through PrintViewHelper. It then hands the inflated view and the receipt's inner
 * model to the payment or cancel field helper. The result is always a one-element list.
 */
package br.com.selvetix.receiptgenerator.view.helper

import android.content.Context
import android.view.View
import br.com.selvetix.receiptgenerator.R
import br.com.selvetix.receiptgenerator.model.PrintTypeReceipt
import br.com.selvetix.receiptgenerator.model.PrintTypeReceipt.CancelClientPrintReceipt
import br.com.selvetix.receiptgenerator.model.PrintTypeReceipt.CancelEstablishmentPrintReceipt
import br.com.selvetix.receiptgenerator.model.PrintTypeReceipt.PaymentClientPrintReceipt
import br.com.selvetix.receiptgenerator.model.PrintTypeReceipt.PaymentEstablishmentPrintReceipt
import br.com.selvetix.receiptgenerator.view.cancel.PrintCancelViewHelper
import br.com.selvetix.receiptgenerator.view.contract.PrintViewContract
import br.com.selvetix.receiptgenerator.view.payment.PrintPaymentViewHelper

class CancelAndPaymentViewHelper : PrintViewContract {
    private fun getLayoutPayment(isEnlarged: Boolean) =
        if (isEnlarged) R.layout.receipt_manager_payment_establishment_and_client_enlarged else R.layout.receipt_manager_payment_establishment_and_client

    /**
     * Establishment and client copies share a layout. Only payment receipts vary it, choosing the
     * enlarged layout when the inner receipt's isEnlarged is true.
     */
    private fun getResLayoutByTypeReceipt(printTypeReceipt: PrintTypeReceipt): Int {
        return when (printTypeReceipt) {
            is PaymentEstablishmentPrintReceipt -> getLayoutPayment(printTypeReceipt.paymentEstablishmentReceipt.isEnlarged)
            is PaymentClientPrintReceipt -> getLayoutPayment(printTypeReceipt.paymentClientReceipt.isEnlarged)
            is CancelEstablishmentPrintReceipt ,
            is CancelClientPrintReceipt -> R.layout.receipt_manager_cancel_establishment_and_client
            else -> 0
        }
    }

    override fun createView(
        context: Context,
        printTypeReceipt: PrintTypeReceipt
    ): List<View> {
        // Inflation happens before the type check below, so the layout chosen here must match the
        // helper that fills it.
        val viewToPrint = PrintViewHelper.inflateViewBaseOnMeasureSpec(
            context,
            getResLayoutByTypeReceipt(printTypeReceipt)
        )

        // A new field helper is created on each call. The when is used only for its side effect of
        // filling viewToPrint, and the else branch leaves the view unfilled.
        when (printTypeReceipt) {
            is PaymentEstablishmentPrintReceipt -> PrintPaymentViewHelper().setFields(
                viewToPrint,
                printTypeReceipt.paymentEstablishmentReceipt
            )
            is PaymentClientPrintReceipt -> PrintPaymentViewHelper().setFields(
                viewToPrint,
                printTypeReceipt.paymentClientReceipt
            )
            is CancelEstablishmentPrintReceipt -> PrintCancelViewHelper().setFields(
                viewToPrint,
                printTypeReceipt.cancelEstablishmentReceipt
            )
            is CancelClientPrintReceipt -> PrintCancelViewHelper().setFields(viewToPrint, printTypeReceipt.cancelClientReceipt)
            else -> null
        }

        return listOf(viewToPrint)
    }
}
