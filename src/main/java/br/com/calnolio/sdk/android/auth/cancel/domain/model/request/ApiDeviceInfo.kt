package br.com.calnolio.sdk.android.auth.cancel.domain.model.request

/**
 * Get's the information about the device
 *
 * @property manufacturer Manufacturer/Provider of Device
 * @property model Device Model
 * @property serialNumber Device Serial Number
 */
interface ApiDeviceInfo {
    /**
     * All fields are non-null Strings; an implementation can never return null.
     */
    val manufacturer: String
    val model: String
    val serialNumber: String
}
