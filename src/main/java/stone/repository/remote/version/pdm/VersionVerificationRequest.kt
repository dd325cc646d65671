/*
 * Request body for the version check, serialized by Gson under the server's field names.
 */
package stone.repository.remote.version.pdm

import com.google.gson.annotations.SerializedName

/**
 * stoneCode goes out as AffiliationCode. Under Gson's default settings, null fields are omitted,
 * while currentBackupVersion defaults to "" and is sent unless cleared.
 */
class VersionVerificationRequest(
    @SerializedName("SerialNumber") var serialNumber: String? = null,
    @SerializedName("AffiliationCode") var stoneCode: String? = null,
    @SerializedName("TerminalModel") var terminalModel: String? = null,
    @SerializedName("CurrentVersion") var currentVersion: String? = null,
    @SerializedName("CurrentBackupVersion") var currentBackupVersion: String? = "",
    @SerializedName("GetFullSource") var getFullSource: String? = null
)
