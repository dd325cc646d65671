/*
 * Answers an application-selection menu request the same way as DescriptiveProcessAppSelection,
 * using the Event-prefixed helpers. A single item gets index 0 at once. Any other count, including
 * zero, is converted to candidates, with transaction types taken from the AID tables. Those
 * candidates go to the payment callback in the given scope, and its choice or error is written to
 * the MenuResult.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor

import br.com.calnolio.payment.domain.interfaces.PaymentApi
import br.com.calnolio.selvetix.hal.api.bc.PinpadCallbacks
import br.com.calnolio.selvetix.pal.hal.extensions.scopedAppSel
import br.com.calnolio.selvetix.pal.hal.extensions.toArrayCandidateAppInfo

import kotlinx.coroutines.CoroutineScope

internal class EventProcessAppSelection(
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
    when (menuItems.size) {
      1 -> selection.setResult(0, 0)
      else -> coreEmvCallback.scopedAppSel(menuItems.toArrayCandidateAppInfo(EventProcessTransTypeLookup(controller)), EventProcessMenuSelect(selection), EventProcessMenuError(selection), scope)
    }
  }
}
