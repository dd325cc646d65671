/*
 * Card payment details read from a JSON response by Gson, with keys mapped through SerializedName.
 * Only `product` and `cardLastFourDigits` are declared non-null. The other fields are nullable and
 * default to null.
 */
package br.com.calnolio.sdk.android.invoice.data.domain.response

import com.google.gson.annotations.SerializedName

import java.util.Date

data class CardPaymentInfoResponse(

    @SerializedName("id")
    val id: Long? = null,

    @SerializedName("timestamp")
    val timestamp: Date? = null,

    @SerializedName("auth_code")
    val authCode: Long? = null,

    @SerializedName("product")
    val product: ProductResponseEnum,

    @SerializedName("brand")
    val brand: String? = null,

    @SerializedName("message")
    val message: String? = null,

    @SerializedName("card_last_four_digits")
    val cardLastFourDigits: String
) {
    /**
     * Gson matches enum constants by their names. A JSON "product" value of "CHCK" or "CRDT" maps
     * to a constant, and any other string yields null.
     */
    enum class ProductResponseEnum {
        CHCK,
        CRDT
    }
}
