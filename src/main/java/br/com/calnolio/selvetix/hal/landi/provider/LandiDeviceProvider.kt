/*
 * Supplies this terminal's implementation of each device abstraction, building a new instance on
 * every call and passing the caller's property map straight to its constructor.
 */
package br.com.calnolio.selvetix.hal.landi.provider

import br.com.calnolio.selvetix.hal.api.bc.Pinpad
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks
import br.com.calnolio.selvetix.hal.api.installer.Installer
import br.com.calnolio.selvetix.hal.api.mifare.Mifare
import br.com.calnolio.selvetix.hal.api.network.Network
import br.com.calnolio.selvetix.hal.api.printer.Printer
import br.com.calnolio.selvetix.hal.api.provider.DeviceProvider
import br.com.calnolio.selvetix.hal.landi.bc.LandiPinpad
import br.com.calnolio.selvetix.hal.landi.installer.LandiInstaller
import br.com.calnolio.selvetix.hal.landi.mifare.LandiMifare
import br.com.calnolio.selvetix.hal.landi.network.LandiNetwork
import br.com.calnolio.selvetix.hal.landi.printer.LandiPrinter
import br.com.calnolio.selvetix.hal.landi.settings.LandiSettings

class LandiDeviceProvider : DeviceProvider() {

    override fun getInstaller(properties: Map<String, Any>): Installer = LandiInstaller(properties)
    override fun getMifare(properties: Map<String, Any>): Mifare = LandiMifare(properties)
    override fun getNetwork(properties: Map<String, Any>): Network = LandiNetwork(properties)
    /**
     * Only the pinpad also gets the caller's mutable runtime map and callbacks, passed through as
     * given.
     */
    override fun getPinpad(properties: Map<String, Any>, runtimeProperties: MutableMap<String, Any>, callbacks: PinpadCallbacks): Pinpad = LandiPinpad(properties, runtimeProperties, callbacks)
    override fun getPrinter(properties: Map<String, Any>): Printer = LandiPrinter(properties)
    /**
     * Declared with the concrete LandiSettings return type, so callers holding this provider reach
     * members such as kernelVersion without casting.
     */
    override fun getSettings(properties: Map<String, Any>): LandiSettings = LandiSettings(properties)
}
