/*
 * Holds the server's DateTime value as a raw, unparsed string.
 */
package br.com.calnolio.selvetix.settings.service.domain.model.response

import com.google.gson.annotations.SerializedName

data class DateTimeResponseData(
  @SerializedName("DateTime")
  val dateTime: String
)
