/*
 * Gson target for one version entry: file type, forced-download flag, total size and version
 * string, all nullable and open for subclassing.
 */
package stone.repository.remote.version.pdm

import com.google.gson.annotations.SerializedName

open class PdmVersion {
    @SerializedName("FileType") var fileType: String? = null
    @SerializedName("ForceDownload") var forceDownload: Boolean? = null
    @SerializedName("TotalSize") var totalSize: Int? = null
    @SerializedName("Version") var version: String? = null
}
