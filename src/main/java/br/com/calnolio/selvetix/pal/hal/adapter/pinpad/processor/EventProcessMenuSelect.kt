/*
 * Success handler for app selection: writes the chosen index to the pinpad menu with result code
 * 0.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor

import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks

internal class EventProcessMenuSelect(private val selection: PinpadCallbacks.MenuResult) : (Int) -> Unit {
  override operator fun invoke(it: Int) {
    selection.setResult(0, it)
  }
}
