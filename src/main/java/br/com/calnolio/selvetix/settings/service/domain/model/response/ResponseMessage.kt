/*
 * A Code and Message pair listed in a response's MessageList.
 */
package br.com.calnolio.selvetix.settings.service.domain.model.response

import com.google.gson.annotations.SerializedName

data class ResponseMessage(
  @SerializedName("Code")
  val code: String,
  @SerializedName("Message")
  val message: String
)
