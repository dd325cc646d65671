/*
 * Request body for refunding a payment order, serialized by Gson. Each property goes out under the
 * snake_case JSON key in its SerializedName annotation. No property is nullable or has a default,
 * so callers must supply all seven.
 */
package br.com.calnolio.sdk.android.invoice.data.domain.request

import com.google.gson.annotations.SerializedName

/**
 * The Kotlin property `amount` is written under the JSON key "cancelled_amount". Renaming the
 * property leaves the key on the wire unchanged.
 */
data class RefundPaymentOrderRequest(

    @SerializedName("wallet_provider_id")
    val walletProviderId: String,

    @SerializedName("merchant")
    val merchant: MerchantInfoRequest,

    @SerializedName("original_transaction_id")
    val originalTransactionId: String,

    @SerializedName("cancelled_amount")
    val amount: Long,

    @SerializedName("idempotency_key")
    val idempotencyKey: String,

    @SerializedName("reason")
    val reason: String,

    @SerializedName("metadata")
    val metadata: MetadataInfoRequest
)
