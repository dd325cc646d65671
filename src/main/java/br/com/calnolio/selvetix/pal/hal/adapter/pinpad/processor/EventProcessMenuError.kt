/*
 * Error handler for app selection: any exception is reported to the pinpad menu as result code 16
 * with index -1.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor

import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks

internal class EventProcessMenuError(private val selection: PinpadCallbacks.MenuResult) : (Exception) -> Unit {
  override operator fun invoke(it: Exception) {
    selection.setResult(16, -1)
  }
}
