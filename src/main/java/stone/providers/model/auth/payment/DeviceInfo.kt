/*
 * Immutable record of the device's SDK, hardware, OS and connectivity details; only mobileDataInfo
 * and isPos have defaults, so every other field, nullable ones included, must be passed.
 */
package stone.providers.model.auth.payment

data class DeviceInfo(
    val sdkVersion: String,
    val mobileDataInfo: MobileDataInfo? = null,
    val connectionTypeEnum: ConnectionTypeEnum?,
    val carrierName: String?,
    val simSerialNumber: String?,
    val networkUsage: NetworkUsage,
    val batteryPercentage: String?,
    val manufacturer: String,
    val model: String,
    val serialNumber: String,
    val platformVersion: String,
    val osVersion: String,
    val isPos: Boolean = true
)
