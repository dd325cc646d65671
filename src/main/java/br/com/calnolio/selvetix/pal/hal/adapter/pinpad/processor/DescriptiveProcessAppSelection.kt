/*
 * Answers a pinpad application-selection menu request. A single item is answered at once with
 * index 0, without asking anyone. Otherwise the items become candidate app infos, and each item's
 * transaction type is resolved through the controller's AID tables. The candidates then go to the
 * payment callback in the given scope, and its chosen index or error is written back to the same
 * MenuResult.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor

import br.com.calnolio.payment.domain.interfaces.PaymentApi
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks
import br.com.calnolio.selvetix.pal.hal.extensions.scopedAppSel
import br.com.calnolio.selvetix.pal.hal.extensions.toArrayCandidateAppInfo

import kotlinx.coroutines.CoroutineScope

internal class DescriptiveProcessAppSelection(
  private val coreEmvCallback: PaymentApi.EmvCallback,
  private val scope: CoroutineScope,
  private val controller: CardProcessorController
) : (Int, String, Array<PinpadCallbacks.MenuItem>, PinpadCallbacks.MenuResult) -> Unit {
  override fun invoke(
    reloadType: Int,
    title: String,
    menuItems: Array<PinpadCallbacks.MenuItem>,
    selection: PinpadCallbacks.MenuResult
  ) {
    // Every other size, including an empty array, goes to the payment callback.
    if (menuItems.size == 1) {
      // Selection is unnecessary
      selection.setResult(0, 0)
    }
    else {
      // Let the payment callback choose the application
      coreEmvCallback.scopedAppSel(menuItems.toArrayCandidateAppInfo(DescriptiveProcessTransTypeLookup(controller)), DescriptiveProcessMenuSelect(selection), DescriptiveProcessMenuError(selection), scope)
    }
  }
}
