/*
 * Gson target for the whole reply: a data block, a success flag defaulting to false, and a message
 * list.
 */
package stone.repository.remote.version.pdm

import com.google.gson.annotations.SerializedName

class VersionVerificationResponse(
    @SerializedName("Data") var pdmData: PdmData? = null,
    @SerializedName("Success") var success: Boolean = false,
    @SerializedName("MessageList") var messageList: List<Any>? = null
)
