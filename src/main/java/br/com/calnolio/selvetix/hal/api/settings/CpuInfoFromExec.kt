package br.com.calnolio.selvetix.hal.api.settings

import br.com.calnolio.selvetix.hal.api.settings.util.cpuUsageCalculator
import br.com.calnolio.selvetix.hal.api.settings.util.getCPUTemperature
import br.com.calnolio.selvetix.hal.api.settings.util.getSensorTemperature

/**
 * Reads the CPU from the system files: the temperature of the thermal zone whose type is
 * sensor, and the usage from /proc/stat.
 */
class CpuInfoFromExec(private val sensor: String) : CpuInfo {

    override fun getCpuTemperature(): Double = getCPUTemperature(getSensorTemperature(sensor))

    override fun getCpuUsage(): Double = cpuUsageCalculator()
}
