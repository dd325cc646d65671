/*
 * Names each kind of receipt that can be printed, with each subclass wrapping the one payload
 * needed for that kind. Because the class is sealed, a when over it can list all twelve cases
 * without an else branch, and adding a subclass makes such exhaustive when expressions stop
 * compiling until it is handled.
 */
package br.com.selvetix.receiptgenerator.model

import br.com.selvetix.receiptgenerator.model.activation.client.ActivationClientReceipt
import br.com.selvetix.receiptgenerator.model.cancel.client.CancelClientReceipt
import br.com.selvetix.receiptgenerator.model.cancel.establishment.CancelEstablishmentReceipt
import br.com.selvetix.receiptgenerator.model.payment.client.PaymentClientReceipt
import br.com.selvetix.receiptgenerator.model.payment.establishment.PaymentEstablishmentReceipt
import br.com.selvetix.receiptgenerator.model.rav.AutomaticReceipt
import br.com.selvetix.receiptgenerator.model.rav.SpotReceipt
import br.com.selvetix.receiptgenerator.model.report.Report
import br.com.selvetix.receiptgenerator.model.report.salesHistory.SalesHistory
import br.com.selvetix.receiptgenerator.model.support.SupportLastErrorsReceiptData

sealed class PrintTypeReceipt {
    /**
     * The four payment and cancel types are public, so code outside this module can request them;
     * the remaining subclasses are internal.
     */
    class PaymentEstablishmentPrintReceipt(
        val paymentEstablishmentReceipt: PaymentEstablishmentReceipt
    ) : PrintTypeReceipt()

    class PaymentClientPrintReceipt(
        val paymentClientReceipt: PaymentClientReceipt
    ) : PrintTypeReceipt()

    class CancelEstablishmentPrintReceipt(
        val cancelEstablishmentReceipt: CancelEstablishmentReceipt
    ) : PrintTypeReceipt()

    class CancelClientPrintReceipt(
        val cancelClientReceipt: CancelClientReceipt
    ) : PrintTypeReceipt()

    /**
     * Internal subclasses can be created only inside this module, yet they still count as cases of
     * the public sealed type.
     */
    internal class ReportPrintReceipt(val report: Report) : PrintTypeReceipt()

    internal class ActivationClientPrintReceipt(
        val activationClientReceipt: ActivationClientReceipt
    ) : PrintTypeReceipt()

    internal class RavSpotReceipt(
        val spotReceipt: SpotReceipt
    ) : PrintTypeReceipt()

    internal class RavAutomaticReceipt(
        val automaticReceipt: AutomaticReceipt
    ) : PrintTypeReceipt()

    internal class PixReceipt(
        val pixReceiptDataReceipt: PixReceiptData
    ) : PrintTypeReceipt()

    internal class SupportLastErrorsReceipt(
        val lastErrorsReceipt: SupportLastErrorsReceiptData
    ) : PrintTypeReceipt()

    internal class SalesHistoryReceipt(
        val salesHistory: SalesHistory
    ) : PrintTypeReceipt()

    /**
     * Needs only the serial number text, unlike the others, which each wrap a model object.
     */
    internal class PrinterCheckupReceipt(
        val serialNumber: String
    ) : PrintTypeReceipt()
}
