/*
 * Carries the merchant's stone code, name and city from a receipt's JSON block, all as non-null
 * strings.
 */
package br.com.calnolio.sdk.android.invoice.data.domain.response

import com.google.gson.annotations.SerializedName

data class MerchantInfoResponse(
    @SerializedName("stone_code")
    val stoneCode: String,

    @SerializedName("name")
    val name: String,

    @SerializedName("city")
    val city: String
)
