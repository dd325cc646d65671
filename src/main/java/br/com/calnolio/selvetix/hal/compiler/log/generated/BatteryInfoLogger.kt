/*
 * Decorates a BatteryInfo so that each call is forwarded unchanged to the wrapped instance, with
 * trace-level entries recording the method name, any arguments, and then the result. Every
 * override keeps the same order: log the call, delegate, log the returned value, return it. If the
 * wrapped call throws, the exception passes through and no result line is written.
 * DeviceProviderLogger.getBattery is where this wrapper is created.
 */
package br.com.calnolio.selvetix.hal.compiler.log.generated

import br.com.calnolio.selvetix.hal.api.settings.BatteryInfo
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The superclass is built from original.properties, so the wrapper carries the same properties,
 * while every override here goes to original rather than to the superclass implementation.
 */
class BatteryInfoLogger(val original: BatteryInfo) : BatteryInfo(original.properties) {
  /**
   * Output appears only when trace level is enabled for this logger name.
   */
  private val logger: Logger = LoggerFactory.getLogger("BatteryInfoLogger")

  override fun getBatteryHeath(): Int {
    val method = "getBatteryHeath"
    logger.trace("{}()", method)
    val result = original.getBatteryHeath()
    logger.trace("{} = {}", method, result)
    return result
  }

  override fun getBatteryLevel(): Int {
    val method = "getBatteryLevel"
    logger.trace("{}()", method)
    val result = original.getBatteryLevel()
    logger.trace("{} = {}", method, result)
    return result
  }

  override fun getBatteryPlugged(): Int {
    val method = "getBatteryPlugged"
    logger.trace("{}()", method)
    val result = original.getBatteryPlugged()
    logger.trace("{} = {}", method, result)
    return result
  }

  override fun getBatteryStatus(): Int {
    val method = "getBatteryStatus"
    logger.trace("{}()", method)
    val result = original.getBatteryStatus()
    logger.trace("{} = {}", method, result)
    return result
  }

  override fun getBatteryTemperature(): Double {
    val method = "getBatteryTemperature"
    logger.trace("{}()", method)
    val result = original.getBatteryTemperature()
    logger.trace("{} = {}", method, result)
    return result
  }

  override fun getBatteryVoltage(): Long {
    val method = "getBatteryVoltage"
    logger.trace("{}()", method)
    val result = original.getBatteryVoltage()
    logger.trace("{} = {}", method, result)
    return result
  }

  /**
   * Arguments are logged as a name-to-value map, so the entry reads like
   * setBatteryModel({model=...}).
   */
  override fun setBatteryModel(model: String): String {
    val method = "setBatteryModel"
    val loggedArgs = mapOf("model" to model)
    logger.trace("{}({})", method, loggedArgs)
    val result = original.setBatteryModel(model)
    logger.trace("{} = {}", method, result)
    return result
  }
}
