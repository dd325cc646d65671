package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor

import br.com.calnolio.selvetix.pal.hal.adapter.pinpad.pin.PinKeyEvent

/**
 * PIN entry callback.
 *
 * Forwards digit count to [StonePedActivity] for UI update and to
 * [PinKeyEvent] for digit accumulation.
 */
internal class PinEntryCallback(
    private val pinKeyEvent: PinKeyEvent
) : (String, Long, Int) -> Int {
    override fun invoke(@Suppress("UNUSED_PARAMETER") unused: String, @Suppress("UNUSED_PARAMETER") unused2: Long, digitCount: Int): Int {
        // onShowPinEntry is null unless StonePedActivity is resumed, so the screen update is
        // skipped while pinKeyEvent still gets the count.
        StonePedActivity.onShowPinEntry?.invoke(digitCount)
        pinKeyEvent.pinKeyListener(digitCount)
        return 0
    }
}
