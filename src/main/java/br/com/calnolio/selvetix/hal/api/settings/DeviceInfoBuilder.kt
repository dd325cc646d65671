/*
 * Collects device properties from subclass overrides into a DeviceInfo, so that one failing or
 * null property never stops the build. Subclasses supply the abstract values and may override the
 * open getters. build reads each one through tryOrDefault, which logs the problem and substitutes
 * a fixed default for that field.
 */
package br.com.calnolio.selvetix.hal.api.settings

import org.slf4j.LoggerFactory

abstract class DeviceInfoBuilder {

    abstract val serialNumber : String

    abstract val isSelveTix: Boolean

    abstract val manufacturerName: String

    abstract val osBuildNumber: String

    abstract val modelName: String

    abstract val kernelVersion: String?

    fun build(): DeviceInfo {
        // Each property is read on its own, so a bad getter only replaces its own field. For
        // example, a kernelVersion of null becomes "KERNEL_UNKNOWN" while the other fields keep
        // their real values.
        return DeviceInfo(
            serialNumber = tryOrDefault(DEFAULT_STRING) { serialNumber },
            isSelveTix = tryOrDefault(DEFAULT_IS_POS_ANDROID) { isSelveTix },
            manufacturerName = tryOrDefault(DEFAULT_STRING) { manufacturerName },
            osBuildNumber = tryOrDefault(DEFAULT_STRING) { osBuildNumber },
            modelName = tryOrDefault(DEFAULT_STRING) { modelName },
            soSupportedExtension = tryOrDefault(".zip") { soSupportedExtension },
            kernelVersion = tryOrDefault("KERNEL_UNKNOWN") { kernelVersion },
            cpuInfo = tryOrDefault({ CpuInfoFromExec("pa_therm0") }) { getCpuInfo() },
            iccReaderPosition = tryOrDefault(DeviceInfo.defaultIccReaderPosition) { getIccReaderPosition() },
            magReaderPosition = tryOrDefault(DeviceInfo.defaultMagReaderPosition) { getMagReaderPosition() },
            nfcReaderPosition = tryOrDefault(DeviceInfo.defaultNfcReaderPosition) { getNfcReaderPosition() },
            keyboardType = tryOrDefault(DeviceInfo.defaultKeyboardType) { getKeyboardType() },
            customResourceVersion = tryOrDefault("CUSTOM_RESOURCE_UNKNOWN") { getCustomResourceVersion() }
        )
    }

    open fun getCustomResourceVersion() : String?{
        return "CUSTOM_RESOURCE_UNKNOWN"
    }

    abstract val soSupportedExtension : String

    open fun getCpuInfo() : CpuInfo? {
        return CpuInfoFromExec("pa_therm0")
    }

    open fun getIccReaderPosition() : ReaderPosition? {
        return DeviceInfo.defaultIccReaderPosition
    }

    open fun getMagReaderPosition() : ReaderPosition? {
        return DeviceInfo.defaultMagReaderPosition
    }

    open fun getNfcReaderPosition() : ReaderPosition? {
        return DeviceInfo.defaultNfcReaderPosition
    }

    open fun getKeyboardType() : KeyboardType? {
        return DeviceInfo.defaultKeyboardType
    }

    // Falls back to the default when the block returns null or throws
    private fun <T> tryOrDefault(function: () -> T, block: () -> T?): T {
        // A null result is logged with a new NullPointerException only to record the stack trace,
        // then replaced by the fallback. An exception from block is caught here and also answered
        // by the fallback. The fallback in getOrElse runs outside runCatching, so if it throws,
        // the exception reaches the caller of build.
        return kotlin.runCatching {
            var result = block()
            if (result == null) {
                java.lang.NullPointerException().let { logger.warn("DeviceInfoBuilder returned null", it) }
                result = function.invoke()
            }
            @Suppress("UNCHECKED_CAST")
            (result as T)
        }.getOrElse {
            logger.error("Error getting a value from DeviceInfoBuilder", it)
            function.invoke()
        }
    }

    /**
     * Wraps a ready value in a lambda, so the value is computed before the call even when it is
     * not used. The lambda overload, which build uses for cpuInfo, creates its fallback only when
     * it is needed.
     */
    private fun <T> tryOrDefault(default: T, block: () -> T?): T {
        return tryOrDefault({ default }, block)
    }

    companion object {
        private val logger = LoggerFactory.getLogger("DeviceInfoBuilder")
        const val DEFAULT_STRING = ""
        const val DEFAULT_IS_POS_ANDROID = false
    }
}
