/*
 * A key-value entry with a Deleted flag, mapped by Gson from capitalized JSON keys.
 */
package br.com.calnolio.selvetix.settings.service.domain.model.response

import com.google.gson.annotations.SerializedName

data class ResponseData(
  @SerializedName("Key")
  val key: String,
  @SerializedName("Value")
  val value: String,
  @SerializedName("Deleted")
  val deleted: Boolean
)
