/*
 * Turns successive PIN key counts into EMV PIN callbacks by comparing each count with the previous
 * one; every call beeps except a first call whose count is unchanged, which shows the PIN
 * container instead.
 */
package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.pin

import android.media.MediaPlayer
import br.com.calnolio.payment.domain.interfaces.PaymentApi
import kotlin.concurrent.thread

class PinKeyEvent(
        private val emvPinCallback: PaymentApi.EmvPinCallback,
        private val beep: MediaPlayer
) {

    /**
     * Previous count; it starts at 0, so a first call with 0 is treated as unchanged.
     */
    private var pinKey = 0
    private var isFirstTime = true

    // Plays the key beep on a background thread
    private fun startBeep() {
        thread { beep.start() }
    }

    fun pinKeyListener(pinKey: Int) {
        if (!isFirstTime) startBeep()

        if (this.pinKey > pinKey) {
            if (isFirstTime) {
                startBeep()
                isFirstTime = false
            }
            // A drop such as 3 to 0 erases everything, while 3 to 2 removes one digit.
            if (pinKey == 0)
                emvPinCallback.erasePinData()
            else
                emvPinCallback.removePinData()
        } else if (this.pinKey < pinKey) {
            if (isFirstTime) {
                startBeep()
                isFirstTime = false
            }
            emvPinCallback.incrementPinData()
        } else if (isFirstTime) {
            emvPinCallback.showPinContainer()
            isFirstTime = false
        }
        this.pinKey = pinKey
    }
}
