package stone.utils

import br.com.calnolio.payment.domain.datamodel.DeviceInfo

class SelveTixDevice(private val palHandler: PalHandler) {
    /**
     * Each read queries PAL again, and any thrown exception becomes null.
     */
    val selveTixDeviceInfo: DeviceInfo?
        get() = runCatching {
            palHandler.getSystemConfigProvider()?.deviceInfo
        }.getOrNull()

    /**
     * "Unknown" appears only when the device is SelveTix but has no serial; otherwise it is
     * "Mobile". Each read triggers two PAL lookups.
     */
    val selveTixSerialNumber
        get() =
            if (this.isSelveTix)
                this.selveTixDeviceInfo?.serialNumber ?: "Unknown"
            else
                "Mobile"

    val selveTixManufacturer
        get() =
            if (this.isSelveTix)
                this.selveTixDeviceInfo?.manufacturerName ?: "Unknown"
            else
                "Mobile"

    /**
     * False when PAL is unavailable or the device info is missing.
     */
    val isSelveTix
        get() =
            this.selveTixDeviceInfo?.isSelveTix() ?: false
}
