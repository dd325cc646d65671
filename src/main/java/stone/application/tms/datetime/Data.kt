/*
 * Gson model for the payload that DateTimeResponse nests under its "Data" key.
 */
package stone.application.tms.datetime

import com.google.gson.annotations.SerializedName

data class Data(@SerializedName("DateTime") val dateTime: String)
