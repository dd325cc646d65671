/*
 * Decorates another DeviceProvider. Battery, installer, Mifare, network, printer and settings
 * requests go straight to the wrapped provider and come back unchanged. Pinpad requests are
 * wrapped on both sides: the caller's callbacks on the way in, and the returned pinpad on the way
 * out. One Gson instance, a fresh one unless given, is handed to every wrapper built here.
 */
package br.com.calnolio.selvetix.hal.recorder.provider

import android.os.RemoteException

import br.com.calnolio.selvetix.hal.api.bc.Pinpad
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks
import br.com.calnolio.selvetix.hal.api.installer.Installer
import br.com.calnolio.selvetix.hal.api.mifare.Mifare
import br.com.calnolio.selvetix.hal.api.network.Network
import br.com.calnolio.selvetix.hal.api.printer.Printer
import br.com.calnolio.selvetix.hal.api.provider.DeviceProvider
import br.com.calnolio.selvetix.hal.api.settings.BatteryInfo
import br.com.calnolio.selvetix.hal.api.settings.Settings
import br.com.calnolio.selvetix.hal.recorder.TimerMockRecorder
import br.com.calnolio.selvetix.hal.recorder.bc.PinpadMockRecorder

import com.google.gson.Gson

class DeviceProviderMockRecorder(val original: DeviceProvider,
                                 val gson: Gson = Gson()) : DeviceProvider() {

  override fun getBattery(properties: Map<String, Any>): BatteryInfo =
    original.getBattery(properties)

  override fun getInstaller(properties: Map<String, Any>): Installer =
    original.getInstaller(properties)

  override fun getMifare(properties: Map<String, Any>): Mifare =
    original.getMifare(properties)

  override fun getNetwork(properties: Map<String, Any>): Network =
    original.getNetwork(properties)

  @Throws(RemoteException::class)
  override fun getPinpad(properties: Map<String, Any>,
                         runtimeProperties: MutableMap<String, Any>,
                         callbacks: PinpadCallbacks): Pinpad {

    // A new timer recorder for each getPinpad call. The same instance goes to both wrappers below,
    // so the callback side and the pinpad side of one pinpad share it.
    val timerRecorder = TimerMockRecorder(gson, PinpadMockRecorder.logger)
    val pinpadCallbacksRecorder = PinpadMockRecorder.PinpadCallbacksMockRecorder(timerRecorder, gson, callbacks)
    // The wrapped provider gets the callback wrapper instead of the caller's callbacks, so the
    // wrapper must be built before this call. Any RemoteException from the wrapped provider
    // propagates unchanged.
    val pinpad = original.getPinpad(properties, runtimeProperties, pinpadCallbacksRecorder)
    return PinpadMockRecorder(pinpad, timerRecorder, gson)
  }

  override fun getPrinter(properties: Map<String, Any>): Printer =
    original.getPrinter(properties)

  override fun getSettings(properties: Map<String, Any>): Settings =
    original.getSettings(properties)

}
