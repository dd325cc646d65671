package br.com.calnolio.selvetix.hal.api.provider

import android.os.RemoteException
import br.com.calnolio.selvetix.hal.api.bc.Pinpad
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks
import br.com.calnolio.selvetix.hal.api.installer.Installer
import br.com.calnolio.selvetix.hal.api.mifare.Mifare
import br.com.calnolio.selvetix.hal.api.network.Network
import br.com.calnolio.selvetix.hal.api.printer.Printer
import br.com.calnolio.selvetix.hal.api.settings.BatteryInfo
import br.com.calnolio.selvetix.hal.api.settings.Settings

/**
 * Supplies a device's HAL components. Each getter receives the properties bundle (KEY_CONTEXT...)
 * that the component is built with.
 */
abstract class DeviceProvider {

    /**
     * Devices without a battery service of their own read the system's battery state.
     */
    open fun getBattery(properties: Map<String, Any>): BatteryInfo = BatteryInfo(properties)

    abstract fun getInstaller(properties: Map<String, Any>): Installer

    abstract fun getMifare(properties: Map<String, Any>): Mifare

    abstract fun getNetwork(properties: Map<String, Any>): Network

    @Throws(RemoteException::class)
    abstract fun getPinpad(
        properties: Map<String, Any>,
        runtimeProperties: MutableMap<String, Any>,
        callbacks: PinpadCallbacks
    ): Pinpad

    abstract fun getPrinter(properties: Map<String, Any>): Printer

    abstract fun getSettings(properties: Map<String, Any>): Settings
}
