/*
 * Builds payment-order requests and forwards them to repositories through callbacks, then maps
 * each response into a domain model for the caller. Every request carries the wallet's
 * authorization and provider id, the merchant info looked up by stone code, and device and system
 * metadata. Cancelling delegates to revert with a fixed reason. Receipts can be read two ways: a
 * streaming path that forwards every change, or a probe on a separate repository that reports only
 * on completion. In both receipt paths, exceptions thrown by the caller's callbacks are logged
 * rather than rethrown; abort reaches only the streaming repository.
 */
package br.com.calnolio.sdk.android.invoice.domain

import br.com.calnolio.sdk.android.commons.analytics.transport.SendEvent
import br.com.calnolio.sdk.android.invoice.data.repository.CreatePaymentOrderRepository
import br.com.calnolio.sdk.android.invoice.data.repository.GetPaymentOrderReceiptRepository
import br.com.calnolio.sdk.android.invoice.data.repository.MerchantRepository
import br.com.calnolio.sdk.android.invoice.data.repository.MetadataRepository
import br.com.calnolio.sdk.android.invoice.data.repository.RefundPaymentOrderRepository
import br.com.calnolio.sdk.android.invoice.domain.model.request.CancelReasonRequestEnum
import br.com.calnolio.sdk.android.invoice.domain.model.request.PaymentInfo
import br.com.calnolio.sdk.android.invoice.domain.model.request.RefundInfoRequest
import br.com.calnolio.sdk.android.invoice.domain.model.request.toCreatePaymentOrderRepository
import br.com.calnolio.sdk.android.invoice.domain.model.request.toRefundPaymentOrderRequest
import br.com.calnolio.sdk.android.invoice.domain.model.response.PaymentOrder
import br.com.calnolio.sdk.android.invoice.domain.model.response.PaymentOrderReceipt
import br.com.calnolio.sdk.android.invoice.domain.model.response.RefundInfoResponse
import br.com.calnolio.sdk.android.invoice.domain.model.response.toPaymentOrder
import br.com.calnolio.sdk.android.invoice.domain.model.response.toPaymentOrderReceipt
import br.com.calnolio.sdk.android.invoice.domain.model.response.toRefundInfoResponse
import org.slf4j.LoggerFactory

/**
 * Takes two repositories of the same receipt type: getPaymentOrderReceiptRepository serves
 * getPaymentOrderReceipt and abort, and probePaymentOrderReceiptRepository serves only
 * probePaymentOrderReceipt.
 */
class InvoiceApiImpl(
    private val wallet: WalletInfo,
    private val createPaymentOrderRepository: CreatePaymentOrderRepository,
    private val getPaymentOrderReceiptRepository: GetPaymentOrderReceiptRepository,
    private val probePaymentOrderReceiptRepository: GetPaymentOrderReceiptRepository,
    private val refundPaymentOrderRepository: RefundPaymentOrderRepository,
    private val metadataRepository: MetadataRepository,
    private val merchantRepository: MerchantRepository
) : InvoiceApi {

    companion object {
        /**
         * Shared by all instances; every public method logs a trace line on entry and again once
         * the repository call returns.
         */
        private val logger = LoggerFactory.getLogger("InvoiceApiImpl")
    }

    override fun cancelPaymentOrder(
        stoneCode: String,
        refundInfoRequest: RefundInfoRequest,
        onComplete: (RefundInfoResponse, SendEvent) -> Unit,
        onError: (Throwable, SendEvent) -> Unit
    ) {
        logger.trace("cancelPaymentOrder(stoneCode = {}, refundPaymentOrderInfoRequest = {}, onComplete = {}, onError = {})",stoneCode, refundInfoRequest, onComplete, onError)
        // Same as revertPaymentOrder with the reason fixed to CUSTOMER_CANCELLATION.
        revertPaymentOrder(
            stoneCode,
            refundInfoRequest,
            CancelReasonRequestEnum.CUSTOMER_CANCELLATION,
            onComplete,
            onError
        )
        logger.trace("cancelPaymentOrder")
    }

    override fun revertPaymentOrder(
        stoneCode: String,
        refundInfoRequest: RefundInfoRequest,
        cancelReasonRequestEnum: CancelReasonRequestEnum,
        onComplete: (RefundInfoResponse, SendEvent) -> Unit,
        onError: (Throwable, SendEvent) -> Unit
    ) {
        logger.trace("revertPaymentOrder(stoneCode = {}, refundPaymentOrderInfoRequest = {}, cancelReasonRequestEnum = {}, onComplete = {}, onError = {})",stoneCode, refundInfoRequest, cancelReasonRequestEnum, onComplete, onError)
        // The merchant lookup and both metadata reads run synchronously while the request argument
        // is built, before refund is called, so an exception from any of them escapes this method
        // instead of reaching onError.
        refundPaymentOrderRepository.refund(
            authorization = wallet.authorization,
            refundPaymentOrderRequest = refundInfoRequest.toRefundPaymentOrderRequest(
                walletProviderId = wallet.providerId,
                cancelReasonRequestEnum = cancelReasonRequestEnum,
                merchantInfoRequest = merchantRepository.getByStoneCode(stoneCode),
                deviceMetadata = metadataRepository.deviceMetadata,
                systemMetadata = metadataRepository.systemMetadata
            ),
            onComplete = { response, event ->
                logger.trace("onComplete(response = {}, event = {})", response, event)
                onComplete(response.toRefundInfoResponse(), event)
                logger.trace("onComplete")
            },
            onError = { throwable, sendEvent ->
                logger.trace("onError(throwable, sendEvent)", throwable, sendEvent)
                onError(throwable, sendEvent)
                logger.trace("onError")
            }
        )
        // Logged once refund returns; whether a callback has run by then depends on the
        // repository.
        logger.trace("reversalPaymentOrder")
    }

    override fun createPaymentOrder(
        stoneCode: String,
        paymentInfo: PaymentInfo,
        onComplete: (PaymentOrder, SendEvent) -> Unit,
        onError: (Throwable, SendEvent) -> Unit
    ) {
        logger.trace("createPaymentOrder(paymentInfo = {}, onComplete = {}, onError = {})", paymentInfo, onComplete, onError)
        // Unlike the receipt paths, nothing here catches exceptions from toPaymentOrder or from
        // the caller's callbacks, so they surface wherever the repository invokes these lambdas.
        createPaymentOrderRepository.createPaymentOrder(
            authorization = wallet.authorization,
            createPaymentOrderRequest = paymentInfo.toCreatePaymentOrderRepository(
                provider = wallet.providerId,
                merchantInfoRequest = merchantRepository.getByStoneCode(stoneCode),
                systemMetadata = metadataRepository.systemMetadata,
                deviceMetadata = metadataRepository.deviceMetadata
            ),
            onComplete = { response, event ->
                logger.trace("onComplete(response = {})", response)
                onComplete(response.toPaymentOrder(), event)
            },
            onError = { error, event ->
                logger.trace("onError(error = {})", error)
                onError(error, event)
            }
        )
        logger.trace("createPaymentOrder")
    }

    override fun getPaymentOrderReceipt(
        paymentOrderId: String,
        onChange: (PaymentOrderReceipt, resourceReports: List<SendEvent>) -> Unit,
        onComplete: (PaymentOrderReceipt, List<SendEvent>) -> Unit,
        onError: (Throwable, resourceReports: List<SendEvent>) -> Unit,
        onAbort: (resourceReports: List<SendEvent>) -> Unit
    ) {
        logger.trace("getPaymentOrderReceipt(paymentOrderId = {}, onChange = {}, onComplete = {}, onError = {}, onAbort = {})", paymentOrderId, onChange, onComplete, onError, onAbort)
        getPaymentOrderReceiptRepository.getPaymentOrderReceipt(
            authorization = wallet.authorization,
            transactionId = paymentOrderId,
            onChange = { response, events ->
                logger.trace("onChange(response = {}, events = {})", response, events)
                try {
                    // The nested try separates two failures: a mapping error goes to onError with
                    // the same events, while an exception from the caller's onChange is only
                    // logged and never turns into an onError call.
                    val paymentOrderReceipt = response.toPaymentOrderReceipt()
                    try {
                        onChange(paymentOrderReceipt, events)
                    } catch (ex: Exception) {
                        logger.error("Exception when onChange ", ex)
                    }
                } catch (ex: Exception) {
                    // This onError call is not wrapped, so if the caller's handler throws, the
                    // exception leaves the repository's onChange callback.
                    onError(ex, events)
                }
            },
            onComplete = { response, events ->
                logger.trace("onComplete(response = {}, events = {})", response, events)
                try {
                    // Same split as in onChange: a mapping failure becomes onError, and an
                    // exception from the caller's onComplete is only logged.
                    val paymentOrderReceive = response.toPaymentOrderReceipt()
                    try {
                        onComplete(paymentOrderReceive, events)
                    } catch (ex: Exception) {
                        logger.error("Exception when onChange ", ex)
                    }
                } catch (ex: Exception) {
                    onError(ex, events)
                }
            },
            onAbort = {
                logger.trace("onAbort(events = {})", it)
                try {
                    // Swallowing here keeps the caller's exceptions out of the repository's abort
                    // callback.
                    onAbort(it)
                } catch (ex: Exception) {
                    logger.error("Exception when onAbort ", ex)
                }
            },
            onError = { throwable, events ->
                logger.trace("onError(error = {}. events = {})", throwable, events)
                try {
                    // A throwing error handler is logged, not rethrown, so the repository's
                    // onError never sees it.
                    onError(throwable, events)
                } catch (ex: Exception) {
                    logger.error("Exception when onError ", ex)
                }
            }
        )
        logger.trace("getPaymentOrderReceipt")
    }

    override fun probePaymentOrderReceipt(
        paymentOrderId: String,
        onComplete: (PaymentOrderReceipt, List<SendEvent>) -> Unit,
        onError: (Throwable, List<SendEvent>) -> Unit,
        onAbort: (List<SendEvent>) -> Unit
    ) {
        logger.trace("getPaymentOrderReceipt(paymentOrderId = {}, onChange = {}, onComplete = {}, onError = {})", paymentOrderId, onComplete, onError)
        // Keeps only the events from the latest onChange, because each change replaces the list
        // instead of appending. For example, changes carrying [a] and then [b, c], followed by a
        // completion carrying [d], give onComplete the list [b, c, d].
        var changeEvents = emptyList<SendEvent>()
        // Intermediate responses are not mapped or shown to the caller; only their events are
        // kept. Unlike the streaming path, this call also passes timeout = 30000.
        probePaymentOrderReceiptRepository.getPaymentOrderReceipt(
            authorization = wallet.authorization,
            transactionId = paymentOrderId,
            onChange = { response, events ->
                logger.trace("onChange(response = {}, events = {})", response, events)
                changeEvents = events
            },
            onComplete = { response, events ->
                logger.trace("onComplete(response = {}, events = {})", response, events)
                try {
                    // If mapping fails, onError receives only the completion events, not the
                    // stored change events.
                    val paymentOrderReceipt = response.toPaymentOrderReceipt()
                    try {
                        // Change events come before completion events in the combined list.
                        onComplete(paymentOrderReceipt, (changeEvents + events))
                    } catch (ex: Exception) {
                        logger.error("Exception when onChange ", ex)
                    }
                } catch (ex: Exception) {
                    // Not wrapped, so an exception from the caller's onError escapes the
                    // repository's onComplete callback.
                    onError(ex, events)
                }
            },
            onAbort = {
                logger.trace("onAbort(events = {})", it)
                try {
                    // The abort events are passed on as they are; stored change events are not
                    // added.
                    onAbort(it)
                } catch (ex: Exception) {
                    logger.error("Exception when onAbort ", ex)
                }

            },
            onError = { throwable, events ->
                logger.trace("onError(error = {}. events = {})", throwable, events)
                try {
                    // Completion and abort are not the only way out: errors reported by the
                    // repository come here with only that callback's events.
                    onError(throwable, events)
                } catch (ex: Exception) {
                    logger.error("Exception when onError ", ex)
                }
            },
            timeout = 30000
        )
        logger.trace("getPaymentOrderReceipt")
    }

    override fun abort() {
        logger.trace("abort()")
        // Targets only the streaming repository; a probe running on the other instance is not
        // affected by this call.
        getPaymentOrderReceiptRepository.abort()
        logger.trace("abort")
    }
}
