/*
 * Gson model holding the DateTime string of a date-time response.
 */
package br.com.calnolio.sdk.android.activation.domain.model.datetime.response

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("DateTime")
    val dateTime: String
)
