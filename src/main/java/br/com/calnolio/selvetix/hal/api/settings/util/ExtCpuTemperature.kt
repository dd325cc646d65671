/*
 * Reads CPU load and temperature from Linux kernel files. cpuUsageCalculator parses the aggregate
 * line of /proc/stat. getSensorTemperature spawns shell commands to find the thermal zone
 * directory whose type matches a sensor name, and that directory string fits the filepath argument
 * of getCPUTemperature, which appends "/temp" itself. Each function catches its own exceptions,
 * logs them and returns a sentinel (-1.0 or null) instead of throwing.
 */
package br.com.calnolio.selvetix.hal.api.settings.util

import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.RandomAccessFile
import org.slf4j.LoggerFactory

/**
 * Shared by all three functions in this file, so their errors appear under one logger name.
 */
private val logger = LoggerFactory.getLogger("CPU-TEMPERATURE")

/**
 * Dropping these leading characters removes the label and the spaces after it, leaving only the
 * numeric counters for the split.
 */
private const val CPU_AND_SPACE_PREFIX_SIZE = 5
/**
 * Counters follow the user, nice, system, idle order, so index 3 is idle time.
 */
private const val IDLE_CPU_INDEX = 3
/**
 * Used as the whole, so subtracting the idle share gives the busy share.
 */
private const val NON_IDLE_CPU_TIME = 1.0
/**
 * Returned when the temp file yields no line at all.
 */
private const val MAX_TEMPERATURE = 51.0

// Usage in percent from the aggregate "cpu" line of /proc/stat; -1.0 on failure.
fun cpuUsageCalculator(): Double {
    var usage: Double
    try {
        val reader = RandomAccessFile("/proc/stat", "r")
        val line = reader.use { it.readLine() }
        val values = line.drop(CPU_AND_SPACE_PREFIX_SIZE)
            .split("\\s+".toRegex())
        val idle = values[IDLE_CPU_INDEX]
        // nonIdle is the sum of every counter, idle included, so the ratio is idle over total. For
        // example, counters 100 0 50 850 give (1 - 850/1000) * 100 = 15.0. The kernel counters are
        // cumulative, so this is an average over the whole counting period, not a recent interval.
        val nonIdle = values.map { it.toLong() }.sum()
        usage = (NON_IDLE_CPU_TIME - idle.toDouble() / nonIdle) * 100
    } catch (ex: Exception) {
        usage = -1.0
        logger.error("Error calculating CPU usage - ${ex.message}")
        ex.printStackTrace()
    }
    return usage
}

// Reads "<filepath>/temp"; an empty reading counts as MAX_TEMPERATURE, failures give -1.0.
fun getCPUTemperature(filepath: String?): Double {
    var temperature: Double = -1.0
    try {
        if (filepath != null) {
            // waitFor blocks until cat exits, and only then is its output read.
            val process = Runtime.getRuntime().exec("cat $filepath/temp")
            process.waitFor()

            val reader = BufferedReader(InputStreamReader(process.inputStream))

            val temp: String? = reader.use { it.readLine() }
            process.destroy()
            if (temp != null) {
                temperature = temp.toDouble()
            }else{
                temperature = MAX_TEMPERATURE
            }
        }
    } catch (ex: Exception) {
        logger.error("Error calculating CPU temperature  - ${ex.message}")
        ex.printStackTrace()
    }
    return temperature
}

// Returns the thermal zone directory whose "type" matches the given sensor, or null.
fun getSensorTemperature(sensor: String): String? {

    try {
        // Each line of the listing is treated as a zone directory name.
        val processThermalPath = Runtime.getRuntime().exec("ls sys/class/thermal/")
        processThermalPath.waitFor()

        val readerThermalPath = BufferedReader(InputStreamReader(processThermalPath.inputStream))

        val thermalListPath:Sequence<String> = readerThermalPath.use { it.readLines() }.asSequence()
        processThermalPath.destroy()
        // The non-local return below ends the scan at the first zone whose type matches, so later
        // zones with the same type are never returned.
        thermalListPath.forEach {
            val processThermalType = Runtime.getRuntime().exec("cat sys/class/thermal/$it/type")
            processThermalType.waitFor()

            val readerThermalType = BufferedReader(InputStreamReader(processThermalType.inputStream))
            val thermalType = readerThermalType.use { it.readLine() }
            processThermalType.destroy()
            // The comparison is exact, so trailing spaces or different letter case do not match.
            if(thermalType == sensor){
                return "sys/class/thermal/$it"
            }
        }
    }catch (ex: Exception) {
        logger.error("Error locating the Sensor - ${ex.message}")
        ex.printStackTrace()
    }
    return null
}
