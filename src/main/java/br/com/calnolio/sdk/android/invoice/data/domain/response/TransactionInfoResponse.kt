/*
 * Gson-mapped body holding a wallet provider's name and id, a Long amount, a Short currency value
 * and a reference key.
 */
package br.com.calnolio.sdk.android.invoice.data.domain.response

import com.google.gson.annotations.SerializedName

data class TransactionInfoResponse(
    @SerializedName("wallet_provider_name") val walletProviderName: String,
    @SerializedName("wallet_provider_id") val walletProviderId: String,
    @SerializedName("amount") val amount: Long,
    @SerializedName("currency") val currency: Short,
    @SerializedName("reference_key") val referenceKey: String
)
