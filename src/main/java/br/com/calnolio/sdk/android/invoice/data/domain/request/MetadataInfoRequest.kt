/*
 * Groups system and device details sent as a payment order's metadata, with each nested class
 * serialized as its own JSON object under explicit Gson keys.
 */
package br.com.calnolio.sdk.android.invoice.data.domain.request

import com.google.gson.annotations.SerializedName

data class MetadataInfoRequest(
    @SerializedName("system")
    val system: SystemMetadata,
    @SerializedName("device")
    val device: DeviceMetadata
) {
    /**
     * `name` defaults to "POS Android", so callers must supply only `version`.
     */
    data class SystemMetadata(
        @SerializedName("name")
        val name: String = "POS Android",
        @SerializedName("version")
        val version: String
    )

    /**
     * All three device fields are non-null strings and must be supplied at construction.
     */
    data class DeviceMetadata(
        @SerializedName("manufacturer")
        val manufacturer: String,
        @SerializedName("model")
        val model: String,
        @SerializedName("serial_number")
        val serialNumber: String
    )
}
