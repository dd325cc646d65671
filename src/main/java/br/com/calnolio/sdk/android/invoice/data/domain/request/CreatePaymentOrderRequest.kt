/*
 * Describes the JSON body for creating a payment order. Gson `@SerializedName` fixes each wire
 * key, so Kotlin properties can be renamed without changing the payload. It nests the merchant and
 * metadata request types as objects.
 */
package br.com.calnolio.sdk.android.invoice.data.domain.request

import com.google.gson.annotations.SerializedName

/**
 * `walletProviderId`, `referenceKey`, `amount`, `currency`, `merchant` and `metadata` are required
 * at construction, while the nullable fields may be left null. `orderId` goes out under the key
 * "sale_order_key".
 */
data class CreatePaymentOrderRequest(
    @SerializedName("wallet_provider_id")
    val walletProviderId: String,
    @SerializedName("reference_key")
    val referenceKey: String,
    @SerializedName("sale_order_key")
    val orderId: String?,
    @SerializedName("amount")
    val amount: Long,
    @SerializedName("currency")
    val currency: Short,
    @SerializedName("merchant")
    val merchant: MerchantInfoRequest,
    @SerializedName("metadata")
    val metadata: MetadataInfoRequest,
    @SerializedName("payment_type")
    val paymentType: String?,
    @SerializedName("product")
    val product: String?,
    @SerializedName("installment_type")
    val installmentType: String?,
    @SerializedName("installment_number")
    val installmentNumber: Int?
)
