package stone.providers

import android.os.RemoteException
import br.com.calnolio.selvetix.datacontainer.api.invoice.resolver.InvoiceDataResolver
import br.com.calnolio.selvetix.datacontainer.api.transaction.TransactionApi
import br.com.calnolio.sdk.android.commons.analytics.transport.SendEvent
import br.com.calnolio.sdk.android.commons.config.SdkConfiguration
import br.com.calnolio.sdk.android.commons.config.domain.environment.AcquirerGateway
import br.com.calnolio.sdk.android.invoice.domain.InvoiceApi
import br.com.calnolio.sdk.android.invoice.domain.WalletInfo
import br.com.calnolio.sdk.android.invoice.domain.model.response.PaymentOrderReceipt
import org.slf4j.LoggerFactory
import stone.application.enums.ErrorsEnum
import stone.application.interfaces.StoneCallbackInterface

/**
 * Resumes a pending instant payment. It looks up the transaction by initiator key, then asks the
 * wallet service for the payment order receipt. On success it rewrites the stored invoice with the
 * receipt data and calls the callback's onSuccess; every failure path calls onError instead. When
 * no pending transaction exists, TRANSACTION_NOT_FOUND is added to the object-wide errorsEnum
 * list.
 */
object PosSondaPixProvider {

    /**
     * Shared by every call on this singleton, and nothing here clears it, so errors build up
     * across calls.
     */
    val errorsEnum: MutableList<ErrorsEnum> = ArrayList()
    private val logger = LoggerFactory.getLogger("PosSondaPixProvider")


    /**
     * Resolved lazily from SdkConfiguration on first use, not when the object is created.
     */
    private val transactionApi : TransactionApi by lazy {
        SdkConfiguration.dataContainerApiProvider.transactionApi
    }

    private  val invoiceApi : InvoiceDataResolver by lazy {
        SdkConfiguration.invoiceDataContainerApi
    }
    private lateinit var qrcodeApi: InvoiceApi

    /**
     * Runs once, on first access to the object. qrcodeApi is assigned only for that gateway, and
     * initializeSync reaches it only after a pending transaction is found.
     */
    init {
        if (SdkConfiguration.gateway == AcquirerGateway.STONE){
            val io = WalletInfo(SdkConfiguration.securityKeys.qrcodeAuthorization, SdkConfiguration.securityKeys.qrcodeProviderId)
            qrcodeApi = InvoiceApi.get(io)
        }
    }

    @Throws(RemoteException::class)
    fun initializeSync(initiatorTransactionKey: String, callback: StoneCallbackInterface) {
        try {
            // Null means no pending transaction; the elvis branch turns that into the not-found
            // path.
            transactionApi.getPendingInstantPaymentTransaction(initiatorTransactionKey)?.let {
                // Takes three handlers: a success handler with the receipt, a failure handler with
                // the throwable, and a no-argument handler. The last two both end in onError.
                qrcodeApi.probePaymentOrderReceipt(
                    it.paymentOrderId,
                    { paymentOrderReceipt: PaymentOrderReceipt, sendEvents: List<SendEvent> ->

                        // The stored invoice takes the order as the server has it now
                        invoiceApi.updateInvoice(it.invoiceId, invoiceApi.getInvoice(it.invoiceId).copy(
                            paymentOrderId = it.paymentOrderId,
                            transactionId = it.transactionId,
                            paymentType = paymentOrderReceipt.paymentType,
                            amount = paymentOrderReceipt.transaction.amount.toString(),
                            currency = paymentOrderReceipt.transaction.currency.toInt(),
                            walletProviderId = paymentOrderReceipt.transaction.walletProviderId,
                            walletProviderName = paymentOrderReceipt.transaction.walletProviderName,
                            createdAt = paymentOrderReceipt.createdAt,
                            expiresAt = paymentOrderReceipt.expiresAt))

                        // Reached only after the invoice update, so success implies the stored
                        // invoice already matches the receipt.
                        callback.onSuccess()
                    },
                    { paymentOrderReceiptOnErro: Throwable, sendEvents: List<SendEvent> ->
                        logger.error("Probe of payment order receipt failed", paymentOrderReceiptOnErro)
                        callback.onError()
                    },
                    { callback.onError() }
                )
            } ?: run {
                // Thrown as IllegalAccessError so the catch below records TRANSACTION_NOT_FOUND.
                // Other exceptions, such as RemoteException, are not caught here.
                throw IllegalAccessError(
                    "Transaction not found $initiatorTransactionKey"
                )
            }
        } catch (pendingTransactionNotFoundException: IllegalAccessError) {
            errorsEnum.add(ErrorsEnum.TRANSACTION_NOT_FOUND)
            callback.onError()
        }
    }
}
