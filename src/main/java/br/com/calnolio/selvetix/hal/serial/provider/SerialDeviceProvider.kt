/*
 * Factory that supplies the serial-device version of each hardware interface. Each getter builds a
 * new object from the properties map it receives, so repeated calls give separate instances, not a
 * cached one. The provider keeps no state of its own.
 */
package br.com.calnolio.selvetix.hal.serial.provider

import br.com.calnolio.selvetix.hal.api.bc.Pinpad
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks
import br.com.calnolio.selvetix.hal.api.installer.Installer
import br.com.calnolio.selvetix.hal.api.mifare.Mifare
import br.com.calnolio.selvetix.hal.api.network.Network
import br.com.calnolio.selvetix.hal.api.printer.Printer
import br.com.calnolio.selvetix.hal.api.provider.DeviceProvider
import br.com.calnolio.selvetix.hal.api.settings.BatteryInfo
import br.com.calnolio.selvetix.hal.api.settings.Settings
import br.com.calnolio.selvetix.hal.serial.battery.SerialBattery
import br.com.calnolio.selvetix.hal.serial.bc.SerialPinpad
import br.com.calnolio.selvetix.hal.serial.installer.SerialInstaller
import br.com.calnolio.selvetix.hal.serial.mifare.SerialMifare
import br.com.calnolio.selvetix.hal.serial.network.SerialNetwork
import br.com.calnolio.selvetix.hal.serial.printer.SerialPrinter
import br.com.calnolio.selvetix.hal.serial.settings.SerialSettings

class SerialDeviceProvider : DeviceProvider() {
    override fun getBattery(properties: Map<String, Any>): BatteryInfo =
        SerialBattery(properties)

    override fun getInstaller(properties: Map<String, Any>): Installer =
        SerialInstaller(properties)

    override fun getMifare(properties: Map<String, Any>): Mifare =
        SerialMifare(properties)

    /**
     * The SerialNetwork returned reports false for APN and mobile-data changes and gives empty
     * traffic statistics.
     */
    override fun getNetwork(properties: Map<String, Any>): Network {
        return SerialNetwork(properties)
    }

    override fun getPinpad(
        properties: Map<String, Any>,
        runtimeProperties: MutableMap<String, Any>,
        callbacks: PinpadCallbacks
    ): Pinpad {
        // Only the pinpad also takes a mutable runtime map and a callbacks object; both go to
        // SerialPinpad as received.
        return SerialPinpad(properties, runtimeProperties, callbacks)
    }

    override fun getPrinter(properties: Map<String, Any>): Printer {
        // The SerialPrinter returned reports hasPrinterSupport as false.
        return SerialPrinter(properties)
    }

    override fun getSettings(properties: Map<String, Any>): Settings {
        // Device identity comes from SerialSettings, which reads Android Build values.
        return SerialSettings(properties)
    }
}
