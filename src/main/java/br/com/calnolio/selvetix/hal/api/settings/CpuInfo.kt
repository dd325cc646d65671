package br.com.calnolio.selvetix.hal.api.settings

/**
 * CPU readings; -1 when a reading fails.
 */
interface CpuInfo {
    fun getCpuTemperature(): Double

    fun getCpuUsage(): Double
}
