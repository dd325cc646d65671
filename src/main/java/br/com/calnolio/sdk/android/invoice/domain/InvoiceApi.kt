/*
 * Declares the callback-based entry points for creating, querying, cancelling and reverting
 * payment orders, plus a factory for the implementation. Results come through onSuccess and
 * onError lambdas rather than return values. Each callback also receives SendEvent analytics
 * objects: one event for create, cancel and revert, and a list for the two receipt queries. The
 * companion get binds a WalletInfo to an InvoiceApiImpl wired with repositories taken from
 * InvoiceComponent.
 */
package br.com.calnolio.sdk.android.invoice.domain

import br.com.calnolio.sdk.android.commons.analytics.transport.SendEvent
import br.com.calnolio.sdk.android.invoice.di.InvoiceComponent
import br.com.calnolio.sdk.android.invoice.domain.model.request.CancelReasonRequestEnum
import br.com.calnolio.sdk.android.invoice.domain.model.request.PaymentInfo
import br.com.calnolio.sdk.android.invoice.domain.model.request.RefundInfoRequest
import br.com.calnolio.sdk.android.invoice.domain.model.response.PaymentOrder
import br.com.calnolio.sdk.android.invoice.domain.model.response.PaymentOrderReceipt
import br.com.calnolio.sdk.android.invoice.domain.model.response.RefundInfoResponse

interface InvoiceApi {
    fun createPaymentOrder(
        paymentId: String,
        paymentInfo: PaymentInfo,
        onSuccess: (data: PaymentOrder, event: SendEvent) -> Unit,
        onError: (error: Throwable, event: SendEvent) -> Unit,
    )

    /**
     * Unlike probePaymentOrderReceipt, this lookup adds an onPending branch that also carries a
     * receipt, while onComplete receives only the events.
     */
    fun getPaymentOrderReceipt(
        paymentId: String,
        onSuccess: (data: PaymentOrderReceipt, events: List<SendEvent>) -> Unit,
        onPending: (data: PaymentOrderReceipt, events: List<SendEvent>) -> Unit,
        onError: (error: Throwable, events: List<SendEvent>) -> Unit,
        onComplete: (events: List<SendEvent>) -> Unit,
    )

    fun probePaymentOrderReceipt(
        paymentId: String,
        onSuccess: (data: PaymentOrderReceipt, events: List<SendEvent>) -> Unit,
        onError: (error: Throwable, events: List<SendEvent>) -> Unit,
        onComplete: (events: List<SendEvent>) -> Unit,
    )

    fun cancelPaymentOrder(
        paymentId: String,
        refundInfo: RefundInfoRequest,
        onSuccess: (data: RefundInfoResponse, event: SendEvent) -> Unit,
        onError: (error: Throwable, event: SendEvent) -> Unit,
    )

    /**
     * Takes the same refund data as cancelPaymentOrder, plus an explicit CancelReasonRequestEnum
     * reason.
     */
    fun revertPaymentOrder(
        paymentId: String,
        refundInfo: RefundInfoRequest,
        reason: CancelReasonRequestEnum,
        onSuccess: (data: RefundInfoResponse, event: SendEvent) -> Unit,
        onError: (error: Throwable, event: SendEvent) -> Unit,
    )

    fun abort()

    companion object {
        // Each call builds a new InvoiceApiImpl for the given wallet, reading the six repositories
        // from InvoiceComponent at call time.
        fun get(wallet: WalletInfo): InvoiceApi {
            return InvoiceApiImpl(
                wallet = wallet,
                createPaymentOrderRepository = InvoiceComponent.createPaymentOrderRepository,
                getPaymentOrderReceiptRepository = InvoiceComponent.getPaymentOrderReceiptRepository,
                probePaymentOrderReceiptRepository = InvoiceComponent.probePaymentOrderReceiptRepository,
                refundPaymentOrderRepository = InvoiceComponent.refundPaymentOrderRepository,
                metadataRepository = InvoiceComponent.metadataRepository,
                merchantRepository = InvoiceComponent.merchantRepository
            )
        }
    }
}
