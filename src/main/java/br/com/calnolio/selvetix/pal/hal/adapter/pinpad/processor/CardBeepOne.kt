package br.com.calnolio.selvetix.pal.hal.adapter.pinpad.processor

import kotlinx.coroutines.CoroutineScope

/**
 * Plays a beep through the controller's beep.
 */
internal class CardBeepOne(
    private val controller: CardProcessorController
) {
    suspend operator fun invoke(@Suppress("UNUSED_PARAMETER") scope: CoroutineScope) {
        // The scope argument is ignored; CardBeepTwo does exactly the same.
        controller.beep.start()
    }
}
