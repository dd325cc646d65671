/*
 * Builds the create-order request from a PaymentInfo plus the provider, merchant and metadata the
 * caller supplies; nullable fields such as orderId, product and installment pass through as null
 * instead of failing.
 */
package br.com.calnolio.sdk.android.invoice.domain.model.request

import br.com.calnolio.sdk.android.invoice.data.domain.request.CreatePaymentOrderRequest
import br.com.calnolio.sdk.android.invoice.data.domain.request.MerchantInfoRequest
import br.com.calnolio.sdk.android.invoice.data.domain.request.MetadataInfoRequest

@Suppress("LongParameterList")
internal fun PaymentInfo.toCreatePaymentOrderRepository(
    provider: String,
    merchantInfoRequest: MerchantInfoRequest,
    systemMetadata: MetadataInfoRequest.SystemMetadata,
    deviceMetadata: MetadataInfoRequest.DeviceMetadata,
): CreatePaymentOrderRequest {
    // The itk becomes referenceKey. paymentType is sent as the enum name, e.g. "CARD_PAYMENT",
    // while product and installment type are sent as their lowercase nameValue, e.g. "credit" or
    // "merchant".
    return CreatePaymentOrderRequest(
        walletProviderId = provider,
        referenceKey = this.itk,
        orderId = this.orderId,
        amount = this.amount,
        currency = this.currency,
        merchant = merchantInfoRequest,
        metadata = MetadataInfoRequest(
            system = systemMetadata,
            device = deviceMetadata
        ),
        paymentType = checkCardType()?.name,
        product = this.product?.nameValue,
        installmentType = this.installment?.installmentType?.nameValue,
        installmentNumber = this.installment?.installmentNumber
    )
}
