/*
 * Wraps a DeviceProvider so that every component it hands out is itself wrapped in the matching
 * logging decorator. Trace logging therefore spreads from the provider to all calls made on the
 * returned objects. Each getter logs its name and properties, asks the original provider for the
 * component, wraps it, logs the wrapper and returns it. getPinpad also wraps the caller's
 * PinpadCallbacks before passing them down, so callbacks coming back from the pinpad are traced
 * too.
 */
package br.com.calnolio.selvetix.hal.compiler.log.generated

import android.os.RemoteException
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks
import br.com.calnolio.selvetix.hal.api.provider.DeviceProvider
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Unlike the component decorators, the superclass here is built with no arguments.
 */
class DeviceProviderLogger(val original: DeviceProvider) : DeviceProvider() {
  private val logger: Logger = LoggerFactory.getLogger("DeviceProviderLogger")

  /**
   * The overrides narrow their return types to the concrete logger classes, so a caller holding a
   * DeviceProviderLogger gets the wrappers' types directly.
   */
  override fun getBattery(properties: Map<String, Any>): BatteryInfoLogger {
    val method = "getBattery"
    val loggedArgs = mapOf("properties" to properties)
    logger.trace("{}({})", method, loggedArgs)
    // The logged result is the wrapper object, not the component it wraps.
    val result = BatteryInfoLogger(original.getBattery(properties))
    logger.trace("{} = {}", method, result)
    return result
  }

  override fun getInstaller(properties: Map<String, Any>): InstallerLogger {
    val method = "getInstaller"
    val loggedArgs = mapOf("properties" to properties)
    logger.trace("{}({})", method, loggedArgs)
    val result = InstallerLogger(original.getInstaller(properties))
    logger.trace("{} = {}", method, result)
    return result
  }

  override fun getMifare(properties: Map<String, Any>): MifareLogger {
    val method = "getMifare"
    val loggedArgs = mapOf("properties" to properties)
    logger.trace("{}({})", method, loggedArgs)
    val result = MifareLogger(original.getMifare(properties))
    logger.trace("{} = {}", method, result)
    return result
  }

  override fun getNetwork(properties: Map<String, Any>): NetworkLogger {
    val method = "getNetwork"
    val loggedArgs = mapOf("properties" to properties)
    logger.trace("{}({})", method, loggedArgs)
    val result = NetworkLogger(original.getNetwork(properties))
    logger.trace("{} = {}", method, result)
    return result
  }

  /**
   * The annotation declares RemoteException for Java callers; any exception from the original
   * provider simply propagates, skipping the result line.
   */
  @Throws(RemoteException::class)
  override fun getPinpad(
    properties: Map<String, Any>,
    runtimeProperties: MutableMap<String, Any>,
    callbacks: PinpadCallbacks
  ): PinpadLogger {
    val method = "getPinpad"
    // The map holds the caller's own mutable runtimeProperties and callbacks, so the trace shows
    // what was passed in, not the wrapped callbacks.
    val loggedArgs = mapOf("properties" to properties, "runtimeProperties" to runtimeProperties,
        "callbacks" to callbacks)
    logger.trace("{}({})", method, loggedArgs)
    // The original provider receives a PinpadCallbacksLogger around the caller's callbacks.
    val result = PinpadLogger(original.getPinpad(properties, runtimeProperties,
        PinpadCallbacksLogger(callbacks)))
    logger.trace("{} = {}", method, result)
    return result
  }

  override fun getPrinter(properties: Map<String, Any>): PrinterLogger {
    val method = "getPrinter"
    val loggedArgs = mapOf("properties" to properties)
    logger.trace("{}({})", method, loggedArgs)
    val result = PrinterLogger(original.getPrinter(properties))
    logger.trace("{} = {}", method, result)
    return result
  }

  override fun getSettings(properties: Map<String, Any>): SettingsLogger {
    val method = "getSettings"
    val loggedArgs = mapOf("properties" to properties)
    logger.trace("{}({})", method, loggedArgs)
    val result = SettingsLogger(original.getSettings(properties))
    logger.trace("{} = {}", method, result)
    return result
  }
}
