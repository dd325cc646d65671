/*
 * Turns a RefundInfoRequest into the refund-order request, pairing it with the provider, merchant,
 * cancel reason and system and device metadata.
 */
package br.com.calnolio.sdk.android.invoice.domain.model.request

import br.com.calnolio.sdk.android.invoice.data.domain.request.MerchantInfoRequest
import br.com.calnolio.sdk.android.invoice.data.domain.request.MetadataInfoRequest
import br.com.calnolio.sdk.android.invoice.data.domain.request.RefundPaymentOrderRequest

@Suppress("LongParameterList")
fun RefundInfoRequest.toRefundPaymentOrderRequest(
    walletProviderId: String,
    cancelReasonRequestEnum: CancelReasonRequestEnum,
    merchantInfoRequest: MerchantInfoRequest,
    systemMetadata: MetadataInfoRequest.SystemMetadata,
    deviceMetadata: MetadataInfoRequest.DeviceMetadata,
): RefundPaymentOrderRequest {
    // The reason is sent as the code's digits, so TRANSACTION_TIMEOUT gives "4021". The
    // idempotence key is passed through as it is, so reusing one RefundInfoRequest sends the same
    // key again.
    return RefundPaymentOrderRequest(
        walletProviderId = walletProviderId,
        merchant = merchantInfoRequest,
        originalTransactionId = this.transactionId,
        amount = this.amount,
        idempotencyKey = this.idempotenceKey,
        reason = cancelReasonRequestEnum.code.toString(),
        metadata = MetadataInfoRequest(
            system = systemMetadata,
            device = deviceMetadata
        )
    )
}
