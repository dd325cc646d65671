/*
 * Date-time reply wrapper. Data and MessageList are nullable, so callers must handle them being
 * absent even when Success is set.
 */
package br.com.calnolio.selvetix.settings.service.domain.model.response

import com.google.gson.annotations.SerializedName

data class DateTimeResponse(
  @SerializedName("Data")
  val data: DateTimeResponseData?,
  @SerializedName("Success")
  val success: Boolean,
  @SerializedName("MessageList")
  val messageList: List<ResponseMessage>?
)
