/*
 * Gson model of the date-time response: a Data payload, success flag and message strings.
 */
package br.com.calnolio.sdk.android.activation.domain.model.datetime.response

import com.google.gson.annotations.SerializedName

data class DateTimeResponse(
    @SerializedName("Data")
    val data: Data,
    @SerializedName("Success")
    val success: Boolean,
    @SerializedName("MessageList")
    val messageList: List<String>
)
