/*
 * Menu handler used while reading a card: every menu request is answered immediately with code 0
 * and index 0, so the first item is always chosen and no menu is shown.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor

import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks

internal object DescriptiveReadCardSelection : (Int, String, Array<PinpadCallbacks.MenuItem>, PinpadCallbacks.MenuResult) -> Unit {
  override fun invoke(reloadType: Int, title: String, menuItems: Array<PinpadCallbacks.MenuItem>, selection: PinpadCallbacks.MenuResult) {
    selection.setResult(0, 0)
  }
}
