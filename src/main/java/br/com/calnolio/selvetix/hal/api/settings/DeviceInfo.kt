/*
 * Holds a device description as an immutable value: serial number, manufacturer and model names,
 * OS and firmware build strings, kernel and CPU info, card reader positions, keyboard type and
 * custom resource version. The secondary constructors give older call shapes a way to build it.
 * The osBuildNumber constructor is the one that reaches the primary constructor by name, supplying
 * CUSTOM_RESOURCE_UNKNOWN and leaving soSupportedExtension at its default. The companion object
 * holds the fallback values that all constructors share.
 */
package br.com.calnolio.selvetix.hal.api.settings

/**
 * As a data class, equals, hashCode, toString and copy cover only primary constructor properties,
 * so the derived manufacturerModel takes no part in them. Default expressions run on each
 * construction, so every instance that omits cpuInfo gets its own new CpuInfoFromExec.
 */
data class DeviceInfo(
    val serialNumber: String,

    /*
     * true if the system is capable of executing pos.android specific features.
     */
    val isSelveTix: Boolean,

    /**
     * [manufacturerName] is also part of [manufacturerModel].
     */
    val manufacturerName: String,

    @Deprecated("This property is deprecated.")
    val fullDeviceName: String = "",

    val osBuildNumber: String,

    @Deprecated("This property is deprecated.")
    val firmwareVersion: String = osBuildNumber,

    val modelName: String = fullDeviceName,

    /**
     * File extension of the general OS update file.
     */
    val soSupportedExtension: String = DEFAULT_SO_SUPPORTED_EXTENSION,

    val kernelVersion: String? = KERNEL_UNKNOWN,

    val cpuInfo: CpuInfo = CpuInfoFromExec(SENSOR_TEMP_DEFAULT),

    /**
     * Position of the IC (chip) card reader on the equipment.
     */
    val iccReaderPosition: ReaderPosition = defaultIccReaderPosition,

    /**
     * Position of the magnetic stripe card reader on the equipment.
     */
    val magReaderPosition: ReaderPosition = defaultMagReaderPosition,

    /**
     * Position of the contactless (NFC) card reader on the equipment.
     * Defaults to the same position as the magnetic stripe reader.
     */
    val nfcReaderPosition: ReaderPosition = defaultNfcReaderPosition,

    val keyboardType: KeyboardType = defaultKeyboardType,

    val customResourceVersion: String = CUSTOM_RESOURCE_UNKNOWN
) {
    companion object {
        const val SENSOR_TEMP_DEFAULT = "pa_therm0"
        const val KERNEL_UNKNOWN = "KERNEL_UNKNOWN"
        const val DEFAULT_SO_SUPPORTED_EXTENSION = ".zip"
        const val CUSTOM_RESOURCE_UNKNOWN = "CUSTOM_RESOURCE_UNKNOWN"

        internal val defaultIccReaderPosition = ReaderPosition.RIGHT
        internal val defaultMagReaderPosition = ReaderPosition.TOP
        /**
         * The NFC default is tied to the magnetic stripe default, so changing
         * defaultMagReaderPosition moves both.
         */
        internal val defaultNfcReaderPosition = defaultMagReaderPosition

        internal val defaultKeyboardType = KeyboardType.NONE
    }

    /**
     * All arguments are positional, so the constructor they reach depends on Kotlin overload
     * resolution against the other constructors' parameter orders. Recheck where each value lands
     * before reordering parameters anywhere in this class.
     */
    constructor(
        serialNumber: String,
        isSelveTix: Boolean,
        manufacturerName: String,
        fullDeviceName: String,
        firmwareVersion: String
    ) : this(serialNumber, isSelveTix, manufacturerName, fullDeviceName, firmwareVersion, firmwareVersion,
            fullDeviceName
    )
    /**
     * The named reader positions and kernelVersion are fixed by name whatever constructor is
     * chosen, while cpuInfo, keyboardType, soSupportedExtension and customResourceVersion fall
     * back to the companion defaults.
     */
    constructor(
        serialNumber: String,
        isSelveTix: Boolean,
        manufacturerName: String,
        fullDeviceName: String,
        firmwareVersion: String,
        modelName: String
    ) : this(serialNumber, isSelveTix, manufacturerName, fullDeviceName, firmwareVersion, firmwareVersion,
            modelName, kernelVersion = KERNEL_UNKNOWN, iccReaderPosition = defaultIccReaderPosition,
            magReaderPosition = defaultMagReaderPosition, nfcReaderPosition = defaultNfcReaderPosition
    )
    /**
     * The eighth argument is a String?, which cannot fill the primary constructor's
     * soSupportedExtension, so this call reaches the osBuildNumber constructor. firmwareVersion
     * fills both osBuildNumber and firmwareVersion, and keyboardType is always
     * defaultKeyboardType. The modelName default only helps callers that name the later arguments.
     */
    constructor(
        serialNumber: String,
        isSelveTix: Boolean,
        manufacturerName: String,
        fullDeviceName: String,
        firmwareVersion: String,
        modelName: String = fullDeviceName,
        kernelVersion: String?,
        cpuInfo: CpuInfo,
        iccReaderPosition: ReaderPosition,
        magReaderPosition: ReaderPosition,
        nfcReaderPosition: ReaderPosition
    ) : this(serialNumber, isSelveTix, manufacturerName, fullDeviceName, firmwareVersion, firmwareVersion,
            modelName, kernelVersion, cpuInfo, iccReaderPosition,
            magReaderPosition, nfcReaderPosition, defaultKeyboardType
    )
    /**
     * Delegates like the constructor above, so firmwareVersion again fills both build fields. With
     * every default taken, only serialNumber, isSelveTix and manufacturerName must be supplied.
     */
    constructor(
            serialNumber: String,
            isSelveTix: Boolean,
            manufacturerName: String,
            fullDeviceName: String = "",
            firmwareVersion: String = "",
            modelName: String = fullDeviceName,
            kernelVersion: String? = KERNEL_UNKNOWN,
            cpuInfo: CpuInfo = CpuInfoFromExec(SENSOR_TEMP_DEFAULT),
            iccReaderPosition: ReaderPosition = defaultIccReaderPosition,
            magReaderPosition: ReaderPosition = defaultMagReaderPosition,
            nfcReaderPosition: ReaderPosition = defaultNfcReaderPosition,
            keyboardType : KeyboardType = defaultKeyboardType
    ) : this(
            serialNumber,
            isSelveTix,
            manufacturerName,
            fullDeviceName,
            firmwareVersion,
            firmwareVersion,
            modelName,
            kernelVersion,
            cpuInfo,
            iccReaderPosition,
            magReaderPosition,
            nfcReaderPosition,
            keyboardType
    )
    /**
     * customResourceVersion exists only on the primary constructor, so naming it here makes this
     * call reach the primary. soSupportedExtension is never passed and stays
     * DEFAULT_SO_SUPPORTED_EXTENSION.
     */
    constructor(
            serialNumber: String,
            isSelveTix: Boolean,
            manufacturerName: String,
            fullDeviceName: String = "",
            osBuildNumber: String,
            firmwareVersion: String = osBuildNumber,
            modelName: String = fullDeviceName,
            kernelVersion: String? = KERNEL_UNKNOWN,
            cpuInfo: CpuInfo = CpuInfoFromExec(SENSOR_TEMP_DEFAULT),
            iccReaderPosition: ReaderPosition = defaultIccReaderPosition,
            magReaderPosition: ReaderPosition = defaultMagReaderPosition,
            nfcReaderPosition: ReaderPosition = defaultNfcReaderPosition,
            keyboardType : KeyboardType = defaultKeyboardType
    ) : this(
            serialNumber,
            isSelveTix,
            manufacturerName,
            fullDeviceName,
            osBuildNumber,
            firmwareVersion,
            modelName,
            kernelVersion = kernelVersion,
            cpuInfo = cpuInfo,
            iccReaderPosition = iccReaderPosition,
            magReaderPosition = magReaderPosition,
            nfcReaderPosition = nfcReaderPosition,
            keyboardType = keyboardType,
            customResourceVersion = CUSTOM_RESOURCE_UNKNOWN
    )

    /**
     * Recomputed on each read from the two stored names. For example, manufacturerName "M" and
     * modelName "P2" give "M P2", and an empty modelName leaves "M " with a trailing space.
     */
    val manufacturerModel : String get() = "$manufacturerName $modelName"
}
