/*
 * Handles a PIN-entry request by passing the maximum length to the activity's show-PIN hook and to
 * the key listener, then returning 0.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor

import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.pin.PinKeyEvent

internal class DescriptiveProcessPinEntry(private val pinKeyEvent : PinKeyEvent) : (String, Long, Int) -> Int {
  override fun invoke(cardBrand:String, cardNumber:Long, maxLen:Int):Int {
    // The hook is optional; when it is null, only the key listener is started.
    StonePedActivity.onShowPinEntry?.invoke(maxLen)
    pinKeyEvent.pinKeyListener(maxLen)
    return 0
  }
}
