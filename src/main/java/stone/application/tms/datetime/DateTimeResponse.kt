package stone.application.tms.datetime

import com.google.gson.annotations.SerializedName

/**
 * Class that represents a TMS DateTime response.
 */
data class DateTimeResponse(
    @SerializedName("Data")
    val data: Data,
    @SerializedName("Success")
    val success: Boolean,
    @SerializedName("MessageList")
    val messageList: List<String>
)
