/*
 * Terminal settings reply, where the JSON key Data maps to dataList. Every field except success is
 * nullable, so absent lists arrive as null.
 */
package br.com.calnolio.selvetix.settings.service.domain.model.response

import com.google.gson.annotations.SerializedName

data class TerminalSettingsResponse(
  @SerializedName("Identifier")
  val identifier: String?,
  @SerializedName("Success")
  val success: Boolean,
  @SerializedName("MessageList")
  val messageList: List<ResponseMessage>?,
  @SerializedName("Data")
  val dataList: List<ResponseData>?
)
