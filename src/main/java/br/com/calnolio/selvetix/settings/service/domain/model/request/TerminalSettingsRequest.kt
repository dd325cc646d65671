/*
 * Request body for a terminal settings query. Each property is mapped by Gson to the capitalized
 * JSON key in its SerializedName, so renaming a property keeps the wire format.
 */
package br.com.calnolio.selvetix.settings.service.domain.model.request

import com.google.gson.annotations.SerializedName

data class TerminalSettingsRequest(
  @SerializedName("Organization")
  val organization: String,
  @SerializedName("AffiliationCode")
  val affiliationCode: String?,
  @SerializedName("TerminalModel")
  val terminalModel: String,
  @SerializedName("SerialNumber")
  val serialNumber: String,
  @SerializedName("StartDate")
  val startDate: String,
  @SerializedName("IncludeDeleted")
  val includeDeleted: Boolean
)
